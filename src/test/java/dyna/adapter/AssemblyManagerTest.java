/*
 * Drives the assembly manager window the way the CAD would. Before each test an assembly and its
 * two parts are saved under the test's tag. Each test then sends an addModel line that names their
 * info file, waits for the AddMaster window and selects a tree row. Buttons are pressed by their
 * tool tip. The lines the program writes back are read from the socket, and the Parent and Child
 * names are checked in the XML files those lines name. The helpers open, add and download follow
 * the windows in the order the program shows them: the manager, then the model select, then the
 * open dialog.
 */
package dyna.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.ui.AddDetail;
import dyna.CADIntegration.ui.AddMaster;
import dyna.CADIntegration.ui.component.ModelSelect;
import dyna.CADIntegration.ui.component.OpenDialog;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.JTree;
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
 * The assembly manager (addModel): New, Add (Select and Rename in the model select window), Create 2D,
 * Copy and Paste on the CAD's structure tree, the duplicate rule and the buttons' rights. The
 * assembly and its two parts are saved first through the save window, as SaveModelTest does.
 */
public class AssemblyManagerTest {
	/**
	 * Prefix of every model name in this test's assembly, such as tag + "p1.SLDPRT".
	 */
	private String tag;
	/**
	 * Folder the assembly was saved into; New writes its XML here, and Create 2D names files in
	 * it.
	 */
	private File dir;
	/**
	 * Path of the info file that open() hands to addModel; Paste names this same file in its
	 * pasteModel line.
	 */
	private String info;

	/**
	 * Runs before each test; CADPeer.logIn also starts the program and connects on first use.
	 */
	@Before
	public void saveAssembly() throws Exception {
		CADPeer.logIn();
		tag = SaveModelTest.tag();
		dir = SaveModelTest.saveNew(tag);
		// The info file lists the assembly and both parts, each with the ouid stored for its file
		// name.
		info = SaveModelTest.info(dir, tag, SaveModelTest.ouidOf(tag + "asm.SLDASM"), SaveModelTest.ouidOf(tag + "p1.SLDPRT"),
				SaveModelTest.ouidOf(tag + "p2.SLDPRT"));
	}

	@After
	public void logOut() throws Exception {
		// a failed test leaves its windows open
		CADPeer.logOut(new Class[] {AddMaster.class, AddDetail.class, ModelSelect.class});
	}

	/**
	 * With the assembly row selected, New saves a model whose XML puts it as the only child of the
	 * assembly.
	 */
	@Test
	public void theTreeShowsTheCADStructureAndNewPlacesANewModelUnderTheAssembly() throws Exception {
		Window manager = open(0);
		// One name per tree row in display order, each followed by a space: the root assembly,
		// then its two parts.
		assertEquals(tag + "asm.SLDASM " + tag + "p1.SLDPRT " + tag + "p2.SLDPRT ", rows(manager));
		CADPeer.clickTip(manager, "Create a model");
		// waitForWindow by class returns only a showing instance, so the cast holds once it
		// returns.
		AddDetail detail = (AddDetail) CADPeer.waitForWindow(AddDetail.class);
		NewModelTest.click(NewModelTest.generateButton(detail));
		NewModelTest.select(detail, "Solidworks Part");
		// The name field holds the generated name; it becomes the file name of the XML that
		// newModel names.
		String name = NewModelTest.field(detail, "name").getText();
		NewModelTest.click(NewModelTest.button(detail, "Save Model"));

		File xml = new File(dir, name + ".xml");
		assertEquals("newModel '" + xml + "' ", CADPeer.read());
		// structure() gives the first Parent's name, then " > ", then each Child name, so a single
		// child shows as "asm > name ".
		assertEquals(tag + "asm.SLDASM > " + name + " ", structure(xml));
		// closes polls every 100 ms for up to 100 tries before reporting whether the window went
		// away.
		assertTrue(CADPeer.closes(manager));
	}

	@Test
	public void selectOpensAStoredModelAndTheCADAddsItUnderTheNode() throws Exception {
		Window manager = open(0);
		// add() searches for "*" + tag + "p1*" and picks the first result row.
		Window select = add(manager, tag + "p1*");
		CADPeer.clickTip(select, "Select Model");
		// download() points the open dialog at target/cad-add/<tag> and confirms it; the addModel
		// XML lands there as the file name plus ".xml".
		File xml = new File(download(), tag + "p1.SLDPRT.xml");
		assertEquals("addModel '" + xml + "' ", CADPeer.read());
		assertEquals(tag + "asm.SLDASM > " + tag + "p1.SLDPRT ", structure(xml));
		assertTrue(CADPeer.closes(select));
		assertTrue(CADPeer.closes(manager));
	}

