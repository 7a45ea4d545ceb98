/*
 * Stand-in for the JGoodies Swing suite's UIFactory (that library is not available here).
 */
package com.jgoodies.swing.util;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public class UIFactory {

	private UIFactory() {
	}

	/**
	 * A scroll pane without borders around it or its viewport; the view may be null and set later.
	 */
	public static JScrollPane createStrippedScrollPane(Component view) {
		JScrollPane scrollPane = new JScrollPane(view);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setViewportBorder(null);
		return scrollPane;
	}
}
