/*
 * Callback contract: an implementer receives a value in turnBackAction and may throw any
 * exception.
 */
package dyna.CADIntegration.ui.component.swing;

public  interface TurnbackAction {

	public void turnBackAction(Object value) throws Exception ;
}
