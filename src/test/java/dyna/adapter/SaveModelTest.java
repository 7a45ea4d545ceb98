/*
 * Tests saveModel as the CAD drives it. info fills the cad-info.xml template with a tag, a folder
 * and three ouids, where NEW marks a model not yet stored. openAndSave opens the SaveModel window
 * and clicks Save Model, and cadSaves plays the CAD's reply. Results are read back through
 * DynaMOAD.dos: ouidOf finds a model by name, files shows each vault file's content and version,
 * and links shows the assembly's children with their Quantity. Every test uses a fresh tag and
 * folder under target/cad-save, so models from other tests never match. RenameModelTest reuses the
 * package-visible helpers.
 */
package dyna.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.ui.SaveModel;
import dyna.CADIntegration.ui.component.InformationFrame;
import dyna.CADIntegration.ui.component.swing.DynaCheckBox;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.DOS;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Save and check in from the CAD (saveModel): new models, a version-up after a check-out, and the
 * window's own checks. The CAD's info file comes from the sample cad-info.xml next to this class.
 */
public class SaveModelTest {

	@Before
	public void logIn() throws Exception {
		CADPeer.logIn();
	}

	@After
	public void logOut() throws Exception {
		CADPeer.logOut();
	}

	@Test
	public void savingANewAssemblyCreatesItsModelsWithTheirFilesAndLinksThem() throws Exception {
		String tag = tag();
		saveNew(tag);
		String asm = ouidOf(tag + "asm.SLDASM");
		String p1 = ouidOf(tag + "p1.SLDPRT");
		String p2 = ouidOf(tag + "p2.SLDPRT");
		assertEquals(classOuid("Solidworks Assembly"), DynaMOAD.dos.getClassOuid(asm));
		assertEquals(classOuid("Solidworks Part"), DynaMOAD.dos.getClassOuid(p1));
		assertEquals(classOuid("Solidworks Part"), DynaMOAD.dos.getClassOuid(p2));
		// The assembly stores its model file, its .jpg preview as Preview and its csv as BOM, each
		// at version 1.
		assertEquals("sw-assembly=assembly " + tag + " v1; Preview=preview " + tag + " v1; BOM=bom " + tag + " v1; ", files(asm));
		assertEquals("sw-part=part1 " + tag + " v1; ", files(p1));
		assertEquals("sw-part=part2 " + tag + " v1; ", files(p2));
		// the counts are 2 and 0; a count below 1 becomes 1
		assertEquals(tag + "p1.SLDPRT=2; " + tag + "p2.SLDPRT=1; ", links(asm));
	}

	@Test
	public void savingAgainChecksInTheCheckedOutModelAsANewVersionAndSkipsTheOthers() throws Exception {
		String tag = tag();
		File dir = saveNew(tag);
		String asm = ouidOf(tag + "asm.SLDASM");
		String p1 = ouidOf(tag + "p1.SLDPRT");
		String p2 = ouidOf(tag + "p2.SLDPRT");
		// the assembly is checked out by this user, the first part by another user, the second part not at all
		checkOut(asm);
		// checkOutAs swaps CADConstant.userID for the duration of the check-out, so p1 counts as
		// checked out by designer.
		checkOutAs("designer", p1);
		// Every file gets new content, so the vault shows which files were really checked in.
		ECKeyInTest.write(new File(dir, tag + "asm.SLDASM"), "assembly 2");
		ECKeyInTest.write(new File(dir, tag + "asm.SLDASM.jpg"), "preview 2");
		ECKeyInTest.write(new File(dir, tag + "p1.SLDPRT"), "part1 2");
		ECKeyInTest.write(new File(dir, tag + "p2.SLDPRT"), "part2 2");

		String xml = info(dir, tag, asm, p1, p2);
		Window window = openAndSave(xml);
		// The window warns before saving and names the skipped models. Answering Yes goes on with
		// those that can be checked in.
		String shown = CADPeer.answer("The Model exist that can not check in", "Yes");
		assertTrue(shown, shown.indexOf("Not checked-out Model\n" + tag + "p2.SLDPRT") > -1);
		assertTrue(shown, shown.indexOf("Other user checked-out Model\n" + tag + "p1.SLDPRT : Designer(designer)") > -1);
		cadSaves(window, xml, dir, tag, asm, p1, p2);

		// Only the assembly reaches version 2. Its BOM keeps the old text at v2 because asm.csv
		// was not rewritten.
		assertEquals("sw-assembly=assembly 2 v2; Preview=preview 2 v2; BOM=bom " + tag + " v2; ", files(asm));
		assertEquals("sw-part=part1 " + tag + " v1; ", files(p1));
		assertEquals("sw-part=part2 " + tag + " v1; ", files(p2));
		assertEquals(tag + "p1.SLDPRT=2; " + tag + "p2.SLDPRT=1; ", links(asm));
	}

