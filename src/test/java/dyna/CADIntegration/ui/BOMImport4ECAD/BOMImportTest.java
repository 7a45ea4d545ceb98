/*
 * Starts the ECAD BOM import over the socket as a CAD would, then works its windows from the test
 * thread: rows are double-clicked, tool bar buttons are found by tool tip and message boxes are
 * answered by their text. start adds a board, a released board and three catalog parts once for
 * the class; logIn runs before each test since one test logs in as another user. idle waits for
 * the Swing thread before each check.
 */
package dyna.CADIntegration.ui.BOMImport4ECAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dyna.CADIntegration.ui.component.swing.DynaTable;
import dyna.adapter.CADPeer;
import dyna.framework.client.DynaMOAD;
import dyna.framework.client.FieldLinkSelect;
import dyna.framework.client.objectlink.component.SearchConditionScrollPane;
import dyna.framework.client.objectlink.utils.Constant;
import dyna.framework.editor.modeler.ObjectModelingConstruction;
import dyna.framework.service.DOS;
import dyna.framework.service.dos.DOSChangeable;
import dyna.v3.dao.DynaCell;
import dyna.v3.dao.DynaSet;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The ECAD BOM import (importBOM from the CAD): loading, matching, linking, saving, the history, and its refusals.
 */
public class BOMImportTest {
	/**
	 * Ouids of objects added in start and shared by all tests; none is removed afterwards.
	 */
	private static DOS dos;
	private static String pcbClass;
	private static String board;
	private static String released;
	private static String res10k;
	private static String res4k7;
	private static String old;

	@BeforeClass
	public static void start() throws Exception {
		CADPeer.connect();
		dos = DynaMOAD.dos;
		// A null from either lookup ends start with a NullPointerException.
		pcbClass = (String) dos.getClassWithName((String) dos.getPackageWithName("Package for PowerPCB").get("ouid"), "PowerPCB File").get("ouid");
		board = add(pcbClass, "BOARD-EBOM", "Board");
		released = add(pcbClass, "BOARD-EBOM-REL", "Released board");
		// The released board gets vf$version 1; the refusal test expects the import to reject it
		// as a parent.
		DOSChangeable version = dos.get(released);
		version.put("vf$version", "1");
		dos.set(version);
		res10k = add(ObjectModelingConstruction.CATALOG_CLASS, "RES-EBOM-10K", "10K 1/4W");
		res4k7 = add(ObjectModelingConstruction.CATALOG_CLASS, "RES-EBOM-4K7", "4K7 1/4W");
		old = add(ObjectModelingConstruction.CATALOG_CLASS, "RES-EBOM-OLD", "1K 1/4W");
	}

	@Before
	public void logIn() throws Exception {
		CADPeer.logIn();
	}

	@Test
	public void importMatchesSavesCompositionLinksAndLinksFromHistoryNextTime() throws Exception {
		// Clears the board's history so the first run must match by hand; the second run then
		// links from the history this run saves.
		DynaSet history = table("ebom_hismst", new String[] {"pouid"}, new Object[] {board}, 1);
		history.remove();
		// A link to the OLD part before import; after Save the board holds only the two imported
		// parts, so Save replaces it.
		DOSChangeable usage = new DOSChangeable();
		usage.setClassOuid(usageClass());
		dos.link(board, old, usage);

		String csv = file(".csv", "PartNo,Qty,Ref,Value\nRES-EBOM-10K,2,R1 R2,10K\nRES-EBOM-4K7,1,R3,4K7\n");
		// With a parent ouid and a file the frame opens with the parent set; nothing is read back
		// because the import answers with a window.
		CADPeer.send("CADForCDMS importBOM '1' '" + board + "' '" + csv + "' '0'");
		Window frame = CADPeer.waitForWindow(BOMImportFrame.class);
		DynaTable bom = bomTable(frame);
		assertEquals(2, bom.getRowCount());
		// Both clicks hit row 0: the first match moves that row to the result table, so the second
		// reaches the former row 1.
		doubleClick(bom, 0);
		doubleClick(bom, 0);
		assertEquals(0, bom.getRowCount());
		assertEquals(2, resultTable(frame).getRowCount());
		clickTip(frame, "Save");
		CADPeer.answer("Save completed", "OK");
		// Links read back as "Quantity|RefDes" per child, e.g. "2|R1 R2" for the 10K part.
		HashMap quantities = links(board);
		assertEquals(2, quantities.size());
		assertEquals("2|R1 R2", quantities.get(res10k));
		assertEquals("1|R3", quantities.get(res4k7));
		clickTip(frame, "Exit");

		String pcb = file(".pcb", "PartNo\tQty\tRef\tValue\nRES-EBOM-10K\t2\tR1 R2\t10K\nRES-EBOM-4K7\t1\tR3\t4K7\n");
		// Only a file, no parent, so no row can come from history yet.
		CADPeer.send("CADForCDMS importBOM '1' '" + pcb + "'");
		frame = CADPeer.waitForWindow(BOMImportFrame.class);
		assertEquals(2, bomTable(frame).getRowCount());
		pickParent(frame, "BOARD-EBOM");
		// Choosing BOARD-EBOM moves both rows at once from the history saved above, with no double
		// click.
		assertEquals(0, bomTable(frame).getRowCount());
		assertEquals(2, resultTable(frame).getRowCount());
		clickTip(frame, "Exit");
	}

