/*
 * Stand-in for the PDM client's object-link window interface (the platform is not available here):
 * the window (frame or applet) that holds the BOM import panel.
 */
package dyna.framework.client.objectlink.component;

import java.awt.Window;

public interface CommonWindow {
	/** The window to own the dialogs opened from the panel. */
	public Window getParents();

	public void dispose();
}
