/*
 * Stand-in for the JGoodies Swing suite's ExtLabel (that library is not available here).
 */
package com.jgoodies.swing;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * A label whose text can be drawn in bold.
 */
public class ExtLabel extends JLabel {

	public ExtLabel(String text, boolean bold) {
		super(text);
		if (bold) {
			setFont(getFont().deriveFont(Font.BOLD));
		}
	}
}
