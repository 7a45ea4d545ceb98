package dyna.framework.service.dos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dyna.CADIntegration.CADInterface.CADIntegrationImpl;
import dyna.CADIntegration.CADInterface.SOLIDWORKS;
import dyna.adapter.CADPeer;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.DOS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

/**
 * The object store's rules that the jobs rest on, on the SolidWorks classes that the start builds.
 */
public class DOSRulesTest {
	private DOS dos;
	private String assembly;
	private String part;
	private String ps;

	@Before
	public void start() throws Exception {
		CADPeer.connect();
		dos = DynaMOAD.dos;
		CADIntegrationImpl cii = new SOLIDWORKS();
		String pkg = (String) dos.getPackageWithName(cii.getPackageName()).get("ouid");
		assembly = (String) dos.getClassWithName(pkg, cii.getAssemblyClassName()).get("ouid");
		part = (String) dos.getClassWithName(pkg, cii.getPartClassName()).get("ouid");
		ps = (String) dos.getClassWithName(pkg, cii.getPSClassName()).get("ouid");
	}

	private String add(String classOuid, String number) throws Exception {
		DOSChangeable object = new DOSChangeable();
		object.setClassOuid(classOuid);
		object.put("md$number", number);
		object.put("name", number.toLowerCase());
		return dos.add(object);
	}

	private String field(String classOuid, String name) throws Exception {
		return (String) dos.getFieldWithName(classOuid, name).get("ouid");
	}

	@Test
	public void listRowsStartWithTheOuidAndMeetWildcardAndWipConditions() throws Exception {
		String first = add(part, "LIST-PRT-1");
		String second = add(part, "LIST-PRT-2");
		assertEquals("wip", dos.get(first).get("vf$version"));
		assertEquals("WIP", dos.getStatus(first));

		String number = field(part, "md$number");
		HashMap conditions = new HashMap();
		conditions.put(number, "LIST-PRT-*");
		conditions.put("version.condition.type", "wip");
		ArrayList rows = dos.list(part, new ArrayList(Arrays.asList(new String[] {number})), conditions);
		assertEquals(2, rows.size());
		ArrayList row = (ArrayList) rows.get(0);
		assertTrue(first.equals(row.get(0)) || second.equals(row.get(0)));
		assertTrue(((String) row.get(1)).startsWith("LIST-PRT-"));

		DOSChangeable released = dos.get(second);
		released.put("vf$version", "1");
		assertTrue(released.isChanged());
		dos.set(released);
		// a released object is the working (latest) version of its line too
		assertEquals(2, dos.list(part, null, conditions).size());
	}

	@Test
	public void linksCarryTheirAttributesAndGoWithUnlinkAndRemove() throws Exception {
		String asm = add(assembly, "LINK-ASM");
		String prt1 = add(part, "LINK-PRT-1");
		String prt2 = add(part, "LINK-PRT-2");
		dos.link(asm, prt1, quantity("2"));
		dos.link(asm, prt2, quantity("3"));

		ArrayList rows = dos.listLinkFrom(asm, new ArrayList(Arrays.asList(new String[] {field(ps, "Quantity")})));
		assertEquals(2, rows.size());
		ArrayList row = (ArrayList) rows.get(0);
		assertEquals(prt1.equals(row.get(0)) ? "2" : "3", row.get(1));
		assertEquals(asm, ((ArrayList) dos.listLinkTo(prt1).get(0)).get(0));
		assertEquals(Arrays.asList(new String[] {prt1, prt2}), dos.listLinkForCADIntegration(asm));

		dos.unlink(asm, prt2);
		assertEquals(Arrays.asList(new String[] {prt1}), dos.listLinkForCADIntegration(asm));
		dos.remove(prt1);
		assertNull(dos.listLinkForCADIntegration(asm));
	}

	private DOSChangeable quantity(String count) {
		DOSChangeable attributes = new DOSChangeable();
		attributes.setClassOuid(ps);
		attributes.put("Quantity", count);
		return attributes;
	}

	@Test
	public void aFileIsCheckedInUntilCheckedOutAndCheckInRaisesItsVersion() throws Exception {
		String asm = add(assembly, "FILE-ASM");
		HashMap info = new HashMap();
		info.put("md$filetype.id", "SWASM");
		info.put("md$description", "/models/file-asm.sldasm");
		assertEquals(asm + "/file-asm.sldasm", dos.attachFile(asm, info));
		HashMap record = (HashMap) dos.listFile(asm).get(0);
		assertNull(record.get("md$checkedout.date"));
		try {
			dos.checkinFile(asm, record);
			fail("a file that is not checked out was checked in");
		} catch (IIPRequestException e) {
		}

		dos.checkoutFile(asm, record);
		record = (HashMap) dos.listFile(asm).get(0);
		assertNotNull(record.get("md$checkedout.date"));
		dos.cancelCheckoutFile(asm, record);
		assertNull(((HashMap) dos.listFile(asm).get(0)).get("md$checkedout.date"));

		dos.checkoutFile(asm, record);
		dos.checkinFile(asm, record);
		record = (HashMap) dos.listFile(asm).get(0);
		assertEquals("2", record.get("md$version"));
		assertTrue(((String) record.get("md$checkedin.date")).compareTo((String) record.get("md$checkedout.date")) > 0);
	}
}