	@Test
	public void longestPrefixEqualsLikeAndOrGroupsMatchTheCatalog() throws Exception {
		add(ObjectModelingConstruction.CATALOG_CLASS, "TST-1", "alpha 1");
		String tst2 = add(ObjectModelingConstruction.CATALOG_CLASS, "TST-2", "beta 2");
		// Prefixes T and TST both fit TST-1, so getPrefix must choose the longer one.
		table("prefix_mst", new String[] {"prefixnm"}, new Object[] {"T"}, 1).invoke();
		table("prefix_mst", new String[] {"prefixnm"}, new Object[] {"TST"}, 1).invoke();
		table("catalog2prefix", new String[] {"prefixnm", "couid"}, new Object[] {"TST", ObjectModelingConstruction.CATALOG_CLASS}, 1).invoke();
		String[] rule = {"prefixnm", "seq", "fieldouid", "fieldnm", "reoperation", "looperation", "umask"};
		// Rule 1 tests the catalog number equal (EQ) to PartNo; rule 2 tests the name like (LK)
		// Value, joined by OR. The first two columns, prefix and sequence, are the key; rule 2's
		// set is kept so its join can become AD later.
		table("mapping_rule_mst", rule, new Object[] {"TST", new Integer(1), ObjectModelingConstruction.CATALOG_NUMBER, "PartNo", "EQ", "AD", ""}, 2).invoke();
		DynaSet second = table("mapping_rule_mst", rule, new Object[] {"TST", new Integer(2), ObjectModelingConstruction.CATALOG_NAME, "Value", "LK", "OR", ""}, 2);
		second.invoke();
		// The finally block removes rules, catalog link and prefixes in reverse order; the TST
		// parts stay.
		try {
			MakeConstraint constraint = new MakeConstraint(Constant.conn, null);
			assertEquals("TST", constraint.getPrefix("TST-1"));
			// T-1 does not start with TST, so only T fits.
			assertEquals("T", constraint.getPrefix("T-1"));

			CADPeer.send("CADForCDMS importBOM '1' '" + file(".csv", "PartNo,Qty,Ref,Value\nTST-1,1,U1,beta\nTST-2,1,U2,beta\n") + "'");
			Window frame = CADPeer.waitForWindow(BOMImportFrame.class);
			DynaTable bom = bomTable(frame);
			DynaTable catalog = ((BOMImportPanel.MainPanel.CatalogPanel) CADPeer.findAll(frame, BOMImportPanel.MainPanel.CatalogPanel.class).get(0)).getTable();
			// number = TST-1, or name like beta*: two hits, nothing links
			doubleClick(bom, 0);
			// Number TST-1 or name like beta hits two catalog parts, so nothing links and the BOM
			// keeps both rows.
			assertEquals(2, catalog.getRowCount());
			assertEquals(2, bom.getRowCount());
			// number = TST-1 and name like beta*: no hit
			second.setVariable("AD", "looperation");
			// Invoking the changed set again updates rule 2 under its key.
			second.invoke();
			doubleClick(bom, 0);
			assertEquals(0, catalog.getRowCount());
			// number = TST-2 and name like beta*: one hit, which links by itself
			doubleClick(bom, 1);
			// A single hit links with no pick: row 1 leaves the BOM and the result holds TST-2's
			// ouid.
			assertEquals(1, bom.getRowCount());
			assertEquals(1, resultTable(frame).getRowCount());
			assertEquals(tst2, resultTable(frame).getClassModel().getValue(0, "ouid"));
			clickTip(frame, "Exit");
		} finally {
			table("mapping_rule_mst", new String[] {"prefixnm"}, new Object[] {"TST"}, 1).remove();
			table("catalog2prefix", new String[] {"prefixnm"}, new Object[] {"TST"}, 1).remove();
			table("prefix_mst", new String[] {"prefixnm"}, new Object[] {"TST"}, 1).remove();
			table("prefix_mst", new String[] {"prefixnm"}, new Object[] {"T"}, 1).remove();
		}
	}

