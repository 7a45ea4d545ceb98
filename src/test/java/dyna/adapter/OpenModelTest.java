/*
 * Tests the openModel flow: each test saves a fresh assembly (asm) with two parts (p1, p2) through
 * SaveModelTest, with every name built on a tag, then finds them in the ModelSearch window and
 * works the OpenDialog, delete and the InformationFrame. Components are reached through CADPeer
 * and helpers that run on the Swing thread with invokeAndWait, and settle drains queued Swing work
 * before tables or files are read. Tables are compared as strings of a column's values, each
 * followed by a space. Before each test the default user logs in; after it, logOut closes any
 * listed windows that a failed test left open.
 */
package dyna.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.ui.ModelSearch;
import dyna.CADIntegration.ui.component.InformationFrame;
import dyna.CADIntegration.ui.component.OpenDialog;
import dyna.CADIntegration.ui.component.SearchConditionPanel;
import dyna.CADIntegration.ui.component.swing.BaseComponent;
import dyna.CADIntegration.ui.component.swing.BaseTextArea;
import dyna.CADIntegration.ui.component.swing.DynaButton;
import dyna.framework.client.DynaMOAD;
import dyna.framework.client.FieldLinkSelect;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.MTreeTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Searching models and opening one in the CAD (openModel): the search window, the open dialog with its
 * lock rule and download, delete, and the information window. The models are saved first through the
 * save window, as SaveModelTest does.
 */
public class OpenModelTest {

	@Before
	public void logIn() throws Exception {
		CADPeer.logIn();
	}

	@After
	public void logOut() throws Exception {
		// a failed test leaves its windows open
		CADPeer.logOut(new Class[] {ModelSearch.class, OpenDialog.class, InformationFrame.class, FieldLinkSelect.class});
	}

	@Test
	public void openingAnAssemblyChecksItOutDownloadsItWithItsPartsAndTellsTheCAD() throws Exception {
		// Model names are built on this tag, so the wildcard searches below pick out this test's
		// models.
		String tag = SaveModelTest.tag();
		SaveModelTest.saveNew(tag);
		String asm = SaveModelTest.ouidOf(tag + "asm.SLDASM");

		Window search = search("*" + tag + "p*");
		// The p* pattern matches both parts but not the assembly, and a pattern with no match
		// gives an empty column.
		assertEquals(tag + "p1.SLDPRT " + tag + "p2.SLDPRT ", column(search, "Name"));
		assertEquals("", column(search(search, "*" + tag + "none*"), "Name"));
		assertEquals(tag + "asm.SLDASM ", column(search(search, "*" + tag + "asm*"), "Name"));

		Window open = openModel(search);
		// The open dialog lists the assembly, then p2, then p1, and all three rows come with Lock
		// set.
		assertEquals(tag + "asm.SLDASM " + tag + "p2.SLDPRT " + tag + "p1.SLDPRT ", column(open, "Name"));
		assertEquals("true true true ", column(open, "Lock"));
		File xml = openInto(open, tag);
		File dir = xml.getParentFile();
		// Lets the Swing work queued by OK finish before the downloaded files are read.
		settle();
		assertEquals("assembly " + tag, ECKeyInTest.text(new File(dir, tag + "asm.SLDASM")));
		assertEquals("part1 " + tag, ECKeyInTest.text(new File(dir, tag + "p1.SLDPRT")));
		assertEquals("part2 " + tag, ECKeyInTest.text(new File(dir, tag + "p2.SLDPRT")));
		// The preview image is downloaded next to the assembly file with .jpg appended.
		assertEquals("preview " + tag, ECKeyInTest.text(new File(dir, tag + "asm.SLDASM.jpg")));
		// checkedOut requires every file of each model to be checked out by the current user.
		assertTrue(checkedOut(asm) && checkedOut(SaveModelTest.ouidOf(tag + "p1.SLDPRT")) && checkedOut(SaveModelTest.ouidOf(tag + "p2.SLDPRT")));
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
		// The Model elements in the XML follow the same order as the dialog rows.
		assertEquals(tag + "asm.SLDASM " + tag + "p2.SLDPRT " + tag + "p1.SLDPRT ", names(doc, "Model"));
		Element parent = (Element) doc.getElementsByTagName("Parent").item(0);
		assertEquals(tag + "asm.SLDASM", parent.getAttribute("name"));
		assertEquals(tag + "p1.SLDPRT " + tag + "p2.SLDPRT ", names(doc, "Child"));
		// The search window is closed once the models are opened.
		assertFalse(search.isShowing());

		// a second open finds the rows checked out already, so none is locked again
		search = search("*" + tag + "asm*");
		open = openModel(search);
		assertEquals("false false false ", column(open, "Lock"));
		// Index 1 is Cancel, so nothing is downloaded this time.
		press(open, 1);
		CADPeer.dispose(search);
	}

