package dyna.CADIntegration.ui.component.event;

import java.awt.event.ActionListener;

/**
 * Base of the actions that work on the object selected in a DynaAction. Subclasses supply
 * actionPerformed and read the selection through action.
 */
public abstract class DynaActionAdapter implements ActionListener {

	protected DynaAction action;

	public DynaActionAdapter(DynaAction action) {
		this.action = action;
	}
}
