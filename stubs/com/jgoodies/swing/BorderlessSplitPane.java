/*
 * Stand-in for the JGoodies Swing suite's BorderlessSplitPane (that library is not available here).
 */
package com.jgoodies.swing;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;

/**
 * A split pane without a border of its own.
 */
public class BorderlessSplitPane extends JSplitPane {

	public BorderlessSplitPane(int orientation, Component left, Component right) {
		super(orientation, left, right);
		setBorder(BorderFactory.createEmptyBorder());
		setContinuousLayout(true);
	}
}
