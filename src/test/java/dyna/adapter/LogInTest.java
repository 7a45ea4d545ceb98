/*
 * Drives the login dialog that displayLogin opens for SOLIDWORKS. Before each test the client
 * connects, the dialog is awaited, and its first two text components are taken as the user and
 * password fields. One test logs in with the right password and expects loginResult true, a
 * licence refusal box and then false. The other checks that empty or wrong entries keep the dialog
 * open without a reply, and that Escape reports false.
 */
package dyna.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

public class LogInTest {
	private Window login;
	private JTextComponent userField;
	private JTextComponent passwordField;

	@Before
	public void openLogIn() throws Exception {
		CADPeer.connect();
		CADPeer.drain();
		CADPeer.send("CADForCDMS displayLogin '1' 'dyna.CADIntegration.CADInterface.SOLIDWORKS'");
		login = CADPeer.waitForWindow(dyna.CADIntegration.ui.LogIn.class);
		// Taking the fields by position means the first text component found must be the user
		// field and the second the password field.
		ArrayList fields = CADPeer.findAll(login, JTextComponent.class);
		userField = (JTextComponent) fields.get(0);
		passwordField = (JTextComponent) fields.get(1);
	}

	@Test
	public void rightPasswordReportsTrueToTheCADThenTheLicenceIsRefused() throws Exception {
		CADPeer.setText(userField, "SYSTEM.ADMINISTRATOR");
		CADPeer.setText(passwordField, "manager");
		CADPeer.click(login, "login");
		assertEquals("loginResult 'true' ", CADPeer.read());
		assertEquals("License is not Available.", CADPeer.answer("License is not Available.", "OK"));
		// The licence refusal is followed by a bare false line to the CAD.
		assertEquals("false", CADPeer.read());
		assertTrue(!login.isShowing());
	}

	@Test
	public void badEntriesKeepTheDialogAndEscapeReportsFalse() throws Exception {
		CADPeer.click(login, "login");
		// After the short pause, the login dialog must be the only dialog showing, so empty
		// entries raise no message box.
		Thread.sleep(500);
		assertEquals(1, showingDialogs());

		CADPeer.setText(userField, "SYSTEM.ADMINISTRATOR");
		CADPeer.setText(passwordField, "wrong");
		CADPeer.click(login, "login");
		assertTrue(CADPeer.answer("Incorrect Password.", "OK").indexOf("Incorrect Password.") > -1);
		assertTrue(login.isShowing());

		CADPeer.setText(userField, "nobody");
		CADPeer.click(login, "login");
		assertTrue(CADPeer.answer("User ID not exists.", "OK").indexOf("User ID not exists.") > -1);
		assertTrue(login.isShowing());
		// No loginResult line arrives within 300 ms while the entries are wrong.
		assertNull(CADPeer.read(300));

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JDialog dialog = (JDialog) login;
				// The root pane's Escape binding is run on the event thread, just as a key press
				// would.
				dialog.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
						.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "escape"));
			}
		});
		assertEquals("loginResult 'false' ", CADPeer.read());
		CADPeer.answer("License is not Available.", "OK");
		assertEquals("false", CADPeer.read());
	}

	private int showingDialogs() {
		int count = 0;
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i].isShowing() && windows[i] instanceof JDialog)
				count++;
		}
		return count;
	}
}
