/*
 * Checks the ecSearch key-in. Each test makes drawings, and in one case a part, through DOS. It
 * links them to an EC in a given status, with or without an approval process, then opens that EC
 * from the search window. Pressing the list window's first DynaButton makes the program download
 * the files into TMP, write KeyInSetting.xml and KeyInData.xml there and send ecKeyInModel. The
 * test then plays the CAD: it overwrites the downloads with stamped text, writes attach.xml and
 * sends returnFromCAD, then reads the vault copies back. Folders placed where a file transfer
 * writes force the failure cases.
 */
package dyna.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.ui.component.swing.DynaButton;
import dyna.CADIntegration.ui.component.swing.DynaTable;
import dyna.CADIntegration.ui.ec.ECSearch;
import dyna.CADIntegration.ui.ec.ModelListOfECFrame;
import dyna.framework.client.DynaMOAD;
import dyna.framework.editor.modeler.ObjectModelingConstruction;
import dyna.framework.service.DOS;
import dyna.framework.service.dos.DOSChangeable;
import dyna.framework.service.wfm.WFMImpl;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * EC key-in (ecSearch): the EC search, the refusals of its Open, and the round trip of a released EC's drawings
 * through the CAD. The drawings and ECs are made through DOS, as nothing in the module makes ECs.
 */
public class ECKeyInTest {
	/**
	 * The folder the program downloads into; each key-in list entry gives it as its path.
	 */
	static final File TMP = new File(System.getProperty("user.dir"), "tmp");

	@Before
	public void logIn() throws Exception {
		CADPeer.logIn();
	}

	@After
	public void logOut() throws Exception {
		CADPeer.logOut();
	}

	@Test
	public void aReleasedECsDrawingsAreStampedByTheCADAndTheECIsKeyedInOnce() throws Exception {
		String tag = SaveModelTest.tag();
		// Each drawing carries its own size and scale, and these show up as Size and Scale in the
		// key-in list.
		String d1 = drawing(tag + "d1.SLDDRW", "A3", "1:1");
		String d2 = drawing(tag + "d2.SLDDRW", "A4", "1:2");
		String ec = ec(tag, "RLS", new String[] {d1, d2}, true);

		Window search = openEC(ec);
		Window list = CADPeer.waitForWindow(ModelListOfECFrame.class);
		// The first DynaButton of the list window is its confirm button.
		CADPeer.click((DynaButton) CADPeer.findAll(list, DynaButton.class).get(0));
		String data = new File(TMP, "KeyInData.xml").getPath();
		assertEquals("ecKeyInModel '" + data + "' ", CADPeer.read());
		// The download holds the text that drawing() uploaded, "drawing " plus the file name.
		assertEquals("drawing " + tag + "d1.SLDDRW", text(new File(TMP, tag + "d1.SLDDRW")));
		// the EC layout of the tables, with the code tables' codes
		String setting = xml(new File(TMP, "KeyInSetting.xml"));
		assertTrue(setting, setting.indexOf("<ECO ouid=\"KMST000001\" ktype=\"ECO\" ttype=\"MST\" dsize=\"A3\" scale=\"1:1\" lname=\"TITLE\" "
				+ "fixpx=\"250\" fixpy=\"280\" rowdir=\"T\" mbd=\"T\"><Field ouid=\"KMST000001\" fouid=\"KFLD000001\" ftitle=\"EC No.\" "
				+ "fname=\"md$number\" ftype=\"13\" cpx=\"000\" cpy=\"0\" celldir=\"L\" cwidth=\"40\" cheight=\"8\" ltype=\"1\" lstyle=\"CONTINUOUS\" "
				+ "lthinkness=\"0.35\" lcolor=\"BLACK\" elt=\"Y\" elb=\"Y\" ell=\"Y\" elr=\"Y\"><Font ouid=\"KMST000001\" fouid=\"KFLD000001\" "
				+ "locale=\"en\" fname=\"ARIAL\" fsize=\"3.5\" fstyle=\"REGULAR\" fcolor=\"BLACK\" offsetx=\"1\" offsety=\"1\" offsetz=\"0\" /></Field>") > -1);
		// the EC's values for that layout, its approval and the drawings to key in
		String xml = xml(new File(data));
		assertTrue(xml, xml.startsWith("<Data><CUSTOMSETPATH type=\"Setting\">" + new File(TMP, "KeyInSetting.xml").getPath() + "</CUSTOMSETPATH>"));
		// The ECO content lists fname=value in the order the fields appear, here the number, name
		// and description set by ec().
		assertEquals("md$number=" + tag + "-EC; name=Hole moved; md$description=Clash with the cover; ", fields(xml, "ECO"));
		assertTrue(xml, xml.indexOf("<Field name=\"CREATE\" userName=\"Designer\" userID=\"designer\" date=\"2024-03-01\" signPath=\"\" />") > -1);
		assertTrue(xml, xml.indexOf("<Field name=\"APPROVAL1\" userName=\"System Administrator\" userID=\"SYSTEM.ADMINISTRATOR\" date=\"2024-03-02\" "
				+ "signPath=\"\" />") > -1);
		// Both drawings appear, each with its size, scale and the TMP path.
		assertTrue(xml, xml.indexOf(keyInList(tag, d1, d2)) > -1);

		// the CAD stamps both drawings and answers with its attach list
		File attach = stamp(tag, d1, d2);
		CADPeer.send("CADForCDMS returnFromCAD '" + attach.getPath() + "'");
		CADPeer.answer("EC KeyIn completed", "OK");
		assertTrue(CADPeer.closes(list));
		// Uploading the attach list replaced each drawing's vault file with the stamped text.
		assertEquals("stamped 1", vault(d1));
		assertEquals("stamped 2", vault(d2));
		// A completed key-in leaves nothing in TMP, the data, setting and attach files included.
		assertEquals(0, TMP.listFiles().length);
		assertEquals("", CADPeer.sync());

		// a second try is refused
		CADPeer.clickTip(search, "Open Model Information");
		CADPeer.answer("Selected EC was already KeyIned.", "OK");
		assertFalse(CADPeer.showing(ModelListOfECFrame.class));
		CADPeer.dispose(search);
	}

