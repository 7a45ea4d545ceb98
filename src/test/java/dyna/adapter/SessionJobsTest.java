/*
 * Sends logout, message and callAPI after a log-in made before each test, and checks the reply
 * line or the window shown. A message reply carries the clicked button: Yes on type 3 gives MSG 0,
 * Cancel on type 4 gives MSG 2, and OK on type 1 gives MSG -1.
 */
package dyna.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;

import javax.swing.JFrame;

import org.junit.Before;
import org.junit.Test;

/**
 * Log out, the message box and callAPI, each sent by the CAD after a log-in.
 */
public class SessionJobsTest {

	@Before
	public void logIn() throws Exception {
		CADPeer.logIn();
	}

	@Test
	public void logoutReportsTrue() throws Exception {
		CADPeer.send("CADForCDMS logout '1'");
		assertEquals("logout 'true' ", CADPeer.read());
	}

	@Test
	public void yesNoQuestionAnswersTheChosenButton() throws Exception {
		CADPeer.send("CADForCDMS message '3' 'Save now?' 'Question'");
		// answer returns the shown text, with the message and the title on separate lines, and
		// clicks Yes.
		assertEquals("Save now?\nQuestion", CADPeer.answer("Save now?", "Yes"));
		assertEquals("MSG 0", CADPeer.read());
	}

	@Test
	public void otherMessageTypesAnswerCancelOrMinusOne() throws Exception {
		CADPeer.send("CADForCDMS message '4' 'Close all?' 'Question'");
		CADPeer.answer("Close all?", "Cancel");
		assertEquals("MSG 2", CADPeer.read());

		CADPeer.send("CADForCDMS message '1' 'Saved'");
		assertEquals("Saved", CADPeer.answer("Saved", "OK"));
		assertEquals("MSG -1", CADPeer.read());
	}

	@Test
	public void callAPIOpensTheNamedFrame() throws Exception {
		CADPeer.send("CADForCDMS callAPI '1' 'javax.swing.JFrame'");
		Window frame = null;
		// Checks every 100 ms, up to 100 times, for a showing window whose class is exactly
		// JFrame, not a subclass.
		for (int tries = 0; frame == null && tries < 100; tries++) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i].isShowing() && windows[i].getClass() == JFrame.class)
					frame = windows[i];
			}
			Thread.sleep(100);
		}
		assertNotNull(frame);
		frame.dispose();
	}
}
