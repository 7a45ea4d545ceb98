/*
 * Stand-in for the PDM client's applet base (the platform is not available here). JApplet is
 * deprecated since Java 9 but still present, so this compiles with a deprecation warning.
 */
package dyna.framework.client.objectlink.component;

import java.awt.Window;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

@SuppressWarnings("removal")
public class DynaApplet extends JApplet {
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
