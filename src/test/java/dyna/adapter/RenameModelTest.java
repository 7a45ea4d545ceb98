/*
 * Tests renameModel and getOLDName as sent by the CAD. renameModel opens AddDetail on an info file
 * written under target/rename. Generate Name fills the name, and Save Model sends the CAD a
 * renameModel line naming an XML file with the new name, the ouid and the old name. After the CAD
 * answers returnFromCAD true, the window closes and table dupmst holds a row of company, old name
 * and new name. map and mapping write and read that table directly. Each test logs in before and
 * logs out after.
 */
package dyna.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dyna.CADIntegration.ui.AddDetail;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.dos.DOSChangeable;
import dyna.v3.dao.DynaCell;
import dyna.v3.dao.DynaSet;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Rename a model (renameModel: AddDetail in rename mode, the name mapping in table dupmst) and get
 * its old name back (getOLDName).
 */
public class RenameModelTest {

	@Before
	public void logIn() throws Exception {
		CADPeer.logIn();
	}

	@After
	public void logOut() throws Exception {
		CADPeer.logOut();
	}

	@Test
	public void renameSendsTheNewNameToTheCADAndKeepsTheMapping() throws Exception {
		// A fresh tag keeps the old name unique, since dupmst rows are found by company and old
		// name.
		String old = SaveModelTest.tag() + ".SLDPRT";
		AddDetail detail = open("NEW", old);
		// wide enough for the remarks area (450 wide)
		assertTrue(detail.getWidth() > 450);
		// Company index 0 is the own company. The generated name is also the base name of the XML
		// file checked below.
		String name = generate(detail, 0);
		NewModelTest.click(NewModelTest.button(detail, "Save Model"));

		File xml = new File(folder(old), name + ".xml");
		assertEquals("renameModel '" + xml + "' ", CADPeer.read());
		String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
		assertTrue(text, text.indexOf("<Model name=\"" + name + "\" ouid=\"NEW\" oldname=\"" + old + "\"") > -1);
		// Acting as the CAD, this reports the save as done, which closes the window and stores the
		// mapping.
		CADPeer.send("CADForCDMS returnFromCAD 'true' 'SLDPRT'");
		waitUntilClosed(detail);
		// The own company's rows use COMP000001. The stored new name carries the SLDPRT extension
		// of the old one.
		assertEquals(name + ".SLDPRT", mapping("COMP000001", old));
	}

	@Test
	public void oldNameOfARenamedModelComesBackAndItsCheckOutIsCancelled() throws Exception {
		String tag = SaveModelTest.tag();
		File dir = SaveModelTest.saveNew(tag);
		String part = SaveModelTest.ouidOf(tag + "p1.SLDPRT");
		// p1 is mapped from an old .prt name under COMP000002 and then checked out by the
		// logged-in user.
		map("COMP000002", tag + "old.prt", tag + "p1.SLDPRT");
		SaveModelTest.checkOut(part);

		CADPeer.send("CADForCDMS getOLDName '1' '" + new File(dir, tag + "p1.SLDPRT") + "' '" + part + "'");
		// getOLDName answers the mapped old name and cancels p1's check-out, so its file has no
		// check-out date afterwards.
		assertEquals("+getOLDName:" + tag + "old.prt", CADPeer.read());
		assertNull(((HashMap) DynaMOAD.dos.listFile(part).get(0)).get("md$checkedout.date"));

		// The assembly has no dupmst row, so the answer is -ERROR.
		CADPeer.send("CADForCDMS getOLDName '1' '" + tag + "asm.SLDASM' '" + SaveModelTest.ouidOf(tag + "asm.SLDASM") + "'");
		assertEquals("-ERROR", CADPeer.read());
	}

	@Test
	public void generateNameTakesTheMappedModelOnlyForAnotherCompany() throws Exception {
		String tag = SaveModelTest.tag();
		String old = tag + "old.SLDPRT";
		String mapped = model(tag + "m.SLDPRT");
		// The partner company COMP000002 maps the old name to the stored model m.
		map("COMP000002", old, tag + "m.SLDPRT");
		AddDetail detail = open("NEW", old);

		// The own company gets a fresh 0001- number with twelve digits. The partner takes the
		// mapped model's name without extension, and its number fills md$number.
		assertTrue(generate(detail, 0).matches("0001-\\d{12}"));
		assertEquals(tag + "m", generate(detail, 1));
		assertEquals(tag + "m.SLDPRT", NewModelTest.field(detail, "md$number").getText());
		NewModelTest.click(NewModelTest.button(detail, "Save Model"));
		File xml = new File(folder(old), tag + "m.xml");
		assertEquals("renameModel '" + xml + "' ", CADPeer.read());
		String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
		// The XML carries the mapped model's ouid instead of NEW.
		assertTrue(text, text.indexOf("ouid=\"" + mapped + "\" oldname=\"" + old + "\"") > -1);
		CADPeer.dispose(detail);
	}

