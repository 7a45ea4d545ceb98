/*
 * Drives the new-model window end to end: each test sends the newModel command through CADPeer,
 * waits for the AddDetail window, then works its Swing components from the test thread through
 * helpers that run on the Swing thread with invokeAndWait. Components are found by tool tip, by
 * field model name or by title, and select picks a type by walking the rows of the window's tree.
 * Every test logs in as the default user first, and the tests that change CADConstant.properties
 * put the former value back in a finally block.
 */
package dyna.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADInterface.SOLIDWORKS;
import dyna.CADIntegration.ui.AddDetail;
import dyna.CADIntegration.ui.component.swing.BaseTextField;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.dos.DOSChangeable;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * New model (CADForCDMS newModel): the AddDetail window, its name generator, Save's rule and the
 * permission check at the entry.
 */
public class NewModelTest {

	@Before
	public void logIn() throws Exception {
		CADPeer.logIn();
	}

	@Test
	public void savedModelIsWrittenAsXmlInTheConfiguredEncodingAndSentToTheCAD() throws Exception {
		// The former encoding is kept so the finally block can put it back for later tests.
		Object encoding = CADConstant.properties.get("encoding");
		CADConstant.properties.put("encoding", "EUC-KR");
		try {
			AddDetail detail = open();
			// A number with non-ASCII characters, so the check at the end only passes if the file
			// was really written and read in EUC-KR.
			CADPeer.setText(field(detail, "md$number").getTextField(), "N-\uB3C4\uBA74");
			click(generateButton(detail));
			select(detail, "Solidworks Part");
			// The saved name differs from the generated one, so the assertions show that the
			// edited name field is what gets saved.
			String name = field(detail, "name").getText() + "-A";
			CADPeer.setText(field(detail, "name").getTextField(), name);
			click(button(detail, "Save Model"));

			// The CAD receives newModel with the quoted relative path cad/<name>.xml, followed by
			// a space.
			assertEquals("newModel 'cad" + File.separator + name + ".xml' ", CADPeer.read());
			assertFalse(detail.isShowing());
			File xml = new File("cad", name + ".xml");
			String text = new String(Files.readAllBytes(xml.toPath()), "EUC-KR");
			// The file is removed before the assertions, so a failing check does not leave it
			// behind.
			xml.delete();
			assertTrue(text, text.startsWith("<?xml version=\"1.0\" encoding=\"EUC-KR\"?>"));
			assertTrue(text.indexOf("<Model name=\"" + name + "\"") > -1);
			assertTrue(text.indexOf("<Type is.editable=\"false\">sw-part</Type>") > -1);
			assertTrue(text.indexOf("<Path is.editable=\"false\">cad</Path>") > -1);
			// (?s) lets the dot cross line breaks, [^>]* skips any other attributes of the Field
			// tag, and \\$ matches the literal dollar sign.
			assertTrue(text, text.matches("(?s).*name=\"md\\$number\"[^>]*>N-\uB3C4\uBA74</Field>.*"));
		} finally {
			CADConstant.properties.put("encoding", encoding);
		}
	}

