/*
 * Generates the Inventor CAD package, relying on inherited steps driven by an INVENTOR interface
 * object.
 */
package dyna.CADIntegration.generateAdater;

import dyna.CADIntegration.CADInterface.INVENTOR;
import dyna.framework.editor.modeler.ObjectModelingDefinition;

public class InventorPackage extends DefaultCADPackage {
	
	public InventorPackage(ObjectModelingDefinition omd) {
		super(omd, new INVENTOR());
	}
}