	@Test
	public void aModelUnderAPartWhoseFileNameIsNotItsNameIsLeftOutOfTheStructure() throws Exception {
		String tag = SaveModelTest.tag();
		SaveModelTest.saveNew(tag);
		// A drawing linked under p1 and then renamed, so its name no longer matches its file name.
		String drawing = ECKeyInTest.drawing(tag + "d1.SLDDRW", "A3", "1:1");
		DynaMOAD.dos.link(SaveModelTest.ouidOf(tag + "p1.SLDPRT"), drawing, null);
		set(drawing, "name", tag + "d2.SLDDRW");

		Window search = search("*" + tag + "asm*");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(openInto(openModel(search), tag));
		// p1 still gets a Parent element, but the renamed drawing appears in no Child element.
		assertEquals(tag + "asm.SLDASM " + tag + "p1.SLDPRT ", names(doc, "Parent"));
		assertEquals(tag + "p1.SLDPRT " + tag + "p2.SLDPRT ", names(doc, "Child"));
	}

	@Test
	public void theLockBoxIsSetOnlyForWorkingVersionsInAnOpenStatus() throws Exception {
		String tag = SaveModelTest.tag();
		SaveModelTest.saveNew(tag);
		String asm = SaveModelTest.ouidOf(tag + "asm.SLDASM");
		set(asm, "md$status", "CRT");
		set(SaveModelTest.ouidOf(tag + "p1.SLDPRT"), "vf$version", "A");
		set(SaveModelTest.ouidOf(tag + "p2.SLDPRT"), "md$status", "RLS");

		Window search = search("*" + tag + "asm*");
		Window open = openModel(search);
		assertEquals(tag + "asm.SLDASM " + tag + "p2.SLDPRT " + tag + "p1.SLDPRT ", column(open, "Name"));
		// Rows run asm, p2, p1: only the assembly, still working in CRT, is locked, while the
		// released p2 and the versioned p1 are not.
		assertEquals("true false false ", column(open, "Lock"));
		press(open, 1);

		// a row without a version is not locked either, and the rows after it are still filled in
		set(asm, "vf$version", null);
		open = openModel(search);
		assertEquals(tag + "asm.SLDASM " + tag + "p2.SLDPRT " + tag + "p1.SLDPRT ", column(open, "Name"));
		// All rows are unlocked now, and the names after the assembly's row are still filled in.
		assertEquals("false false false ", column(open, "Lock"));
		press(open, 1);
		CADPeer.dispose(search);
	}

	@Test
	public void deleteRemovesOnlyWorkingVersionsAndOnlyForAUserWhoMayDelete() throws Exception {
		String tag = SaveModelTest.tag();
		SaveModelTest.saveNew(tag);
		set(SaveModelTest.ouidOf(tag + "p1.SLDPRT"), "vf$version", "A");

		// the designer may not delete: nothing goes
		CADPeer.logIn("designer", "designer");
		Window search = search("*" + tag + "*");
		// Row 2 of the tag search; the designer is expected to lack the delete right.
		delete(search, 2);
		assertEquals(tag + "asm.SLDASM " + tag + "p1.SLDPRT " + tag + "p2.SLDPRT ", column(search(search, "*" + tag + "*"), "Name"));
		CADPeer.dispose(search);

		// the administrator deletes the working part; the released one stays
		CADPeer.logIn();
		search = search("*" + tag + "p*");
		// Rows 0 and 1 are the two parts; only p2, the working one, is removed.
		delete(search, 0, 1);
		assertEquals(tag + "p1.SLDPRT ", column(search(search, "*" + tag + "p*"), "Name"));
		CADPeer.dispose(search);
	}