	@Test
	public void aParentThatIsNotWorkingIsRefused() throws Exception {
		String old = SaveModelTest.tag() + ".SLDPRT";
		String parent = model(old);
		// The first rename with the model as parent opens normally and is closed. Only after that
		// is the model made RLS at version 1.
		CADPeer.dispose(open(parent, old));

		DOSChangeable released = DynaMOAD.dos.get(parent);
		released.put("md$status", "RLS");
		released.put("vf$version", "1");
		DynaMOAD.dos.set(released);
		CADPeer.send("CADForCDMS renameModel '1' '" + parent + "' 'sw-part' '" + info(old) + "'");
		assertEquals("The status of Parents Model is not Working", CADPeer.answer("not Working", "OK"));
		// After the refusal sync must come back empty, and no AddDetail may be showing.
		assertEquals("", CADPeer.sync());
		assertFalse(CADPeer.showing(AddDetail.class));
	}

	@Test
	public void aModelWithoutATypeGetsANameAndTheUserPicksItsType() throws Exception {
		String old = SaveModelTest.tag() + ".SLDPRT";
		// An empty Type element still lets a name be generated. Save Model is enabled once a class
		// is picked from the type list.
		CADPeer.send("CADForCDMS renameModel '1' 'NEW' 'sw-part' '" + info(old, "") + "'");
		AddDetail detail = (AddDetail) CADPeer.waitForWindow(AddDetail.class);
		assertTrue(generate(detail, 0).matches("0001-\\d{12}"));
		NewModelTest.select(detail, "Solidworks Part");
		assertTrue(NewModelTest.button(detail, "Save Model").isEnabled());
		CADPeer.dispose(detail);
	}

	/** the rename window on the CAD's info file of one new part model */
	private static AddDetail open(String parent, String old) throws Exception {
		CADPeer.send("CADForCDMS renameModel '1' '" + parent + "' 'sw-part' '" + info(old) + "'");
		return (AddDetail) CADPeer.waitForWindow(AddDetail.class);
	}

	private static File folder(String old) {
		// Made absolute because the renameModel line is compared against paths built from this
		// folder.
		File dir = new File("target/rename/" + old).getAbsoluteFile();
		dir.mkdirs();
		return dir;
	}

	private static File info(String old) throws Exception {
		return info(old, "<Type>sw-part</Type>");
	}

	/** the info file with the given Type element, or none */
	private static File info(String old, String type) throws Exception {
		// Rewrites info.xml on each call. The single model is NEW with an empty oldname, and the
		// folder is its Path.
		File file = new File(folder(old), "info.xml");
		FileOutputStream out = new FileOutputStream(file);
		out.write(("<CDMS><ModelList><Model name=\"" + old + "\" ouid=\"NEW\" oldname=\"\" isLocking=\"true\">" + type + "<Path>"
				+ file.getParent() + "</Path></Model></ModelList></CDMS>").getBytes("UTF-8"));
		out.close();
		return file;
	}

	/** picks the company (0 own, 1 partner), clicks Generate Name and gives the name */
	static String generate(final AddDetail detail, final int company) throws Exception {
		// invokeAndWait sets the combo box on the event thread and waits, so the click below sees
		// the chosen company.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				detail.getCompComboBox().setSelectedIndex(company);
			}
		});
		NewModelTest.click(NewModelTest.generateButton(detail));
		return NewModelTest.field(detail, "name").getText();
	}

	private static void waitUntilClosed(Window window) throws Exception {
		CADPeer.sync();
		// Polls up to 50 times at 100 ms, about five seconds, for the window to close.
		for (int tries = 0; window.isShowing() && tries < 50; tries++)
			Thread.sleep(100);
		assertFalse(window.isShowing());
	}

	/** a working part model with the name as its name and number */
	private static String model(String name) throws Exception {
		DOSChangeable model = new DOSChangeable();
		model.setClassOuid(SaveModelTest.classOuid("Solidworks Part"));
		model.put("name", name);
		model.put("md$number", name);
		// dos.add stores the model and its ouid is returned.
		return DynaMOAD.dos.add(model);
	}

	private static DynaSet dupmst() {
		DynaSet ds = new DynaSet();
		String[] columns = {"comcod", "omodnm", "mmodnm"};
		for (int i = 0; i < columns.length; i++) {
			DynaCell cell = new DynaCell();
			cell.setColumnName(columns[i]);
			// comcod and omodnm are where columns, so a row is found by company and old name.
			// mmodnm holds the new name.
			cell.setWhere(i < 2);
			ds.addCell(cell);
		}
		ds.setDBTableName("dupmst");
		return ds;
	}

	/** a mapping row as AddDetail keeps it */
	private static void map(String company, String oldName, String newName) throws Exception {
		DynaSet ds = dupmst();
		ds.setVariable(company, "comcod");
		ds.setVariable(oldName, "omodnm");
		ds.setVariable(newName, "mmodnm");
		// invoke applies the three set values to dupmst.
		ds.invoke();
	}

	private static Object mapping(String company, String oldName) throws Exception {
		DynaSet ds = dupmst();
		ds.setVariable(company, "comcod");
		ds.setVariable(oldName, "omodnm");
		// retrieve loads the row matching company and old name, and getObject reads its mmodnm.
		ds.retrieve();
		return ds.getObject("mmodnm");
	}
}
