/*
 * Stand-in for the PDM platform's titled content frame (the platform is not available here).
 */
package dyna.uic;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * A panel with an optional title line and tool bar on top and one content component below. A
 * null title or tool bar hides that part.
 */
public class MInternalFrame extends JPanel {
	private JPanel header;
	private JLabel titleLabel;
	private JToolBar toolBar;
	private Component content;

	public MInternalFrame() {
		super(new BorderLayout());
		header = new JPanel(new BorderLayout());
		titleLabel = new JLabel();
		titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		header.add(titleLabel, BorderLayout.WEST);
		add(header, BorderLayout.NORTH);
		setTitle(null);
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
		titleLabel.setVisible(title != null);
		updateHeader();
	}

	public void setToolBar(JToolBar newToolBar) {
		if (toolBar != null) {
			header.remove(toolBar);
		}
		toolBar = newToolBar;
		if (toolBar != null) {
			header.add(toolBar, BorderLayout.CENTER);
		}
		updateHeader();
	}

	public Component getContent() {
		return content;
	}

	public void setContent(Component newContent) {
		if (content != null) {
			remove(content);
		}
		content = newContent;
		if (content != null) {
			add(content, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}

	private void updateHeader() {
		header.setVisible(titleLabel.isVisible() || toolBar != null);
		revalidate();
	}
}