	@Test
	public void renameInTheSelectWindowAddsTheModelUnderItsNewName() throws Exception {
		Window manager = open(0);
		Window select = add(manager, tag + "p1*");
		CADPeer.clickTip(select, "Rename Model");
		AddDetail detail = (AddDetail) CADPeer.waitForWindow(AddDetail.class);
		NewModelTest.click(NewModelTest.generateButton(detail));
		// The generated name has no extension; the part's file and its XML take ".SLDPRT" added to
		// it.
		String name = NewModelTest.field(detail, "name").getText() + ".SLDPRT";
		CADPeer.clickTip(detail, "Save Model");
		File folder = download();
		File xml = new File(folder, name + ".xml");
		assertEquals("addModel '" + xml + "' ", CADPeer.read());
		assertEquals(tag + "asm.SLDASM > " + name + " ", structure(xml));
		// Besides the XML, the renamed part's own file is written into the download folder.
		assertTrue(new File(folder, name).isFile());
		assertTrue(CADPeer.closes(manager));
	}

	@Test
	public void create2DNamesTheSelectedModelsFile() throws Exception {
		// Row 1 is the first part, so Create 2D names that part's file in the saved folder.
		Window manager = open(1);
		CADPeer.clickTip(manager, "Create 2D Drawing");
		assertEquals("create2D '" + new File(dir, tag + "p1.SLDPRT") + "' ", CADPeer.read());
		// The manager is disposed directly rather than waited on to close.
		CADPeer.dispose(manager);
	}

	@Test
	public void pasteSendsTheCopiedModelUnderTheTarget() throws Exception {
		// Row 2 is the second part: it is copied, then row 0, the assembly, becomes the paste
		// target.
		Window manager = open(2);
		CADPeer.clickTip(manager, "Copy Model");
		select(manager, 0);
		CADPeer.clickTip(manager, "Paste Model");
		// Paste writes the info file again, and it now holds the assembly as parent with the
		// copied part as its child.
		assertEquals("pasteModel '" + info + "' ", CADPeer.read());
		assertEquals(tag + "asm.SLDASM > " + tag + "p2.SLDPRT ", structure(new File(info)));
		assertTrue(CADPeer.closes(manager));
	}

	@Test
	public void aModelIsNotAddedUnderItselfOrAPartUnlessDuplicatesArePermitted() throws Exception {
		// under its own part: a part takes no model
		Window manager = open(1);
		// Row 1 is a part, so Add is refused at once with a message box.
		CADPeer.clickTip(manager, "Add exist model");
		CADPeer.answer("Can not add a model to PART", "OK");
		// The first Copy takes the part on row 1; row 0 is then selected and copied, so the
		// assembly is what later pastes carry.
		CADPeer.clickTip(manager, "Copy Model");
		select(manager, 0);
		CADPeer.clickTip(manager, "Copy Model");
		select(manager, 1);
		// Pasting the copied assembly onto the part on row 1 meets the part rule again.
		CADPeer.clickTip(manager, "Paste Model");
		CADPeer.answer("Can not add a model to PART", "OK");

		// under itself: the assembly stands above its own node
		select(manager, 0);
		CADPeer.clickTip(manager, "Paste Model");
		// The copied assembly pasted onto its own row is refused as a duplicate, and so are Select
		// and Rename of the same assembly found through the select window.
		CADPeer.answer("Duplicated assembly in the parent", "OK");
		Window select = add(manager, tag + "asm*");
		CADPeer.clickTip(select, "Select Model");
		CADPeer.answer("Duplicated assembly in the parent", "OK");
		CADPeer.clickTip(select, "Rename Model");
		CADPeer.answer("Duplicated assembly in the parent", "OK");
		// sync returns nothing, so none of the five refusals sent a line to the CAD.
		assertEquals("", CADPeer.sync());

		// The old value is kept so the finally block can put it back, and later tests see the rule
		// in force again.
		Object permit = CADConstant.properties.get("permitDuplicateModel");
		CADConstant.properties.put("permitDuplicateModel", "true");
		try {
			CADPeer.clickTip(select, "Select Model");
			// With duplicates allowed, Select reaches the open dialog; it is answered with press
			// index 1, where download() uses 0.
			OpenModelTest.press(CADPeer.waitForWindow(OpenDialog.class), 1);
			CADPeer.clickTip(manager, "Paste Model");
			// The next line read is pasteModel, so the Select above sent no addModel line ahead of
			// it.
			assertEquals("pasteModel '" + info + "' ", CADPeer.read());
		} finally {
			CADConstant.properties.put("permitDuplicateModel", permit);
		}
		assertTrue(CADPeer.closes(manager));
		// The select window stays open through the test, so it is disposed here.
		CADPeer.dispose(select);
	}

