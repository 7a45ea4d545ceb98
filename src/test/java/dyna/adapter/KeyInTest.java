package dyna.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dyna.CADIntegration.KeyIn.KeyInInformation;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.ui.component.swing.DynaTable;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.DOS;
import dyna.framework.service.dos.DOSChangeable;

import java.awt.Window;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Title and BOM key-in (keyInSearch): the chosen drawing's key-in files, built from the layouts in the tables.
 */
public class KeyInTest {

	@Before
	public void logIn() throws Exception {
		CADPeer.logIn();
	}

	@After
	public void logOut() throws Exception {
		CADPeer.logOut();
	}

	@Test
	public void keyInSendsTheCADTheTitleAndBOMOfTheChosenDrawing() throws Exception {
		String tag = SaveModelTest.tag();
		String drawing = ECKeyInTest.drawing(tag + "d1.SLDDRW", "A3", "1:2");
		String asm = model("Solidworks Assembly", tag + "asm");
		DynaMOAD.dos.link(drawing, asm, null);
		DynaMOAD.dos.link(asm, model("Solidworks Part", tag + "p1"), null);

		CADPeer.send("CADForCDMS keyInSearch '1'");
		Window window = CADPeer.waitForWindow(KeyInInformation.class);
		final DynaTable table = (DynaTable) CADPeer.findAll(window, DynaTable.class).get(0);
		ClassModel rows = table.getClassModel();
		int row = -1;
		for (int i = 0; i < rows.getRowCount(); i++)
			if (drawing.equals(rows.getValue(i, "ouid")))
				row = i;
		final int found = row;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(found, found);
			}
		});
		CADPeer.clickTip(window, "Key In");
		File data = new File(ECKeyInTest.TMP, "KeyInData.xml");
		assertEquals("keyInModel '" + data.getPath() + "' ", CADPeer.read());
		assertTrue(CADPeer.closes(window));

		// the title and the BOM layouts of the tables, each with its fields and their fonts
		File setting = new File(ECKeyInTest.TMP, "KeyInSetting.xml");
		String xml = ECKeyInTest.xml(setting);
		assertTrue(xml, xml.startsWith("<Setting><TIT ouid=\"KMST000002\" ktype=\"TIT\" ttype=\"MST\" dsize=\"A3\" scale=\"1:1\" lname=\"TITLE\" "));
		assertTrue(xml, xml.indexOf("</TIT><BOM ouid=\"KMST000003\" ktype=\"BOM\" ttype=\"MUL\" dsize=\"A3\" scale=\"1:1\" lname=\"TITLE\" ") > -1);
		assertTrue(xml, xml.indexOf("<Field ouid=\"KMST000003\" fouid=\"KFLD000009\" ftitle=\"Part Name\" fname=\"name\" ftype=\"13\" cpx=\"050\" cpy=\"0\" "
				+ "celldir=\"L\" cwidth=\"60\" cheight=\"6\" ltype=\"1\" lstyle=\"CONTINUOUS\" lthinkness=\"0.35\" lcolor=\"BLACK\" elt=\"Y\" elb=\"Y\" "
				+ "ell=\"Y\" elr=\"Y\"><Font ouid=\"KMST000003\" fouid=\"KFLD000009\" locale=\"en\" fname=\"ARIAL\" fsize=\"3.5\" fstyle=\"REGULAR\" "
				+ "fcolor=\"BLACK\" offsetx=\"1\" offsety=\"1\" offsetz=\"0\" /></Field></BOM></Setting>") > -1);
		assertEquals(6, xml.split("<Font ").length - 1);

		// the drawing's title values, and a BOM row for each model under it
		xml = ECKeyInTest.xml(data);
		assertTrue(xml, xml.startsWith("<Data><CUSTOMSETPATH type=\"Setting\">" + setting.getPath() + "</CUSTOMSETPATH>"));
		assertTrue(xml, xml.indexOf("<Field ktype=\"KTYP000001\" ttype=\"TTYP000001\" dsize=\"DSIZ000001\" scale=\"DSCL000001\" lname=\"KLAY000001\" "
				+ "ouid=\"KMST000002\" fouid=\"KFLD000006\" ftitle=\"Size\" fname=\"Size\" value=\"A3\">A3</Field>") > -1);
		assertEquals("md$number=" + tag + "d1; name=" + tag + "d1.SLDDRW; Size=A3; Scale=1:2; ", ECKeyInTest.fields(xml, "TIT"));
		assertTrue(xml, xml.indexOf("<Recode rowcnt=\"1\"><Field fouid=\"KFLD000008\" fname=\"md$number\" ftitle=\"Part No.\" value=\""
				+ tag.toUpperCase() + "P1\">") > -1);
		assertEquals("md$number=" + tag.toUpperCase() + "ASM; name=" + tag + "asm; md$number=" + tag.toUpperCase() + "P1; name=" + tag + "p1; ",
				ECKeyInTest.fields(xml, "BOM"));
		setting.delete();
		data.delete();
	}

	static String model(String className, String name) throws Exception {
		DOS dos = DynaMOAD.dos;
		DOSChangeable model = new DOSChangeable();
		model.setClassOuid((String) dos.getClassWithName((String) dos.getPackageWithName("Package for Solidworks").get("ouid"), className)
				.get("ouid"));
		model.put("name", name);
		model.put("md$number", name.toUpperCase());
		return dos.add(model);
	}
}