	@Test
	public void openShowsTheRowsInformationAndARowWithoutAnOuidBlocksSave() throws Exception {
		String tag = tag();
		// asm and p1 are NEW, but p2 gets an empty ouid.
		String xml = info(models(tag), tag, "NEW", "NEW", "");
		CADPeer.send("CADForCDMS saveModel '1' '" + xml + "'");
		Window window = CADPeer.waitForWindow(SaveModel.class);

		// The information frame for row 0 must open, and it is then closed.
		CADPeer.selectRow(window, 0);
		CADPeer.clickTip(window, "Open Model Information");
		CADPeer.dispose(CADPeer.waitForWindow(InformationFrame.class));

		CADPeer.clickTip(window, "Save Model");
		// Save is refused with a message naming p2. Nothing is sent to the CAD, and the window
		// stays open.
		assertEquals(tag + "p2.SLDPRT", CADPeer.answer(tag + "p2.SLDPRT", "OK"));
		assertEquals("", CADPeer.sync());
		assertTrue(window.isShowing());
		CADPeer.dispose(window);
	}

	@Test
	public void aTranslationKindWithoutTypesOffersNoBoxes() throws Exception {
		File conf = new File(System.getProperty("user.dir"), "conf/cdms.xml");
		String settings = ECKeyInTest.text(conf);
		// (?s) lets .* span line breaks, so the whole d3d element with its contents is emptied.
		// The finally writes the saved text back for the other tests.
		ECKeyInTest.write(conf, settings.replaceAll("(?s)<d3d>.*</d3d>", "<d3d/>"));
		try {
			String tag = tag();
			CADPeer.send("CADForCDMS saveModel '1' '" + info(models(tag), tag, "NEW", "NEW", "NEW") + "'");
			Window window = CADPeer.waitForWindow(SaveModel.class);
			ArrayList boxes = CADPeer.findAll(window, DynaCheckBox.class);
			StringBuffer names = new StringBuffer();
			for (int i = 0; i < boxes.size(); i++)
				names.append(((DynaCheckBox) boxes.get(i)).getName()).append(' ');
			CADPeer.dispose(window);
			// split with limit -1 keeps trailing empty pieces, so pieces minus one counts the DXF
			// or PDF matches in the box names. Exactly two are expected.
			assertEquals(2, names.toString().split("DXF|PDF", -1).length - 1);
		} finally {
			ECKeyInTest.write(conf, settings);
		}
	}

	@Test
	public void newModelsWithoutTheRightsAreLeftOutOfTheSave() throws Exception {
		// The viewer account has no permission to create these models. The finally logs in again
		// with the default account for later tests.
		CADPeer.logIn("viewer", "viewer");
		try {
			String tag = tag();
			File dir = models(tag);
			String xml = info(dir, tag, "NEW", "NEW", "NEW");
			Window window = openAndSave(xml);
			String shown = CADPeer.answer("The Model exist that can not check in", "Yes");
			assertTrue(shown, shown.indexOf("Do not have Permission Model\n" + tag + "asm.SLDASM\n" + tag + "p1.SLDPRT\n" + tag + "p2.SLDPRT") > -1);
			// All three models are left out, yet the CAD is still asked to save. info is rewritten
			// as the CAD would before it answers.
			assertEquals("saveModel '" + xml + "' ", CADPeer.read());
			info(dir, tag, "NEW", "NEW", "NEW");
			CADPeer.send("CADForCDMS returnFromCAD 'true'");
			// With nothing to store, the window shows File not found for Save and then closes.
			CADPeer.answer("File not found for Save", "OK");
			assertTrue(CADPeer.closes(window));
			HashMap condition = new HashMap();
			String fileClass = classOuid("Solidworks File");
			condition.put(DynaMOAD.dos.getFieldWithName(fileClass, "name").get("ouid"), tag + "*");
			// No Solidworks File named with this tag may exist. list gives null here when nothing
			// matches.
			assertNull(DynaMOAD.dos.list(fileClass, condition));
		} finally {
			CADPeer.logIn();
		}
	}

