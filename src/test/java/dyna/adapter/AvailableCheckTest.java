/*
 * Drives the availableCheck command with info files whose rows carry the ouid "NEW" or an empty
 * one. A file where every row has an ouid gets a single true answer and shows no window. A row
 * with no ouid raises a "Fix it?" box, and the test tries each of its three answers. The Yes path
 * goes through the AvailableModel window, a rename in AddDetail and the CAD's returnFromCAD before
 * Confirm. sync after each step shows exactly which lines the program sent.
 */
package dyna.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import dyna.CADIntegration.ui.AddDetail;
import dyna.CADIntegration.ui.AvailableModel;

import java.awt.Window;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The availability check before saving (availableCheck): every row needs an ouid, NEW counts.
 */
public class AvailableCheckTest {

	@Before
	public void logIn() throws Exception {
		CADPeer.logIn();
	}

	@After
	public void logOut() throws Exception {
		CADPeer.logOut();
	}

	@Test
	public void rowsThatAllHaveAnOuidAnswerTrueWithoutAWindowInTheSessionNamed() throws Exception {
		String tag = SaveModelTest.tag();
		// "NEW" counts as an ouid, so all three rows pass.
		String xml = SaveModelTest.info(SaveModelTest.models(tag), tag, "NEW", "NEW", "NEW");
		// Session '2' is not logged in, so the program shows a box and sends nothing.
		CADPeer.send("CADForCDMS availableCheck '2' '" + xml + "'");
		CADPeer.answer("Session not found.", "OK");
		assertEquals("", CADPeer.sync());

		CADPeer.send("CADForCDMS availableCheck '1' '" + xml + "'");
		assertEquals("availableCheckResult 'true' ", CADPeer.read());
		assertEquals("", CADPeer.sync());
		assertFalse(CADPeer.showing(AvailableModel.class));
	}

	@Test
	public void aRowWithoutAnOuidAsksToFixIt() throws Exception {
		String tag = SaveModelTest.tag();
		// The second part's row has an empty ouid and is the row the check flags.
		String xml = SaveModelTest.info(SaveModelTest.models(tag), tag, "NEW", "NEW", "");

		// No: the CAD hears false
		CADPeer.send("CADForCDMS availableCheck '1' '" + xml + "'");
		// answer() joins the box's message strings with newlines: the heading, the question and
		// the flagged file name.
		assertEquals("Invalid Model found.\nFix it?\n" + tag + "p2.SLDPRT", CADPeer.answer("Fix it?", "No"));
		assertEquals("availableCheckResult 'false' \n", CADPeer.sync());
		assertFalse(CADPeer.showing(AvailableModel.class));

		// Cancel: nothing is sent
		CADPeer.send("CADForCDMS availableCheck '1' '" + xml + "'");
		CADPeer.answer("Fix it?", "Cancel");
		assertEquals("", CADPeer.sync());
		assertFalse(CADPeer.showing(AvailableModel.class));

		// Yes: the window shows, and Open on the row opens the model window to rename it; once the CAD has
		// renamed it, the row is valid and Confirm answers true
		CADPeer.send("CADForCDMS availableCheck '1' '" + xml + "'");
		CADPeer.answer("Fix it?", "Yes");
		Window window = CADPeer.waitForWindow(AvailableModel.class);
		// Row 2 is the part with no ouid; opening it leads to the model window used to rename it.
		CADPeer.selectRow(window, 2);
		CADPeer.clickTip(window, "Open Model Information");
		AddDetail detail = (AddDetail) CADPeer.waitForWindow(AddDetail.class);
		String name = RenameModelTest.generate(detail, 0);
		NewModelTest.click(NewModelTest.button(detail, "Save Model"));
		// The rename XML goes into the folder of the info file, named after the generated name.
		assertEquals("renameModel '" + new File(xml).getParent() + File.separator + name + ".xml' ", CADPeer.read());
		// The CAD's reply closes the model window and produces no line of its own.
		CADPeer.send("CADForCDMS returnFromCAD 'true' 'SLDPRT'");
		assertEquals("", CADPeer.sync());
		assertFalse(detail.isShowing());
		NewModelTest.click(NewModelTest.button(window, "Confirm"));
		assertEquals("availableCheckResult 'true' \n", CADPeer.sync());
		assertFalse(CADPeer.showing(AvailableModel.class));
	}
}
