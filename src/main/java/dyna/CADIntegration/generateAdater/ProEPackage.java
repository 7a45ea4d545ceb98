/*
 * Generates the ProE CAD package, relying on inherited steps driven by a PROENGINEER interface
 * object.
 */
package dyna.CADIntegration.generateAdater;

import dyna.CADIntegration.CADInterface.PROENGINEER;
import dyna.framework.editor.modeler.ObjectModelingDefinition;

public class ProEPackage extends DefaultCADPackage {
	
	public ProEPackage(ObjectModelingDefinition omd) {
		super(omd, new PROENGINEER());
	}
}
