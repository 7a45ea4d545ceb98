/*
 * Stand-in for the PDM client's main window (the platform is not available here). The log-in only
 * creates, hides and disposes it; in daemon mode the client shows no main window.
 */
package dyna.framework.client;

import javax.swing.JFrame;

public class MainFrame extends JFrame {
	public MainFrame() {
		super("DynaMOAD");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
}