	@Test
	public void theButtonsFollowTheUsersRightsOnTheNode() throws Exception {
		// The viewer's session replaces the administrator's; the finally block logs the
		// administrator back in even if an assertion fails.
		CADPeer.logIn("viewer", "viewer");
		try {
			// the root is selected as the window opens; the rights count from the next selection
			Window manager = open(1);
			assertEquals("Create a model=false Add exist model=false Create 2D Drawing=false Copy Model=true Paste Model=false ", buttons(manager));
			// Selecting the assembly row under the viewer changes nothing: only Copy stays
			// enabled.
			select(manager, 0);
			assertEquals("Create a model=false Add exist model=false Create 2D Drawing=false Copy Model=true Paste Model=false ", buttons(manager));
			CADPeer.dispose(manager);
			// A fresh login as designer replaces the viewer's session without a logout line, and
			// every button is enabled again.
			CADPeer.logIn("designer", "designer");
			manager = open(1);
			assertEquals("Create a model=true Add exist model=true Create 2D Drawing=true Copy Model=true Paste Model=true ", buttons(manager));
			CADPeer.dispose(manager);
		} finally {
			CADPeer.logIn();
		}
	}

	@Test
	public void theTreesPopupMenuLeavesTheToolBarWhole() throws Exception {
		Window manager = open(0);
		// The tool bar's child count is taken before the popup so it can be compared afterwards.
		final JToolBar toolBar = (JToolBar) CADPeer.findAll(manager, JToolBar.class).get(0);
		int parts = toolBar.getComponentCount();
		final JTree tree = (JTree) CADPeer.findAll(manager, JTree.class).get(0);
		// the popup trigger comes with the release, as on Windows
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A right-button release flagged as the popup trigger, at point 10,5 of the tree
				// with one click.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 10, 5, 1, true, MouseEvent.BUTTON3));
			}
		});
		assertEquals(1, CADPeer.findAll(manager, JPopupMenu.class).size());
		// A Swing component has one parent, so had the popup taken a tool bar button, the count
		// would drop.
		assertEquals(parts, toolBar.getComponentCount());
		CADPeer.dispose(manager);
	}

	/** opens the manager on the CAD's info file and selects the tree's row */
	private Window open(int row) throws Exception {
		// Session '1' is the one logged in; the program reads the CAD's tree from the info file.
		CADPeer.send("CADForCDMS addModel '1' '" + info + "'");
		Window manager = CADPeer.waitForWindow(AddMaster.class);
		select(manager, row);
		return manager;
	}

	/**
	 * Selects the tree row on the Swing thread and waits, so the next tool bar click sees the new
	 * selection.
	 */
	private static void select(Window manager, final int row) throws Exception {
		final JTree tree = (JTree) CADPeer.findAll(manager, JTree.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tree.setSelectionRow(row);
			}
		});
	}

	/** Add on the selected node: the select window, searched by name, with its first row chosen */
	private Window add(Window manager, String name) throws Exception {
		CADPeer.clickTip(manager, "Add exist model");
		// The leading "*" together with the caller's trailing "*" lets the search match the name
		// anywhere.
		Window select = OpenModelTest.search(CADPeer.waitForWindow(ModelSelect.class), "*" + name);
		OpenModelTest.clickRow(select, 0);
		return select;
	}

	/** OK in the open dialog, into a new folder */
	private File download() throws Exception {
		Window open = CADPeer.waitForWindow(OpenDialog.class);
		// An absolute path, so its string matches the path the program sends back in addModel.
		File folder = new File("target/cad-add/" + tag).getAbsoluteFile();
		folder.mkdirs();
		// The first text component of the open dialog receives the folder path before its OK
		// button at index 0 is pressed.
		CADPeer.setText((JTextComponent) CADPeer.findAll(open, JTextComponent.class).get(0), folder.getPath());
		OpenModelTest.press(open, 0);
		return folder;
	}

	/**
	 * Reads every row's last path component on the Swing thread, joined by single spaces.
	 */
	private static String rows(Window manager) throws Exception {
		final JTree tree = (JTree) CADPeer.findAll(manager, JTree.class).get(0);
		final StringBuffer rows = new StringBuffer();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int i = 0; i < tree.getRowCount(); i++)
					rows.append(tree.getPathForRow(i).getLastPathComponent()).append(' ');
			}
		});
		return rows.toString();
	}

	/**
	 * Each tool-tipped button except Exit is shown in tree order as tip=enabled, so a missing or
	 * reordered button changes the string.
	 */
	private static String buttons(Window manager) {
		ArrayList buttons = CADPeer.findAll(manager, AbstractButton.class);
		StringBuffer shown = new StringBuffer();
		for (int i = 0; i < buttons.size(); i++) {
			AbstractButton button = (AbstractButton) buttons.get(i);
			String tip = button.getToolTipText();
			if (tip != null && !tip.equals("Exit"))
				shown.append(tip).append('=').append(button.isEnabled()).append(' ');
		}
		return shown.toString();
	}

	/** the structure in the XML: parent &gt; children */
	private static String structure(File xml) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
		Element parent = (Element) doc.getElementsByTagName("Parent").item(0);
		NodeList children = parent.getElementsByTagName("Child");
		StringBuffer shown = new StringBuffer(parent.getAttribute("name")).append(" > ");
		for (int i = 0; i < children.getLength(); i++)
			shown.append(((Element) children.item(i)).getAttribute("name")).append(' ');
		return shown.toString();
	}
}
