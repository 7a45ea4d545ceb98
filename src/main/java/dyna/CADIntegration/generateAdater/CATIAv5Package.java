/*
 * Generates the CATIAv5 CAD package using the inherited generation steps with a CATIAv5 interface
 * object.
 */
package dyna.CADIntegration.generateAdater;

import dyna.CADIntegration.CADInterface.CATIAv5;
import dyna.framework.editor.modeler.ObjectModelingDefinition;

public class CATIAv5Package extends DefaultCADPackage {
	
	public CATIAv5Package(ObjectModelingDefinition omd) {
		super(omd, new CATIAv5());
	}
}
