/*
 * Drives the CADForCDMS commands displayModelInsert, displayBOMSearch and invokeBOMKeyIn over the
 * CAD connection through CADPeer, as the CAD would send them. It checks each reply line and the
 * window or file the command leaves behind. The first two tests log in first. The third only
 * connects, to check the refusals for an unknown session and for a session whose log-in window was
 * closed without logging in.
 */
package dyna.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dyna.framework.client.PartInsert4CADIntegration;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Model insert, BOM search and BOM key-in: the module's checks, then the platform feature.
 */
public class PlatformDialogsTest {

	@Test
	public void modelInsertOpensForTheAskedCAD() throws Exception {
		CADPeer.logIn();
		CADPeer.send("CADForCDMS displayModelInsert '1' '1'");
		assertEquals("+OK.", CADPeer.read());
		// The second argument picks the CAD type: with '1' the insert window must show the
		// ProEngineer package.
		Window insert = CADPeer.waitForWindow(PartInsert4CADIntegration.class);
		assertTrue(CADPeer.find(insert, "Package for ProEngineer") != null);
		// The window is closed here so it does not stay open behind the next command.
		insert.dispose();
		// a CAD type that is not a number opens nothing and is not answered as done
		CADPeer.send("CADForCDMS displayModelInsert '1' 'SW'");
		String answer = CADPeer.read();
		assertTrue(answer, answer.startsWith("-ERR "));
	}

	@Test
	public void bomSearchAndBOMKeyInLeaveTheirFileInTmp() throws Exception {
		CADPeer.logIn();
		// The BOM search writes its settings under tmp in the working directory. Deleting the file
		// first means the read below proves that this call wrote it.
		File file = new File(System.getProperty("user.dir"), "tmp/BOMInit_SW.ini");
		file.delete();
		CADPeer.send("CADForCDMS displayBOMSearch '1' '0' '3'");
		assertEquals("bomSearchResult true", CADPeer.read());
		// The search's third argument, 3, must come back as bominfo=3 in the file.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").indexOf("bominfo=3") > -1);

		CADPeer.send("CADForCDMS invokeBOMKeyIn '1' '1' '2'");
		String answer = CADPeer.read();
		// Key-in with CAD type '1' answers +OK and a path ending in BOMInit_PE.ini, a different
		// file from the search's BOMInit_SW.ini.
		assertTrue(answer, answer.startsWith("+OK ") && answer.endsWith("BOMInit_PE.ini"));
		// With '6' as the CAD type the search reports false instead of true.
		CADPeer.send("CADForCDMS displayBOMSearch '1' '6' '3'");
		assertEquals("bomSearchResult false", CADPeer.read());
	}

	@Test
	public void anUnknownSessionOrNoLogInIsRefused() throws Exception {
		CADPeer.connect();
		CADPeer.drain();
		// Session '9' is not the one the daemon opened, so both commands are refused before any
		// window opens.
		CADPeer.send("CADForCDMS displayModelInsert '9' '0'");
		assertEquals("-ERR Session not found.", CADPeer.read());
		CADPeer.send("CADForCDMS displayBOMSearch '9' '0' '1'");
		assertEquals("-ERR Session not found.", CADPeer.read());

		CADPeer.send("CADForCDMS displayLogin '1' 'dyna.CADIntegration.CADInterface.SOLIDWORKS'");
		final dyna.CADIntegration.ui.LogIn login = (dyna.CADIntegration.ui.LogIn) CADPeer.waitForWindow(dyna.CADIntegration.ui.LogIn.class);
		// closeEvent runs on the event thread because it touches Swing. invokeLater returns at
		// once, so answer below can click the license message the close raises.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				login.closeEvent();
			}
		});
		CADPeer.answer("License is not Available.", "OK");
		CADPeer.drain();
		// Session '1' exists but was never logged into, so the refusal differs from the
		// unknown-session one.
		CADPeer.send("CADForCDMS displayModelInsert '1' '0'");
		assertEquals("-ERR Not logged in.", CADPeer.read());
		CADPeer.send("CADForCDMS displayBOMSearch '1' '0' '1'");
		assertEquals("-ERR Not logged in.", CADPeer.read());
	}
}