	@Test
	public void aFileThatFailsIsReportedAndTheSaveGoesOnOrStops() throws Exception {
		// a model file missing on the disk stops the save with a message, and the window stays
		String tag = tag();
		File dir = models(tag);
		String xml = info(dir, tag, "NEW", "NEW", "NEW");
		Window window = openAndSave(xml);
		assertEquals("saveModel '" + xml + "' ", CADPeer.read());
		info(dir, tag, "NEW", "NEW", "NEW");
		File missing = new File(dir, tag + "p2.SLDPRT");
		// The file is deleted after the save request and before the CAD's answer, so the check
		// made on returnFromCAD finds it missing.
		missing.delete();
		CADPeer.send("CADForCDMS returnFromCAD 'true'");
		assertTrue(CADPeer.answer("Not exist file", "OK").startsWith("Not exist file : " + missing));
		assertTrue(window.isShowing());
		CADPeer.dispose(window);

		// a stored part whose server files hold no part file fails its upload; the next part is still stored
		tag = tag();
		dir = models(tag);
		String p1 = KeyInTest.model("Solidworks Part", tag + "p1.SLDPRT");
		HashMap bom = new HashMap();
		bom.put("md$filetype.id", "BOM");
		bom.put("md$des", new File(dir, tag + "asm.csv").getPath());
		// p1 is stored up front with only asm.csv attached as its BOM, so its file list has no
		// sw-part entry.
		DynaMOAD.dos.attachFile(p1, bom);
		xml = info(dir, tag, "NEW", p1, "NEW");
		window = openAndSave(xml);
		assertEquals("saveModel '" + xml + "' ", CADPeer.read());
		info(dir, tag, "NEW", p1, "NEW");
		CADPeer.send("CADForCDMS returnFromCAD 'true'");
		// The message lists p1's file path followed by a newline. p2, which is NEW, is still
		// stored afterwards.
		assertEquals("The model exist that was not saved\n" + new File(dir, tag + "p1.SLDPRT") + "\n", CADPeer.answer("was not saved", "OK"));
		assertTrue(CADPeer.closes(window));
		assertEquals("sw-part=part2 " + tag + " v1; ", files(ouidOf(tag + "p2.SLDPRT")));
	}

	/** opens the window on the info file and clicks Save */
	static Window openAndSave(String xml) throws Exception {
		// Session '1' is the daemon's default session id.
		CADPeer.send("CADForCDMS saveModel '1' '" + xml + "'");
		Window window = CADPeer.waitForWindow(SaveModel.class);
		CADPeer.clickTip(window, "Save Model");
		return window;
	}

	/** the CAD's part after Save: it is asked to save, writes its info file again and answers true; the window closes */
	static void cadSaves(Window window, String xml, File dir, String tag, String asm, String p1, String p2) throws Exception {
		assertEquals("saveModel '" + xml + "' ", CADPeer.read());
		info(dir, tag, asm, p1, p2);
		CADPeer.send("CADForCDMS returnFromCAD 'true'");
		CADPeer.answer("Save completed", "OK");
		// Polls up to fifty times at 100 ms for the window to close after the completion message.
		CADPeer.sync();
		for (int tries = 0; window.isShowing() && tries < 50; tries++)
			Thread.sleep(100);
		assertFalse(window.isShowing());
	}

	static File saveNew(String tag) throws Exception {
		File dir = models(tag);
		String xml = info(dir, tag, "NEW", "NEW", "NEW");
		// Stores three NEW models and returns their folder. Callers look the models up by name
		// with ouidOf.
		cadSaves(openAndSave(xml), xml, dir, tag, "NEW", "NEW", "NEW");
		return dir;
	}

	/** a name prefix that no other test uses */
	static String tag() {
		// Base 36 keeps the tag short: a nanoTime of 1296 would give t100.
		return "t" + Long.toString(System.nanoTime(), 36);
	}

