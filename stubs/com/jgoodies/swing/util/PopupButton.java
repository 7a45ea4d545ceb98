/*
 * Stand-in for the JGoodies Swing suite's PopupButton (that library is not available here).
 */
package com.jgoodies.swing.util;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A main button followed by a small arrow button that opens a popup menu below them.
 */
public class PopupButton extends JPanel {
	private JButton mainButton;
	private JPopupMenu popupMenu;
	private JButton arrowButton;

	public PopupButton(JButton mainButton, JPopupMenu popupMenu) {
		this.mainButton = mainButton;
		this.popupMenu = popupMenu;
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		arrowButton = new BasicArrowButton(SwingConstants.SOUTH);
		arrowButton.setFocusable(false);
		arrowButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPopup();
			}
		});

		add(mainButton);
		add(arrowButton);
	}

	private void showPopup() {
		if (popupMenu != null) {
			popupMenu.show(this, 0, getHeight());
		}
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mainButton.setEnabled(enabled);
		arrowButton.setEnabled(enabled);
	}
}
