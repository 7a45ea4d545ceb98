/*
 * Stand-in for the PDM client's main class (the platform is not available here): it holds the service
 * handles that the start fills, the message lookup and the status bar builder.
 */
package dyna.framework.client;

import dyna.framework.service.ACL;
import dyna.framework.service.AUS;
import dyna.framework.service.DFW;
import dyna.framework.service.DOS;
import dyna.framework.service.DSS;
import dyna.framework.service.MSR;
import dyna.framework.service.NDS;
import dyna.framework.service.WFM;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class DynaMOAD {
	public static DOS dos = null;
	public static NDS nds = null;
	public static DSS dss = null;
	public static ACL acl = null;
	public static AUS aus = null;
	public static DFW dfw = null;
	public static WFM wfm = null;
	public static MSR msr = null;
	public static boolean isDeamonMode = false;
	public static SplashWindow splashWindow = null;

	public static String getMSRString(String key, String defaultText, int option) {
		if (msr == null)
			return defaultText;
		try {
			return msr.getStgrepString(key, defaultText, option);
		} catch (Exception e) {
			return defaultText;
		}
	}

	public static Component buildStatusBar(JLabel statusLabel) {
		JPanel statusBar = new JPanel(new BorderLayout());
		statusBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		statusBar.add(statusLabel, BorderLayout.CENTER);
		return statusBar;
	}

	public static class SplashWindow extends JWindow {
		private JLabel statusLabel = new JLabel();

		public SplashWindow() {
			getContentPane().add(statusLabel, BorderLayout.SOUTH);
		}

		public void setStatusText(String text) {
			statusLabel.setText(text);
		}

		public void startClose() {
			setVisible(false);
			dispose();
		}
	}
}