	/** a new folder with the assembly, its two parts, the assembly's preview and its attached file */
	static File models(String tag) throws Exception {
		// Made absolute so the paths written into the info file match the File paths the
		// assertions build.
		File dir = new File("target/cad-save/" + tag).getAbsoluteFile();
		dir.mkdirs();
		ECKeyInTest.write(new File(dir, tag + "asm.SLDASM"), "assembly " + tag);
		ECKeyInTest.write(new File(dir, tag + "p1.SLDPRT"), "part1 " + tag);
		ECKeyInTest.write(new File(dir, tag + "p2.SLDPRT"), "part2 " + tag);
		ECKeyInTest.write(new File(dir, tag + "asm.SLDASM.jpg"), "preview " + tag);
		ECKeyInTest.write(new File(dir, tag + "asm.csv"), "bom " + tag);
		return dir;
	}

	/** writes the CAD's info file into the folder and gives its path */
	static String info(File dir, String tag, String asm, String p1, String p2) throws Exception {
		String xml = text(SaveModelTest.class.getResourceAsStream("cad-info.xml"));
		// Replaces the placeholders @T@, @DIR@, @ASM@, @P1@ and @P2@ in the template read from the
		// classpath.
		xml = xml.replace("@T@", tag).replace("@DIR@", dir.getPath()).replace("@ASM@", asm).replace("@P1@", p1).replace("@P2@", p2);
		File file = new File(dir, "info.xml");
		ECKeyInTest.write(file, xml);
		return file.getPath();
	}

	static String ouidOf(String name) throws Exception {
		DOS dos = DynaMOAD.dos;
		String fileClass = classOuid("Solidworks File");
		HashMap condition = new HashMap();
		// Filters the Solidworks File class on its name field. Exactly one row must match, and
		// column 0 of that row is returned as the ouid.
		condition.put(dos.getFieldWithName(fileClass, "name").get("ouid"), name);
		ArrayList rows = dos.list(fileClass, condition);
		assertEquals(1, rows.size());
		return (String) ((ArrayList) rows.get(0)).get(0);
	}

	static String classOuid(String name) throws Exception {
		// Resolves the package Package for Solidworks first, then the class with that name inside
		// it.
		String pkg = (String) DynaMOAD.dos.getPackageWithName("Package for Solidworks").get("ouid");
		return (String) DynaMOAD.dos.getClassWithName(pkg, name).get("ouid");
	}

	/** the object's files: type=content of the vault copy and version, in order */
	private static String files(String ouid) throws Exception {
		ArrayList list = DynaMOAD.dos.listFile(ouid);
		StringBuffer shown = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			HashMap file = (HashMap) list.get(i);
			// The vault copy lies under DynaHome/vault at the file's md$path.
			File copy = new File(new File(CADConstant.DynaHome, "vault"), (String) file.get("md$path"));
			// text reads the whole copy and closes the stream.
			shown.append(file.get("md$filetype.id")).append('=').append(text(new FileInputStream(copy))).append(" v")
					.append(file.get("md$version")).append("; ");
		}
		return shown.toString();
	}

	/** the links from the object: child name=Quantity, in order */
	private static String links(String ouid) throws Exception {
		String ps = classOuid("Solidworks PS");
		ArrayList fields = new ArrayList();
		fields.add(DynaMOAD.dos.getFieldWithName(ps, "Quantity").get("ouid"));
		// Asking for the Quantity field of the Solidworks PS class makes each row the child's ouid
		// followed by its quantity.
		ArrayList rows = DynaMOAD.dos.listLinkFrom(ouid, fields);
		StringBuffer shown = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			ArrayList row = (ArrayList) rows.get(i);
			shown.append(DynaMOAD.dos.get((String) row.get(0)).get("name")).append('=').append(row.get(1)).append("; ");
		}
		return shown.toString();
	}

	static void checkOut(String ouid) throws Exception {
		ArrayList list = DynaMOAD.dos.listFile(ouid);
		// One checkoutFile call is made for each file of the object.
		for (int i = 0; i < list.size(); i++)
			DynaMOAD.dos.checkoutFile(ouid, (HashMap) list.get(i));
	}

	static void checkOutAs(String user, String ouid) throws Exception {
		String me = CADConstant.userID;
		CADConstant.userID = user;
		try {
			checkOut(ouid);
		} finally {
			CADConstant.userID = me;
		}
	}

	private static String text(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// read blocks until at least one byte arrives, so only -1 at the end of the stream stops
		// the loop.
		while ((n = in.read(buffer)) > 0)
			bytes.write(buffer, 0, n);
		in.close();
		// Decoding only after all bytes are read keeps a multi-byte UTF-8 character whole when it
		// is split between reads.
		return bytes.toString("UTF-8");
	}
}
