/*
 * Tests the migration of CAD files already on disk. Before each test the client logs in and the
 * SOLIDWORKS interface's part and assembly class ouids are looked up. Each test writes fake CAD
 * files to a temporary folder and sends migrationModel commands whose info XML is built by info.
 * The client then replies with the next file's path or shows Save completed. The tests check the
 * stored models, the vault copies, links, quantities and logs, and the version rule: a stored
 * model at the same or an older version is skipped, while a newer or wip version replaces it and
 * is linked again under its old parents. The log files are removed after each test.
 */
package dyna.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADInterface.SOLIDWORKS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.DOS;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Migration of existing CAD files: the file chooser, the CAD's info XML for each file, and the version rule
 * that skips or replaces a model already stored under the same name.
 */
public class MigrationTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DOS dos;
	private String part;
	private String assembly;
	/**
	 * The base-36 nanoTime makes file and model names unique to this test run, so their models and
	 * logs can be found by name.
	 */
	private String id = Long.toString(System.nanoTime(), 36).toUpperCase();

	@Before
	public void logIn() throws Exception {
		CADPeer.logIn();
		dos = DynaMOAD.dos;
		SOLIDWORKS cii = new SOLIDWORKS();
		String pkg = (String) dos.getPackageWithName(cii.getPackageName()).get("ouid");
		part = (String) dos.getClassWithName(pkg, cii.getPartClassName()).get("ouid");
		assembly = (String) dos.getClassWithName(pkg, cii.getAssemblyClassName()).get("ouid");
	}

	/** removes this test's logs, and the log folder when nothing else is in it */
	@After
	public void removeLogs() {
		// The log folder is listed to find this run's log files by their id.
		File logs = new File(CADConstant.DynaHome, "log");
		String[] names = logs.list();
		for (int i = 0; names != null && i < names.length; i++) {
			// Log names start with a letter before the id, as in A<id>_1, so the id is found at
			// index 1 and never at 0.
			if (names[i].indexOf(id) > 0)
				new File(logs, names[i]).delete();
		}
		// File.delete removes a folder only when it is empty, so logs from other runs keep it.
		logs.delete();
	}

	@Test
	public void chosenFilesAreMigratedOneByOneWithFilesStructureAndLog() throws Exception {
		// The files have different sizes, so a vault copy's length shows which file was stored.
		File asm = model("A" + id + ".sldasm", 3000);
		File prt = model("P" + id + ".sldprt", 5000);
		File jpg = model("A" + id + ".jpg", 700);
		CADPeer.send("CADForCDMS fileSelect '1'");
		final JFileChooser chooser = waitForChooser();
		final File[] chosen = { asm, prt };
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFiles(chosen);
				chooser.approveSelection();
			}
		});
		String setFile = new File(CADConstant.DynaHome, "conf/MigrationSetFile.xml").getPath();
		// Only the first chosen file is named; the next path comes in the reply to its info XML.
		assertEquals("migrationModel '" + setFile + "' '" + asm.getPath() + "' ", CADPeer.read());

		// the assembly's info XML brings its part along, with the structure and a preview to attach
		String xml = info(asm.getName() + "|sw-assembly|1|" + prt.getName() + "|sw-part|1", "<Parent ouid='NEW' name='" + asm.getName()
				+ "' count=''><Child ouid='NEW' name='" + prt.getName() + "' count='2'/></Parent>", "<Model name='" + asm.getName()
				+ "'><File filetype.id='jpg' path='" + jpg.getPath() + "'/></Model>");
		// The info XML holds both models, a structure with a count of 2, and the jpg to attach to
		// the assembly.
		CADPeer.send("CADForCDMS migrationModel '1' '" + xml + "'");
		assertEquals("migrationModel '" + setFile + "' '" + prt.getPath() + "' ", CADPeer.read());
		// the part is stored already, at the same released version: skipped and logged
		CADPeer.send("CADForCDMS migrationModel '1' '" + info(prt.getName() + "|sw-part|1", "", "") + "'");
		// The part was already stored through the assembly's XML at version 1, so it is skipped
		// and listed in the duplicated log.
		assertEquals("Save completed", CADPeer.answer("Save completed", "OK"));

		String asmOuid = only(assembly, asm.getName());
		String prtOuid = only(part, prt.getName());
		assertEquals("1", dos.get(asmOuid).get("vf$version"));
		assertEquals("RLS", dos.getStatus(asmOuid));
		ArrayList files = dos.listFile(asmOuid);
		// The two files are the assembly's CAD file and the attached jpg, in that order.
		assertEquals(2, files.size());
		assertEquals(asm.length(), vault(files, 0).length());
		assertEquals(jpg.length(), vault(files, 1).length());
		assertEquals(prt.length(), vault(dos.listFile(prtOuid), 0).length());
		ArrayList link = (ArrayList) dos.listLinkFrom(asmOuid, null).get(0);
		assertEquals(prtOuid, link.get(0));
		// Element 1 of the link is the link object's ouid. Its Quantity comes from count='2' in
		// the structure.
		assertEquals("2", dos.get((String) link.get(1)).get("Quantity"));
		assertTrue(log("A" + id + "_1").exists());
		assertEquals("[The list of model that was duplicated]\n\n" + prt.getName() + "\n", read(log("P" + id + "_1")));

		// the CAD's message box still works after a migration
		CADPeer.send("CADForCDMS message '1' 'Migrated'");
		assertEquals("Migrated", CADPeer.answer("Migrated", "OK"));
		// The message box still answers the CAD, with MSG -1 after OK.
		assertEquals("MSG -1", CADPeer.read());
	}

	@Test
	public void cancellingTheChooserSendsNothing() throws Exception {
		CADPeer.send("CADForCDMS fileSelect '1'");
		final JFileChooser chooser = waitForChooser();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.cancelSelection();
			}
		});
		// After a cancel, no migrationModel line arrives within a second.
		assertNull(CADPeer.read(1000));
		assertTrue(!chooser.isShowing());
	}

	@Test
	public void storedReleasedVersionSkipsTheSameOrOlderAndIsReplacedByANewerOrWip() throws Exception {
		String name = "V" + id + ".sldprt";
		model(name, 100);
		// The first store is at version 2, which becomes the stored version for the steps below.
		migrate(info(name + "|sw-part|2", "", ""));
		String first = only(part, name);

		migrate(info(name + "|sw-part|2", "", ""));
		migrate(info(name + "|sw-part|1", "", ""));
		// Version 2 again and version 1 are both skipped, so the model keeps the same ouid.
		assertEquals(first, only(part, name));
		assertEquals("[The list of model that was duplicated]\n\n" + name + "\n", read(log("V" + id + "_2")));

		// Version 3 is newer, so it replaces the model with a new ouid.
		migrate(info(name + "|sw-part|3", "", ""));
		String third = only(part, name);
		assertTrue(!third.equals(first));
		assertEquals("3", dos.get(third).get("vf$version"));
		assertEquals("[The list of model that was exchanged]\n\n" + name + "\n", read(log("V" + id + "_4")));

		// wip replaces even the stored version 3, and the new model's status is WIP.
		migrate(info(name + "|sw-part|wip", "", ""));
		String wip = only(part, name);
		assertTrue(!wip.equals(third));
		assertEquals("wip", dos.get(wip).get("vf$version"));
		assertEquals("WIP", dos.getStatus(wip));
	}

	@Test
	public void replacedModelIsLinkedAgainToItsOldParents() throws Exception {
		String asm = "R" + id + ".sldasm";
		String prt = "S" + id + ".sldprt";
		model(asm, 100);
		model(prt, 100);
		migrate(info(asm + "|sw-assembly|1|" + prt + "|sw-part|1", "<Parent ouid='NEW' name='" + asm + "' count=''><Child ouid='NEW' name='"
				+ prt + "' count='3'/></Parent>", ""));
		String oldPart = only(part, prt);

		// Version 2 replaces the part stored at version 1. The assembly's single link must move to
		// the new part and keep Quantity 3.
		migrate(info(prt + "|sw-part|2", "", ""));
		String newPart = only(part, prt);
		assertTrue(!newPart.equals(oldPart));
		ArrayList links = dos.listLinkFrom(only(assembly, asm), null);
		assertEquals(1, links.size());
		assertEquals(newPart, ((ArrayList) links.get(0)).get(0));
		assertEquals("3", dos.get((String) ((ArrayList) links.get(0)).get(1)).get("Quantity"));
	}

	@Test
	public void modelSkippedByTheVersionRuleIsStillLinkedUnderItsAssembly() throws Exception {
		String asm = "G" + id + ".sldasm";
		String shaft = "H" + id + ".sldprt";
		String bolt = "B" + id + ".sldprt";
		model(asm, 100);
		model(shaft, 100);
		model(bolt, 100);
		// The shaft is stored first at version 3, so the assembly's version 3 shaft is skipped but
		// must still be linked with count 2.
		migrate(info(shaft + "|sw-part|3", "", ""));
		String models = asm + "|sw-assembly|1|" + shaft + "|sw-part|3|" + bolt + "|sw-part|1";
		String structure = "<Parent ouid='NEW' name='" + asm + "' count=''><Child ouid='NEW' name='" + shaft + "' count='2'/><Child ouid='NEW' name='"
				+ bolt + "' count='1'/></Parent>";
		migrate(info(models, structure, ""));
		// the same again: the assembly itself is skipped too, and its links are not doubled
		migrate(info(models, structure, ""));

		ArrayList links = dos.listLinkFrom(only(assembly, asm), null);
		// Two links, not four, show that the repeated migration added no links.
		assertEquals(2, links.size());
		HashMap counts = new HashMap();
		for (int i = 0; i < links.size(); i++) {
			ArrayList link = (ArrayList) links.get(i);
			counts.put(link.get(0), dos.get((String) link.get(1)).get("Quantity"));
		}
		assertEquals("2", counts.get(only(part, shaft)));
		assertEquals("1", counts.get(only(part, bolt)));
	}

	private File model(String name, int size) throws Exception {
		File file = new File(folder.getRoot(), name);
		FileWriter out = new FileWriter(file);
		// The letters a to z are written in a cycle; only the file's length matters, since vault
		// copies are compared by length.
		for (int i = 0; i < size; i++)
			out.write('a' + i % 26);
		out.close();
		return file;
	}

	/** the CAD's info XML: models as name|type|version triples, the CAD structure and the attach list */
	private String info(String models, String structure, String attach) throws Exception {
		// The string is read in steps of three: name, type, version. For example,
		// x.sldprt|sw-part|2 gives one Model with md$number x and vf$version 2. Each name needs a
		// dot, and the count must be a multiple of three.
		String[] m = models.split("\\|");
		StringBuffer xml = new StringBuffer("<CDMS><ModelList>");
		for (int i = 0; i < m.length; i += 3) {
			xml.append("<Model name='").append(m[i]).append("' ouid='NEW' oldname='' isLocking='false'><Type>").append(m[i + 1]).append("</Type><Path>")
					.append(folder.getRoot().getPath()).append("</Path><FieldList><Field name='md$number'>").append(m[i].substring(0, m[i].indexOf('.')))
					.append("</Field><Field name='vf$version'>").append(m[i + 2]).append("</Field></FieldList></Model>");
		}
		xml.append("</ModelList><Structure><CAD>").append(structure).append("</CAD></Structure><AttachList>").append(attach).append("</AttachList></CDMS>");
		// The XML goes into a temp file in the folder, and the file's path is what the command
		// carries.
		File file = File.createTempFile("info", ".xml", folder.getRoot());
		FileWriter out = new FileWriter(file);
		out.write(xml.toString());
		out.close();
		return file.getPath();
	}

	/** the CAD answers a file alone: the migration ends there */
	private void migrate(String xml) throws Exception {
		CADPeer.send("CADForCDMS migrationModel '1' '" + xml + "'");
		// After OK, the test polls for up to 100 × 50 ms = 5 s until the box is gone, so the next
		// migration does not find the old box.
		Window box = CADPeer.waitForWindow("Save completed");
		CADPeer.answer("Save completed", "OK");
		for (int tries = 0; box.isShowing() && tries < 100; tries++)
			Thread.sleep(50);
	}

	private String only(String classOuid, String name) throws Exception {
		HashMap conditions = new HashMap();
		conditions.put(dos.getFieldWithName(classOuid, "name").get("ouid"), name);
		ArrayList rows = dos.list(classOuid, conditions);
		// Asserts there is exactly one stored model with that name, which is the point of the
		// version rule, and returns its ouid from column 0.
		assertEquals(1, rows.size());
		return (String) ((ArrayList) rows.get(0)).get(0);
	}

	private File vault(ArrayList files, int i) {
		// Vault copies sit under the working directory at the file's md$path.
		return new File(System.getProperty("user.dir"), "vault/" + ((HashMap) files.get(i)).get("md$path"));
	}

	private File log(String name) {
		return new File(CADConstant.DynaHome, "log/" + name + ".log");
	}

	private String read(File file) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private JFileChooser waitForChooser() throws Exception {
		// Polls up to 100 times every 100 ms, about 10 s, for any showing window that holds a
		// JFileChooser.
		for (int tries = 0; tries < 100; tries++) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				ArrayList found = CADPeer.findAll(windows[i], JFileChooser.class);
				if (windows[i].isShowing() && !found.isEmpty())
					return (JFileChooser) found.get(0);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No file chooser");
	}
}