	@Test
	public void catalogSearchInANewWindowListsTheMatchingPartsTheFirstTime() throws Exception {
		// No parent or file: the frame opens empty.
		CADPeer.send("CADForCDMS importBOM '1'");
		Window frame = CADPeer.waitForWindow(BOMImportFrame.class);
		BOMImportPanel.MainPanel.CatalogPanel catalog = (BOMImportPanel.MainPanel.CatalogPanel) CADPeer.findAll(frame, BOMImportPanel.MainPanel.CatalogPanel.class).get(0);
		final JTree tree = catalog.getCategoryTreeScrollPane().getTree();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tree.setSelectionRow(0);
			}
		});
		Container conditions = (Container) CADPeer.findAll(catalog, SearchConditionScrollPane.class).get(0);
		// The pattern matches the three parts added in start, which must show on the first search
		// in this new window.
		CADPeer.setText((JTextComponent) CADPeer.findAll(conditions, JTextComponent.class).get(0), "RES-EBOM-*");
		CADPeer.click((AbstractButton) CADPeer.find(conditions, "Search"));
		idle();
		assertEquals(3, catalog.getTable().getRowCount());
		clickTip(frame, "Exit");
	}

	@Test
	public void parentThatIsNotWipIsRefusedAndSaveNeedsAParent() throws Exception {
		// The released board as parent is refused with a message, and the frame must not be left
		// showing.
		CADPeer.send("CADForCDMS importBOM '1' '" + released + "' '" + file(".csv", "PartNo,Qty\nRES-EBOM-10K,1\n") + "' '0'");
		CADPeer.answer("Invalid Object found that was confirmed", "OK");
		assertFalse(showing(BOMImportFrame.class));

		CADPeer.send("CADForCDMS importBOM '1'");
		Window frame = CADPeer.waitForWindow(BOMImportFrame.class);
		// Picking the released board is refused too, leaving no parent, so Save asks for data.
		pickParent(frame, "BOARD-EBOM-REL");
		CADPeer.answer("Invalid Object found that was confirmed", "OK");
		clickTip(frame, "Save");
		CADPeer.answer("Select datas for work.", "OK");
		clickTip(frame, "Exit");
	}

	@Test
	public void userWithoutUpdateIsRefused() throws Exception {
		// The finally block logs the default user back in even when an assertion fails.
		try {
			refuseViewer();
		} finally {
			CADPeer.logIn();
		}
	}

	@Test
	public void configReadsSectionsWithEmptyElementsDeepPathsAndMissingNames() throws Exception {
		BOMConfigXML config = new BOMConfigXML();
		// doc is set from a string, so no config file is read.
		config.doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
				"<cdms><bom><part><packagename>P</packagename><classname/><sub><x>1</x></sub></part></bom></cdms>")));
		HashMap part = config.readConfig("bom.part");
		// Only packagename counts: the empty classname and sub, which holds elements, are no
		// entries.
		assertEquals(1, part.size());
		assertEquals("P", part.get("packagename"));
		assertEquals("1", config.readConfig("bom.part.sub").get("x"));
		// A path with no matching section gives null, not an empty map.
		assertNull(config.readConfig("nosuch.part"));
	}

	private static void refuseViewer() throws Exception {
		CADPeer.send("CADForCDMS displayLogin '1' 'dyna.CADIntegration.CADInterface.PowerPCB'");
		Window login = CADPeer.waitForWindow(dyna.CADIntegration.ui.LogIn.class);
		ArrayList fields = CADPeer.findAll(login, JTextComponent.class);
		CADPeer.setText((JTextComponent) fields.get(0), "viewer");
		CADPeer.setText((JTextComponent) fields.get(1), "viewer");
		CADPeer.click(login, "login");
		// The license message is answered and the session goes on; importBOM is then refused and
		// no frame shows.
		CADPeer.answer("License is not Available.", "OK");
		CADPeer.send("CADForCDMS importBOM '1'");
		assertTrue(CADPeer.answer("Permission denied", "OK").indexOf("Permission denied") > -1);
		assertFalse(showing(BOMImportFrame.class));
	}

	/**
	 * Returns the ouid dos.add gives the new object.
	 */
	private static String add(String classOuid, String number, String name) throws Exception {
		DOSChangeable object = new DOSChangeable();
		object.setClassOuid(classOuid);
		object.put("md$number", number);
		object.put("name", name);
		return dos.add(object);
	}

	private static String usageClass() throws Exception {
		return (String) dos.getClassWithName((String) dos.getPackageWithName("Catalog").get("ouid"), "Component Usage").get("ouid");
	}

	/** child ouid -> "Quantity|RefDes" of the parent's links */
	private static HashMap links(String parent) throws Exception {
		ArrayList fields = new ArrayList();
		fields.add(dos.getFieldWithName(usageClass(), "Quantity").get("ouid"));
		fields.add(dos.getFieldWithName(usageClass(), "RefDes").get("ouid"));
		// As read below, each row is the child ouid followed by the two requested fields in order.
		ArrayList rows = dos.listLinkFrom(parent, fields);
		HashMap result = new HashMap();
		for (int i = 0; rows != null && i < rows.size(); i++) {
			ArrayList row = (ArrayList) rows.get(i);
			result.put(row.get(0), row.get(1) + "|" + row.get(2));
		}
		return result;
	}

	/** a set on the table whose first `keys` columns are the key, with the given values */
	private static DynaSet table(String name, String[] columns, Object[] values, int keys) {
		// The first keys cells are marked as key and where columns; the rest only carry values.
		DynaSet set = new DynaSet();
		for (int i = 0; i < columns.length; i++) {
			DynaCell cell = new DynaCell();
			cell.setColumnName(columns[i]);
			cell.setKey(i < keys);
			cell.setWhere(i < keys);
			set.addCell(cell);
		}
		set.setDBTableName(name);
		for (int i = 0; i < columns.length; i++)
			set.setVariable(values[i], columns[i]);
		return set;
	}

	private static String file(String suffix, String text) throws Exception {
		File file = File.createTempFile("bom", suffix);
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file.getPath();
	}

	private static DynaTable bomTable(Window frame) throws Exception {
		return ((BOMImportPanel.MainPanel.BOMPanel.TablePanel) CADPeer.findAll(frame, BOMImportPanel.MainPanel.BOMPanel.TablePanel.class).get(0)).getTable();
	}

	private static DynaTable resultTable(Window frame) throws Exception {
		return ((BOMImportPanel.ResultPanel) CADPeer.findAll(frame, BOMImportPanel.ResultPanel.class).get(0)).getTable();
	}

	private static void doubleClick(final JTable table, final int row) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Selects the row, then sends a click with count 2 at point 5,5 on the table.
				table.setRowSelectionInterval(row, row);
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
			}
		});
	}

	/** clicks the tool bar button with the tool tip (they show only an icon); a message box it opens stays open */
	private static void clickTip(Window window, String tip) throws Exception {
		ArrayList buttons = CADPeer.findAll(window, AbstractButton.class);
		for (int i = 0; i < buttons.size(); i++) {
			final AbstractButton button = (AbstractButton) buttons.get(i);
			if (tip.equals(button.getToolTipText())) {
				// invokeLater, so a modal box the button opens does not block this thread; idle
				// then returns once the click is handled or the box is up.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						button.doClick();
					}
				});
				idle();
				return;
			}
		}
		// Reached only when no button has this tool tip.
		throw new AssertionError("No button " + tip);
	}

	/** Search for the parent, then choose the row of the given number in the chooser */
	private static void pickParent(Window frame, String number) throws Exception {
		clickTip(frame, "Search");
		Window chooser = CADPeer.waitForWindow(FieldLinkSelect.class);
		final JTable rows = (JTable) CADPeer.findAll(chooser, JTable.class).get(0);
		int found = -1;
		for (int r = 0; r < rows.getRowCount(); r++) {
			for (int c = 0; c < rows.getColumnCount(); c++) {
				// Any column may match; the last matching row wins, and -1 when none makes
				// setRowSelectionInterval throw.
				if (number.equals(rows.getValueAt(r, c)))
					found = r;
			}
		}
		final int row = found;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				rows.setRowSelectionInterval(row, row);
			}
		});
		CADPeer.click(chooser, "OK");
		idle();
	}

	/** returns when the Swing thread has handled what came before, or waits in a message box */
	private static void idle() throws Exception {
		// invokeAndWait returns once all events queued before this one are handled; a modal box
		// they open keeps the queue running, so it returns then too.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	private static boolean showing(Class type) throws Exception {
		// Gives a window still opening half a second, then checks every window of the process.
		Thread.sleep(500);
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i].isShowing() && type.isInstance(windows[i]))
				return true;
		}
		return false;
	}
}