	@Test
	public void theInformationWindowShowsTheFieldsTheTwoChildrenAndSavesAnEdit() throws Exception {
		String tag = SaveModelTest.tag();
		SaveModelTest.saveNew(tag);
		String asm = SaveModelTest.ouidOf(tag + "asm.SLDASM");
		Window search = search("*" + tag + "asm*");
		Window info = objectTree(search);
		// field finds the label and gives the first text component in the label's parent.
		assertEquals(tag + "-a", field(info, "Number").getText());
		assertEquals(tag + "asm.SLDASM", field(info, "Name").getText());

		// the object tree tab shows the assembly and, once it is chosen, its two parts
		MTreeTable tree = (MTreeTable) CADPeer.findAll(info, MTreeTable.class).get(0);
		// Painting before any row is chosen checks that the renderer does not throw on an empty
		// tree.
		paint(info);
		// adding an object with no node chosen does nothing
		NewModelTest.click(NewModelTest.button(info, "Add a object..."));
		clickRow(tree, 0);
		paint(info);
		// Choosing the root row expands it, and the tree then shows the assembly and both parts.
		assertEquals(tag + "-a " + tag + "-p1 " + tag + "-p2 ", column(tree, "Number"));

		// Save writes an edited value
		CADPeer.setText(field(info, "Drawing Number"), "D-" + tag);
		CADPeer.clickTip(info, "Save");
		CADPeer.answer("Data Modified.", "OK");
		// The edit ends up in the server object under the drawing_number key.
		assertEquals("D-" + tag, DynaMOAD.dos.get(asm).get("drawing_number"));
		CADPeer.clickTip(info, "Exit");
		CADPeer.dispose(search);
	}