	@Test
	public void anECThatIsNotReleasedIsRefused() throws Exception {
		String tag = SaveModelTest.tag();
		// An EC in WIP status is refused before the list window opens.
		Window search = openEC(ec(tag, "WIP", new String[] {drawing(tag + "d1.SLDDRW", "A3", "1:1")}, true));
		CADPeer.answer("Selected EC was not Released.", "OK");
		assertFalse(CADPeer.showing(ModelListOfECFrame.class));
		CADPeer.dispose(search);
	}

	@Test
	public void aFailedDownloadOrUploadIsShownAndTheKeyInIsDoneAgain() throws Exception {
		String tag = SaveModelTest.tag();
		String d1 = drawing(tag + "d1.SLDDRW", "A3", "1:1");
		String d2 = drawing(tag + "d2.SLDDRW", "A4", "1:2");
		Window search = openEC(ec(tag, "RLS", new String[] {d1, d2}, true));
		Window list = CADPeer.waitForWindow(ModelListOfECFrame.class);
		// The same confirm button is pressed for every retry below.
		DynaButton confirm = (DynaButton) CADPeer.findAll(list, DynaButton.class).get(0);

		// a folder where the second drawing's download goes: the failure shows and the CAD is not called
		File folder = new File(TMP, tag + "d2.SLDDRW");
		// A folder with a file inside it sits at the second drawing's download path, so that
		// download fails.
		folder.mkdir();
		write(new File(folder, "kept"), "");
		CADPeer.click(confirm);
		CADPeer.answer("File transfer failed", "OK");
		assertEquals("", CADPeer.sync());
		// File.delete removes only an empty folder, so the file goes first.
		new File(folder, "kept").delete();
		folder.delete();
		File data = new File(TMP, "KeyInData.xml");
		CADPeer.click(confirm);
		assertEquals("ecKeyInModel '" + data.getPath() + "' ", CADPeer.read());
		// the CAD closed without answering: Confirm again sends the same approval and drawings once each
		CADPeer.click(confirm);
		assertEquals("ecKeyInModel '" + data.getPath() + "' ", CADPeer.read());
		String xml = xml(data);
		// Only the CREATE and APPROVAL1 fields start with name=, so exactly 2 means the second
		// Confirm added neither of them again.
		assertEquals(xml, 2, xml.split("<Field name=").length - 1);
		assertTrue(xml, xml.indexOf(keyInList(tag, d1, d2)) > -1);

		// a folder where the second drawing's upload goes: the failure shows, the stamped files stay for the CAD's next answer
		File attach = stamp(tag, d1, d2);
		// The second drawing's vault file is swapped for a folder holding a file, so its upload
		// fails.
		File stored = stored(d2);
		stored.delete();
		stored.mkdir();
		write(new File(stored, "kept"), "");
		CADPeer.send("CADForCDMS returnFromCAD '" + attach.getPath() + "'");
		CADPeer.answer("File transfer failed", "OK");
		assertTrue(list.isShowing());
		// The stamped file stays in TMP, so the same attach list can be sent again once the folder
		// is gone.
		assertEquals("stamped 2", text(new File(TMP, tag + "d2.SLDDRW")));
		new File(stored, "kept").delete();
		stored.delete();
		CADPeer.send("CADForCDMS returnFromCAD '" + attach.getPath() + "'");
		CADPeer.answer("EC KeyIn completed", "OK");
		assertTrue(CADPeer.closes(list));
		assertEquals("stamped 2", vault(d2));
		CADPeer.dispose(search);
	}

