package dyna.CADIntegration.socket;

import java.util.ArrayList;

/**
 * interface for the Callback from CAD Application
 *
 */
public interface ReturnImpl {
	/**
	 * callback from CAD Application
	 * @param results values returned by the CAD Application
	 */
	public void returnFromCAD(ArrayList results);
}