	@Test
	public void saveNeedsTheMandatoryFieldsThePathAndALeafType() throws Exception {
		AddDetail detail = open();
		AbstractButton save = button(detail, "Save Model");
		select(detail, "Solidworks Part");
		// Even with a leaf type chosen, Save stays off while the name is empty.
		assertFalse("name empty", save.isEnabled());

		CADPeer.setText(field(detail, "name").getTextField(), "M-1");
		// Solidworks File has children in the tree, so choosing it keeps Save off.
		select(detail, "Solidworks File");
		assertFalse("not a leaf", save.isEnabled());
		select(detail, "Solidworks Drawing");
		assertTrue(save.isEnabled());
		// The selection is cleared on the Swing thread so the window's listeners react before the
		// next check.
		final JTree tree = (JTree) CADPeer.findAll(detail, JTree.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tree.clearSelection();
			}
		});
		assertFalse("no type", save.isEnabled());

		// An empty path disables Save again even with a name and a leaf type.
		CADPeer.setText(pathField(detail).getTextField(), "");
		select(detail, "Solidworks Part");
		assertFalse("no path", save.isEnabled());
		CADPeer.dispose(detail);
	}

	@Test
	public void generatedNameIsTheChosenCompanysCodeAndTheTime() throws Exception {
		final AddDetail detail = open();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Index 1 is the second company in the box; the test expects its code to be 0002.
				detail.getCompComboBox().setSelectedIndex(1);
			}
		});
		click(generateButton(detail));
		String name = field(detail, "name").getText();
		CADPeer.dispose(detail);
		// Expected shape: the company code, a hyphen, then twelve digits for the time.
		assertTrue(name, name.matches("0002-\\d{12}"));
	}

	/**
	 * The part panel (setting part.name) of a part class with a code reference field whose code is shown
	 * as text, and a field with an initial value.
	 */
	@Test
	public void thePartPanelShowsACodeReferenceFieldAndAnInitialValue() throws Exception {
		// A code object that the maker field refers to through type.ouid@class.
		DOSChangeable code = new DOSChangeable();
		code.put("name", "Maker Code");
		code.put("visual.type", new Integer(1));
		String codeOuid = DynaMOAD.dos.createCode(code);
		DOSChangeable part = new DOSChangeable();
		part.put("name", "Plant Part");
		// The new class is put in the package that SOLIDWORKS names, so it can be used as the part
		// class.
		part.put("ouid@package", DynaMOAD.dos.getPackageWithName(new SOLIDWORKS().getPackageName()).get("ouid"));
		part.put("is.versionable", Boolean.TRUE);
		part.put("is.filecontrol", Boolean.FALSE);
		part.put("is.root", Boolean.FALSE);
		String partOuid = DynaMOAD.dos.createClass(part);
		DynaMOAD.dos.createField(partField(partOuid, "maker", 25, "type.ouid@class", codeOuid));
		DynaMOAD.dos.createField(partField(partOuid, "site", 13, "initial.value", "Plant 7"));
		// put returns the former part class name, which the finally block restores.
		Object setting = CADConstant.properties.put(CADConstant.PartClassName, "Plant Part");
		try {
			AddDetail detail = open();
			// The code reference field starts empty, while site is filled with its initial value.
			assertEquals("", field(detail.getPartPanel(), "maker").getText());
			assertEquals("Plant 7", field(detail.getPartPanel(), "site").getText());
			CADPeer.dispose(detail);
		} finally {
			CADConstant.properties.put(CADConstant.PartClassName, setting);
		}
	}

	/**
	 * Builds a visible field definition for the class with one extra key and value; the type is
	 * stored as a Byte, so a value outside -128..127 would wrap.
	 */
	private static DOSChangeable partField(String classOuid, String name, int type, String key, String value) {
		DOSChangeable field = new DOSChangeable();
		field.put("name", name);
		field.put("ouid@class", classOuid);
		field.put("type", new Byte((byte) type));
		field.put("is.visible", Boolean.TRUE);
		field.put(key, value);
		return field;
	}

	@Test
	public void userWithoutCreateIsRefused() throws Exception {
		// The viewer account is expected to lack the create permission.
		CADPeer.logIn("viewer", "viewer");
		try {
			CADPeer.send("CADForCDMS newModel '1'");
			assertEquals("Permission denied", CADPeer.answer("Permission denied", "OK"));
			// Half a second gives a wrongly opened AddDetail time to appear before the windows are
			// checked.
			Thread.sleep(500);
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++)
				assertFalse(windows[i].isShowing() && windows[i] instanceof AddDetail);
		} finally {
			// Back to the default user even when an assertion fails.
			CADPeer.logIn();
		}
	}

	private static AddDetail open() throws Exception {
		CADPeer.send("CADForCDMS newModel '1'");
		return (AddDetail) CADPeer.waitForWindow(AddDetail.class);
	}

	/** clicks and waits until the click has run */
	static void click(final AbstractButton button) throws Exception {
		// invokeAndWait makes the click's listeners finish before the method returns, so the
		// caller can read the result at once.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/**
	 * Gives the first button whose tool tip equals the text, or fails the test with an
	 * AssertionError.
	 */
	static AbstractButton button(Container container, String toolTip) {
		ArrayList buttons = CADPeer.findAll(container, AbstractButton.class);
		for (int i = 0; i < buttons.size(); i++) {
			if (toolTip.equals(((AbstractButton) buttons.get(i)).getToolTipText()))
				return (AbstractButton) buttons.get(i);
		}
		throw new AssertionError("No button " + toolTip);
	}

	/**
	 * Fields without a field model are skipped; the first one whose model name matches is
	 * returned.
	 */
	static BaseTextField field(Container container, String fieldName) {
		ArrayList fields = CADPeer.findAll(container, BaseTextField.class);
		for (int i = 0; i < fields.size(); i++) {
			BaseTextField field = (BaseTextField) fields.get(i);
			if (field.getFieldModel() != null && fieldName.equals(field.getFieldModel().getName()))
				return field;
		}
		throw new AssertionError("No field " + fieldName);
	}

	/**
	 * The path field is matched by its title, not by a field model name.
	 */
	private static BaseTextField pathField(Container container) {
		ArrayList fields = CADPeer.findAll(container, BaseTextField.class);
		for (int i = 0; i < fields.size(); i++) {
			if ("Path".equals(((BaseTextField) fields.get(i)).getTitle()))
				return (BaseTextField) fields.get(i);
		}
		throw new AssertionError("No path field");
	}

	/** the Generate Name button sits in the name field */
	static AbstractButton generateButton(Container container) {
		// The search is limited to the name field's children, so only the button inside that field
		// can match.
		return button(field(container, "name"), "Generate Name");
	}

	/**
	 * Only visible rows are counted by getRowCount; if several rows match, the last one stays
	 * selected, and if none matches the selection is left as it was.
	 */
	static void select(Container container, final String type) throws Exception {
		final JTree tree = (JTree) CADPeer.findAll(container, JTree.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int i = 0; i < tree.getRowCount(); i++) {
					if (type.equals(tree.getPathForRow(i).getLastPathComponent().toString()))
						tree.setSelectionRow(i);
				}
			}
		});
	}
}
