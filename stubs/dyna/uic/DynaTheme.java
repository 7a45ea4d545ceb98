/*
 * Stand-in for the PDM platform's UI colour theme (the platform is not available here).
 */
package dyna.uic;

import java.awt.Color;

public class DynaTheme {
	// table header gradient: upper band from BRIGHT_FINISH down to BRIGHT_BEGIN, lower band from DARK_BEGIN to DARK_FINISH
	public static final Color BRIGHT_BEGIN = new Color(232, 236, 243);
	public static final Color BRIGHT_FINISH = new Color(255, 255, 255);
	public static final Color DARK_BEGIN = new Color(216, 222, 233);
	public static final Color DARK_FINISH = new Color(236, 240, 246);

	public static final Color panelBackgroundColor = new Color(244, 244, 244);
	public static final Color tableheaderColor = new Color(224, 229, 238);

	private DynaTheme() {
	}
}
