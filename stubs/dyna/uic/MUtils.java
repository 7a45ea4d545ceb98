/*
 * Stand-in for the PDM platform's Swing helpers (the platform is not available here).
 */
package dyna.uic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

public class MUtils {

	private MUtils() {
	}

	/**
	 * Puts newSplit where split had its component at index (0 = left/top, 1 = right/bottom). That old
	 * component goes into newSplit, and component goes into newSplit at newIndex (the old one takes
	 * the other side). A component that is newSplit itself is not put into it.
	 */
	public static void replaceComponentOfSplitWithSplit(JSplitPane split, int index, JComponent component, JSplitPane newSplit, int newIndex) {
		if (split == null || newSplit == null || index < 0 || index > 1 || newIndex < 0 || newIndex > 1) {
			return;
		}
		Component old = (index == 0) ? split.getLeftComponent() : split.getRightComponent();

		if (split != newSplit) {
			if (index == 0) {
				split.setLeftComponent(newSplit);
			} else {
				split.setRightComponent(newSplit);
			}
		}

		Component first = (newIndex == 0) ? component : old;
		Component second = (newIndex == 0) ? old : component;
		if (first != null && first != newSplit) {
			newSplit.setLeftComponent(first);
		}
		if (second != null && second != newSplit) {
			newSplit.setRightComponent(second);
		}
	}

	/**
	 * The small down arrow drawn on the buttons that open a chooser beside a field.
	 */
	public static class ComboBoxButtonIcon implements Icon {
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color color = (c != null && !c.isEnabled()) ? UIManager.getColor("Button.disabledText") : UIManager.getColor("Button.foreground");
			g.setColor(color == null ? Color.black : color);
			// a triangle 7 pixels wide and 4 high
			for (int i = 0; i < 4; i++) {
				g.drawLine(x + i, y + i, x + 6 - i, y + i);
			}
		}

		public int getIconWidth() {
			return 7;
		}

		public int getIconHeight() {
			return 4;
		}
	}
}
