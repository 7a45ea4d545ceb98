/*
 * Stand-in for the PDM client's log-in dialog base (the platform is not available here): a modal
 * dialog holding the session, the user service and the signed-in user, with the hook that signs
 * the user out when the JVM ends.
 */
package dyna.framework.client;

import dyna.framework.service.AUS;
import dyna.util.Session;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

public class LogIn extends JDialog implements WindowListener {
	public static String userID = null;

	protected Session session = null;
	protected AUS aus = null;
	protected boolean isAdmin = false;
	protected String userName = null;
	protected ShutdownHook shutdownHook = null;

	private boolean initialized = false;

	public LogIn() {
		super((Frame) null, true);
		aus = DynaMOAD.aus;
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
	}

	/**
	 * Builds the dialog's content. It runs once, when the dialog is first shown: run from this
	 * constructor, the components a subclass builds would be lost again when the subclass's own
	 * field initialisers run after it.
	 */
	public void initialize() {
	}

	public void setVisible(boolean visible) {
		if (visible && !initialized) {
			initialized = true;
			initialize();
		}
		super.setVisible(visible);
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	/**
	 * On JVM exit: signs the user out and releases the licence, as a log-out from the CAD does.
	 */
	public static class ShutdownHook extends Thread {
		private LogIn logIn;

		public ShutdownHook(LogIn logIn) {
			this.logIn = logIn;
		}

		public void run() {
			Session session = logIn.session;
			String user = LogIn.userID;
			if (session != null) {
				// Already signed out from the CAD: nothing left to do.
				if (!"true".equals(session.getProperty("dynapdm.login")))
					return;
				user = (String) session.getProperty("dynapdm.user.id");
			}
			try {
				if (DynaMOAD.dfw != null)
					DynaMOAD.dfw.releaseLicense("DP-BASE");
			} catch (Exception e) {
				System.out.println("Licence release failed: " + e);
			}
			try {
				if (DynaMOAD.aus != null && user != null)
					DynaMOAD.aus.logout(user, "CDMS");
			} catch (Exception e) {
				System.out.println("Log-out failed: " + e);
			}
		}
	}
}
