/*
 * Stand-in for the JGoodies Swing suite's ToolBarButton (that library is not available here).
 */
package com.jgoodies.swing.util;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * An icon-only button for tool bars.
 */
public class ToolBarButton extends JButton {

	public ToolBarButton(ImageIcon icon) {
		super(icon);
		setFocusPainted(false);
		setRolloverEnabled(true);
		setMargin(new Insets(1, 1, 1, 1));
	}
}