	@Test
	public void addingAnObjectInTheObjectTreeLinksTheChosenPartUnderTheNode() throws Exception {
		String tag = SaveModelTest.tag();
		SaveModelTest.saveNew(tag);
		DOSChangeable part = new DOSChangeable();
		// A third part, saved but not linked to any model yet.
		part.setClassOuid(SaveModelTest.classOuid("Solidworks Part"));
		part.put("name", tag + "p3.SLDPRT");
		part.put("md$number", tag + "-p3");
		DynaMOAD.dos.add(part);

		Window search = search("*" + tag + "asm*");
		Window info = objectTree(search);
		MTreeTable tree = (MTreeTable) CADPeer.findAll(info, MTreeTable.class).get(0);
		clickRow(tree, 0);
		NewModelTest.click(NewModelTest.button(info, "Add a object..."));
		Window chooser = CADPeer.waitForWindow(FieldLinkSelect.class);
		final JComboBox associations = (JComboBox) CADPeer.findAll(chooser, JComboBox.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int i = 0; i < associations.getItemCount(); i++) {
					// Picks the association whose label ends with ": Solidworks Part"; if several
					// match, the last one is chosen.
					if (associations.getItemAt(i).toString().endsWith(": Solidworks Part"))
						associations.setSelectedIndex(i);
				}
			}
		});
		// The row index is taken from the chooser's Number column, so it finds the new part
		// whatever its position.
		CADPeer.selectRow(chooser, Arrays.asList(column(chooser, "Number").split(" ")).indexOf(tag + "-p3"));
		CADPeer.click(chooser, "OK");
		assertTrue(CADPeer.closes(chooser));
		NewModelTest.click(NewModelTest.button(info, "Refresh"));
		// After Refresh the new part shows up under the assembly as the fourth row.
		assertEquals(tag + "-a " + tag + "-p1 " + tag + "-p2 " + tag + "-p3 ", column(tree, "Number"));
		CADPeer.dispose(info);
		CADPeer.dispose(search);
	}

	@Test
	public void theInformationWindowGivesTallTextFieldsTheirOwnTextAndRowsWithOneInformationGroup() throws Exception {
		String tag = SaveModelTest.tag();
		SaveModelTest.saveNew(tag);
		String asm = SaveModelTest.ouidOf(tag + "asm.SLDASM");
		set(asm, "drawingType", "type " + tag);
		set(asm, "drawingSource", "source " + tag);
		// only the Information group is named in the setting, and two of its text fields are tall
		Object infoGroups = CADConstant.properties.put("model.infoGroupName", "Information");
		DOSChangeable type = tall("drawingType");
		DOSChangeable source = tall("drawingSource");
		try {
			Window search = search("*" + tag + "asm*");
			clickRow(search, 0);
			CADPeer.clickTip(search, "Open Model Information");
			final Window info = CADPeer.waitForWindow(InformationFrame.class);
			assertEquals("Solidworks Assembly", ((InformationFrame) info).getTitle());
			assertEquals(tag + "-a", field(info, "Number").getText());
			// The label's grandparent is taken to be the container that holds the field rows.
			final Container rows = CADPeer.find(info, "Drawing Source").getParent().getParent();
			final StringBuffer shown = new StringBuffer();
			// Collects the text of every BaseTextArea and notes each pair of rows whose bounds
			// overlap; the expected result is the two tall texts and no overlap.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					Component[] row = rows.getComponents();
					for (int i = 0; i < row.length; i++) {
						if (row[i] instanceof BaseTextArea)
							shown.append(((JTextComponent) CADPeer.findAll((Container) row[i], JTextComponent.class).get(0)).getText()).append("; ");
						for (int j = 0; j < i; j++) {
							if (row[i].getBounds().intersects(row[j].getBounds()))
								shown.append(name(row[i])).append(" overlaps ").append(name(row[j])).append("; ");
						}
					}
				}
			});
			assertEquals("type " + tag + "; source " + tag + "; ", shown.toString());
			CADPeer.clickTip(info, "Exit");
			CADPeer.dispose(search);
		} finally {
			CADConstant.properties.put("model.infoGroupName", infoGroups);
			DynaMOAD.dos.createField(type);
			DynaMOAD.dos.createField(source);
		}
	}

	private static String name(Component row) {
		// Used only to name overlapping rows; it casts to BaseComponent to reach the field model.
		return ((BaseComponent) row).getFieldModel().getName();
	}

	/** makes the FCADFile text field a 300 x 150 text area and gives its former definition */
	private static DOSChangeable tall(String name) throws Exception {
		// This first fetch is given back to the caller to restore the field; the second fetch gets
		// the new size.
		DOSChangeable former = DynaMOAD.dos.getFieldWithName(SaveModelTest.classOuid("Solidworks File"), name);
		DOSChangeable tall = DynaMOAD.dos.getFieldWithName(SaveModelTest.classOuid("Solidworks File"), name);
		tall.put("width", new Integer(300));
		tall.put("height", new Integer(150));
		DynaMOAD.dos.createField(tall);
		return former;
	}

	/** opens the information window on the search's first row and shows its Object Tree tab */
	private static Window objectTree(Window search) throws Exception {
		clickRow(search, 0);
		CADPeer.clickTip(search, "Open Model Information");
		Window info = CADPeer.waitForWindow(InformationFrame.class);
		final JTabbedPane tabs = (JTabbedPane) CADPeer.findAll(info, JTabbedPane.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tabs.setSelectedIndex(tabs.indexOfTab("Object Tree"));
			}
		});
		return info;
	}

	/** opens the search window and searches the name */
	private static Window search(String name) throws Exception {
		// Opens a fresh search window through the CAD command before searching.
		CADPeer.send("CADForCDMS openModel '1'");
		return search(CADPeer.waitForWindow(ModelSearch.class), name);
	}

	static Window search(Window search, String name) throws Exception {
		SearchConditionPanel conditions = (SearchConditionPanel) CADPeer.findAll(search, SearchConditionPanel.class).get(0);
		Component[] inputs = conditions.getComponents();
		// The loop stops one short of the end so inputs[i + 1] exists: the input placed right
		// after the Name label gets the pattern.
		for (int i = 0; i < inputs.length - 1; i++) {
			if (CADPeer.find(conditions, "Name") == inputs[i])
				CADPeer.setText((JTextComponent) inputs[i + 1], name);
		}
		CADPeer.click(search, "Search");
		settle();
		return search;
	}

	/** clicks the first row and Open Model, and gives the open dialog */
	private static Window openModel(Window search) throws Exception {
		clickRow(search, 0);
		CADPeer.clickTip(search, "Open Model by CAD");
		return CADPeer.waitForWindow(OpenDialog.class);
	}

	/** downloads the open dialog's models into a new folder with OK, and gives the XML file that the CAD is told to open */
	private static File openInto(Window open, String tag) throws Exception {
		// The path is absolute, so the text typed into the dialog and the path in the command
		// match xml.getPath().
		File dir = new File("target/cad-open/" + tag).getAbsoluteFile();
		dir.mkdirs();
		CADPeer.setText((JTextComponent) CADPeer.findAll(open, JTextComponent.class).get(0), dir.getPath());
		press(open, 0);
		File xml = new File(dir, tag + "asm.SLDASM.xml");
		// The CAD is told to open the assembly's XML, named after its file with .xml appended.
		assertEquals("openModel '" + xml.getPath() + "' ", CADPeer.read());
		return xml;
	}

	/** selects the rows, clicks Delete and confirms */
	private static void delete(Window search, final int first, final int last) throws Exception {
		clickRow(search, first);
		final JTable table = (JTable) CADPeer.findAll(search, JTable.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// After the click on the first row, the whole range from first to last is
				// selected.
				table.setRowSelectionInterval(first, last);
			}
		});
		CADPeer.clickTip(search, "Delete Model");
		CADPeer.answer("Selected object will deleted.", "Yes");
		settle();
	}

	private static void delete(Window search, int row) throws Exception {
		delete(search, row, row);
	}

	/** clicks the dialog's tool bar button by position (they show only an icon): 0 is OK, 1 Cancel */
	static void press(Window dialog, int index) throws Exception {
		CADPeer.click((AbstractButton) CADPeer.findAll(dialog, DynaButton.class).get(index));
	}

	static void clickRow(Window window, int row) throws Exception {
		clickRow((JTable) CADPeer.findAll(window, JTable.class).get(0), row);
	}

	/** a mouse click on the row's first cell, as a user selects it */
	private static void clickRow(final JTable table, final int row) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Rectangle cell = table.getCellRect(row, 0, true);
				// The point sits five pixels inside the right edge of the first cell, halfway
				// down; for a cell at x 0, width 80, height 16 this gives (75, 8).
				int x = cell.x + cell.width - 5;
				int y = cell.y + cell.height / 2;
				long now = System.currentTimeMillis();
				// Press, release and click with the same time stamp, as a real mouse gives, so
				// listeners on any of the three events react.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
		settle();
	}

	/** waits until the Swing thread has done what was queued so far */
	static void settle() throws Exception {
		// The empty task is queued behind everything already posted, so when invokeAndWait
		// returns, that work has run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** the text field that the label names */
	private static JTextComponent field(Window window, String label) {
		return (JTextComponent) CADPeer.findAll(CADPeer.find(window, label).getParent(), JTextComponent.class).get(0);
	}

	/** draws the window as the screen would; a failing renderer throws here */
	private static void paint(final Window window) throws Exception {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// The image has the window's size; a window with zero width or height would
					// make BufferedImage throw.
					BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_RGB);
					window.paint(image.getGraphics());
				}
			});
		} catch (InvocationTargetException e) {
			// The renderer's own exception is rethrown in place of the wrapper, so the test
			// failure shows it directly.
			throw (Exception) e.getCause();
		}
	}

	static String column(Window window, String title) throws Exception {
		return column((JTable) CADPeer.findAll(window, JTable.class).get(0), title);
	}

	/** the column's values, each followed by a space */
	private static String column(final JTable table, final String title) throws Exception {
		final StringBuffer values = new StringBuffer();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Every column with that title adds its values; a table with no such column or no
				// rows gives an empty string.
				for (int c = 0; c < table.getColumnCount(); c++) {
					if (!title.equals(table.getColumnName(c)))
						continue;
					for (int r = 0; r < table.getRowCount(); r++)
						values.append(table.getValueAt(r, c)).append(' ');
				}
			}
		});
		return values.toString();
	}

	/**
	 * The name attributes of all elements with the tag, in document order, each followed by a
	 * space.
	 */
	private static String names(Document doc, String tagName) {
		NodeList list = doc.getElementsByTagName(tagName);
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < list.getLength(); i++)
			names.append(((Element) list.item(i)).getAttribute("name")).append(' ');
		return names.toString();
	}

	/**
	 * Reads the object from the server, changes one field and writes it back.
	 */
	static void set(String ouid, String field, String value) throws Exception {
		DOSChangeable object = DynaMOAD.dos.get(ouid);
		object.put(field, value);
		DynaMOAD.dos.set(object);
	}

	private static boolean checkedOut(String ouid) throws Exception {
		ArrayList list = DynaMOAD.dos.listFile(ouid);
		for (int i = 0; i < list.size(); i++) {
			// Any file that is not checked out, or is checked out by another user, makes the
			// result false; a model with no files gives true.
			if (!CADUtils.isCheckedOut((HashMap) list.get(i)) || !CADConstant.userID.equals(((HashMap) list.get(i)).get("md$user.id")))
				return false;
		}
		return true;
	}
}
