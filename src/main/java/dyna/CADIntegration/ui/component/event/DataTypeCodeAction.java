/*
 * Handles an action by reading the selected object id from the wrapped action, returning early
 * when nothing is selected.
 */
package dyna.CADIntegration.ui.component.event;

import dyna.util.Utils;

import java.awt.event.ActionEvent;

public class DataTypeCodeAction extends DynaActionAdapter {

	public DataTypeCodeAction(DynaAction action) {
		super(action);
	}

	public void actionPerformed(ActionEvent e) {
		String ouid = action.getSelectOuid();
		if (Utils.isNullString(ouid)) { return; }
	}
}
