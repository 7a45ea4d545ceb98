/*
 * Stand-in for the PDM client's split pane with a wide divider (the platform is not available
 * here): the divider holds a panel for buttons (laid out along the divider).
 */
package dyna.framework.client.objectlink.component;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class WideDividerSplitPane extends JSplitPane {
	// no initializer: the super constructor already creates it through updateUI()
	private JPanel buttonPanel;

	public WideDividerSplitPane(int orientation, Component left, Component right) {
		super(orientation, left, right);
		setDividerSize(28);
	}

	public void updateUI() {
		setUI(new BasicSplitPaneUI() {
			public BasicSplitPaneDivider createDefaultDivider() {
				BasicSplitPaneDivider divider = new BasicSplitPaneDivider(this);
				divider.setLayout(new BorderLayout());
				divider.add(getButtonPanel(), BorderLayout.CENTER);
				return divider;
			}
		});
		revalidate();
	}

	/** The panel inside the divider; components added to it line up along the divider. */
	public JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setOpaque(false);
			buttonPanel.setLayout(new BoxLayout(buttonPanel, getOrientation() == HORIZONTAL_SPLIT ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
		}
		return buttonPanel;
	}
}
