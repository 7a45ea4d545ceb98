/*
 * Supplies the selected object's id that action handlers read on each event.
 */
package dyna.CADIntegration.ui.component.event;

public interface DynaAction {

	// ObjectID
	public String getSelectOuid();
}
