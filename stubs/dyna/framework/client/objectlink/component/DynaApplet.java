/*
 * Stand-in for the PDM client's applet base (the platform is not available here). JApplet is
 * deprecated since Java 9 but still present, so this compiles with a deprecation warning.
 */
package dyna.framework.client.objectlink.component;

import dyna.framework.client.objectlink.connect.RichClientConnector;
import dyna.framework.client.objectlink.utils.Constant;

import java.awt.Window;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

@SuppressWarnings("removal")
public class DynaApplet extends JApplet {
	/**
	 * Opens the applet's connection (Constant.conn) to the server it was loaded from: its code base
	 * gives the URL and the context path (the code base's path without the trailing slash).
	 */
	public void init() {
		final URL codeBase = getCodeBase();
		Constant.conn = new RichClientConnector() {
			public URL getURL() {
				return codeBase;
			}

			public String getContextPath() {
				String path = codeBase.getPath();
				return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
			}
		};
	}

	/** The window the applet is shown in (the viewer's or browser's), or null. */
	public Window getParents() {
		return SwingUtilities.getWindowAncestor(this);
	}

	/** Closes the applet: stops it and closes the window it is shown in. */
	public void dispose() {
		stop();
		destroy();
		Window window = getParents();
		if (window != null)
			window.dispose();
	}
}
