/*
 * Stand-in for the PDM client's UIManagement (the platform is not available here): shared UI colours.
 */
package dyna.framework.client;

import java.awt.Color;

public class UIManagement {
	public static Color panelBackGround = new Color(236, 233, 216);
}
