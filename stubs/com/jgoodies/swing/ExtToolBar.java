/*
 * Stand-in for the JGoodies Swing suite's ExtToolBar (that library is not available here).
 */
package com.jgoodies.swing;

import javax.swing.JToolBar;

/**
 * A named tool bar that is not floatable and uses rollover buttons.
 */
public class ExtToolBar extends JToolBar {

	public ExtToolBar(String name) {
		super(name);
		setFloatable(false);
		setRollover(true);
	}
}