	@Test
	public void anECWithoutApprovalOfAPartWithoutFilesAndADrawingIsKeyedIn() throws Exception {
		String tag = SaveModelTest.tag();
		// A part with no file, linked together with a drawing; ec() is called without an approval.
		String part = KeyInTest.model("Solidworks Part", tag + "p1");
		String d1 = drawing(tag + "d1.SLDDRW", "A3", "1:1");
		Window search = openEC(ec(tag, "RLS", new String[] {part, d1}, false));
		Window list = CADPeer.waitForWindow(ModelListOfECFrame.class);
		File data = new File(TMP, "KeyInData.xml");
		CADPeer.click((DynaButton) CADPeer.findAll(list, DynaButton.class).get(0));
		assertEquals("ecKeyInModel '" + data.getPath() + "' ", CADPeer.read());
		// no approval, and the part has no size or scale
		String xml = xml(data);
		// The Approval record is empty, and the part's Size and Scale are blank because only
		// drawings set them.
		assertTrue(xml, xml.indexOf("<Recode rowcnt=\"0\" type=\"Approval\" /><Recode rowcnt=\"0\" type=\"KeyInList\"><Field ouid=\"" + part + "\" name=\""
				+ tag + "p1\" Size=\"\" Scale=\"\" version=\"wip\" path=\"" + TMP.getPath() + "\" /><Field ouid=\"" + d1 + "\" name=\"" + tag
				+ "d1.SLDDRW\" Size=\"A3\" Scale=\"1:1\" version=\"wip\" path=\"" + TMP.getPath() + "\" /></Recode>") > -1);

		// the CAD gives the part its first file
		write(new File(TMP, tag + "d1.SLDDRW"), "stamped 1");
		write(new File(TMP, tag + "p1.SLDPRT"), "part 1");
		File attach = new File(TMP, "attach.xml");
		// The part's entry uses the sw-part file type, and the drawing's entry comes from entry().
		write(attach, "<AttachList><Model ouid=\"" + part + "\" name=\"" + tag + "p1\"><File filetype.id=\"sw-part\" path=\""
				+ new File(TMP, tag + "p1.SLDPRT").getPath() + "\"/></Model>" + entry(d1, tag + "d1.SLDDRW") + "</AttachList>");
		CADPeer.send("CADForCDMS returnFromCAD '" + attach.getPath() + "'");
		CADPeer.answer("EC KeyIn completed", "OK");
		assertTrue(CADPeer.closes(list));
		// The part's first vault file is the one the CAD gave it.
		assertEquals("part 1", vault(part));
		assertEquals("stamped 1", vault(d1));
		CADPeer.dispose(search);
	}

	/** opens the EC search, searches, selects the EC and clicks Open */
	private static Window openEC(String ec) throws Exception {
		CADPeer.send("CADForCDMS ecSearch '1'");
		Window search = CADPeer.waitForWindow(ECSearch.class);
		CADPeer.click(search, "Search");
		final DynaTable table = (DynaTable) CADPeer.findAll(search, DynaTable.class).get(0);
		// Polls the table model for up to 50 tries of 100 ms until a row's ouid equals the EC's.
		int row = -1;
		for (int tries = 0; row < 0 && tries < 50; tries++) {
			Thread.sleep(100);
			ClassModel model = table.getClassModel();
			for (int i = 0; model != null && i < model.getRowCount(); i++)
				if (ec.equals(model.getValue(i, "ouid")))
					row = i;
		}
		final int found = row;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(found, found);
			}
		});
		CADPeer.clickTip(search, "Open Model Information");
		return search;
	}

	/** a Solidworks drawing with its file in the vault */
	static String drawing(String name, String size, String scale) throws Exception {
		DOS dos = DynaMOAD.dos;
		// The class ouid is looked up from the package name, then the class name within it.
		String drawingClass = (String) dos.getClassWithName((String) dos.getPackageWithName("Package for Solidworks").get("ouid"),
				"Solidworks Drawing").get("ouid");
		DOSChangeable drawing = new DOSChangeable();
		drawing.setClassOuid(drawingClass);
		drawing.put("name", name);
		// The number is the name up to its first dot, so "Xd1.SLDDRW" gives "Xd1"; every caller
		// passes a name with an extension.
		drawing.put("md$number", name.substring(0, name.indexOf('.')));
		// Size and Scale are stored as code item ouids, looked up by the item's name.
		drawing.put("Size", codeItem(drawingClass, "Size", size));
		drawing.put("Scale", codeItem(drawingClass, "Scale", scale));
		String ouid = dos.add(drawing);
		// The file is written under target/cad-save and uploaded as the drawing's sw-drawing
		// attachment.
		File local = new File("target/cad-save/" + name).getAbsoluteFile();
		local.getParentFile().mkdirs();
		write(local, "drawing " + name);
		HashMap file = new HashMap();
		file.put("md$filetype.id", "sw-drawing");
		file.put("md$des", local.getPath());
		DynaMOAD.dss.uploadFile(dos.attachFile(ouid, file), local.getPath(), null);
		return ouid;
	}

	private static String codeItem(String classOuid, String field, String name) throws Exception {
		// The field's code table ouid comes from its "type.ouid@class" entry; the item is then
		// looked up by name within that table.
		String code = (String) DynaMOAD.dos.getFieldWithName(classOuid, field).get("type.ouid@class");
		return (String) DynaMOAD.dos.getCodeItemWithName(code, name).get("ouid");
	}

	/** an EC in the status, linked to the models, with or without its approval (created by designer, approved by the administrator) */
	private static String ec(String tag, String status, String[] models, boolean approval) throws Exception {
		DOS dos = DynaMOAD.dos;
		DOSChangeable ec = new DOSChangeable();
		ec.setClassOuid(ObjectModelingConstruction.EC_CLASS);
		ec.put("md$number", tag + "-EC");
		ec.put("name", "Hole moved");
		ec.put("md$description", "Clash with the cover");
		// The status is set on a fresh copy after the add, then saved back with set.
		String ouid = dos.add(ec);
		ec = dos.get(ouid);
		ec.put("md$status", status);
		dos.set(ec);
		for (int i = 0; i < models.length; i++)
			dos.link(models[i], ouid, null);
		if (!approval)
			return ouid;

		// One process holding one APPROVAL1 step; the data file's CREATE field comes from the
		// process's responsible person, and its APPROVAL1 field from the step's performer.
		DOSChangeable process = new DOSChangeable();
		process.put("ouid", "process-" + tag);
		process.put("identifier", "EOAPR");
		process.put("name$responsible", "Designer (designer)");
		process.put("time.started", "2024-03-01 09:00:00");
		DOSChangeable step = new DOSChangeable();
		step.put("identifier", "APPROVAL1");
		step.put("performer", "SYSTEM.ADMINISTRATOR");
		step.put("time.closed", "2024-03-02");
		ArrayList steps = new ArrayList();
		steps.add(step);
		((WFMImpl) DynaMOAD.wfm).addProcess(ouid, process, steps);
		return ouid;
	}

	/** the data file's key-in list of the drawings d1 (A3, 1:1) and d2 (A4, 1:2) */
	private static String keyInList(String tag, String d1, String d2) {
		return "<Recode rowcnt=\"0\" type=\"KeyInList\"><Field ouid=\"" + d1 + "\" name=\"" + tag + "d1.SLDDRW\" Size=\"A3\" Scale=\"1:1\" "
				+ "version=\"wip\" path=\"" + TMP.getPath() + "\" /><Field ouid=\"" + d2 + "\" name=\"" + tag + "d2.SLDDRW\" Size=\"A4\" Scale=\"1:2\" "
				+ "version=\"wip\" path=\"" + TMP.getPath() + "\" /></Recode>";
	}

	/** the CAD stamps both drawings and writes its attach list */
	private static File stamp(String tag, String d1, String d2) throws Exception {
		// Plays the CAD: both downloads are overwritten, so the upload can be told from the
		// original.
		write(new File(TMP, tag + "d1.SLDDRW"), "stamped 1");
		write(new File(TMP, tag + "d2.SLDDRW"), "stamped 2");
		File attach = new File(TMP, "attach.xml");
		write(attach, "<AttachList>" + entry(d1, tag + "d1.SLDDRW") + entry(d2, tag + "d2.SLDDRW") + "</AttachList>");
		return attach;
	}

	private static String entry(String ouid, String name) {
		// Each attach entry points at the stamped file in TMP, under the sw-drawing file type.
		return "<Model ouid=\"" + ouid + "\" name=\"" + name + "\"><File filetype.id=\"sw-drawing\" path=\"" + new File(TMP, name).getPath()
				+ "\"/></Model>";
	}

	/** the vault file of the object's first file */
	private static File stored(String ouid) throws Exception {
		// md$path of the first listed file is relative to the vault folder under DynaHome.
		String path = (String) ((HashMap) DynaMOAD.dos.listFile(ouid).get(0)).get("md$path");
		return new File(new File(CADConstant.DynaHome, "vault"), path);
	}

	private static String vault(String ouid) throws Exception {
		return text(stored(ouid));
	}

	/** the XML file's text without the blanks between elements */
	static String xml(File file) throws Exception {
		// Drops the whitespace between tags and the XML declaration, so the substring checks do
		// not depend on layout.
		return text(file).replaceAll(">\\s+<", "><").replaceAll("<\\?xml[^>]*>", "");
	}

	/** fname=value of each field in the content, in order */
	static String fields(String xml, String content) {
		// Slices from the content's opening tag to its first </Content>; a field with fname="name"
		// and value="Hole moved" gives "name=Hole moved; ".
		String part = xml.substring(xml.indexOf("<Content name=\"" + content + "\">"));
		part = part.substring(0, part.indexOf("</Content>"));
		Matcher field = Pattern.compile("fname=\"([^\"]*)\"[^>]*? value=\"([^\"]*)\"").matcher(part);
		StringBuffer shown = new StringBuffer();
		while (field.find())
			shown.append(field.group(1)).append('=').append(field.group(2)).append("; ");
		return shown.toString();
	}

	/**
	 * Overwrites the file with the text in UTF-8.
	 */
	static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	static String text(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		byte[] bytes = new byte[(int) file.length()];
		int n = 0;
		// Loops because a single read may return fewer bytes than the file holds.
		while (n < bytes.length)
			n += in.read(bytes, n, bytes.length - n);
		in.close();
		return new String(bytes, "UTF-8");
	}
}
