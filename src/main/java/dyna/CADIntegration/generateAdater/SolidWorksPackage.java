/*
 * Generates the SolidWorks CAD package, relying on inherited steps driven by a SOLIDWORKS
 * interface object.
 */
package dyna.CADIntegration.generateAdater;

import dyna.CADIntegration.CADInterface.SOLIDWORKS;
import dyna.framework.editor.modeler.ObjectModelingDefinition;

public class SolidWorksPackage extends DefaultCADPackage {
	
	public SolidWorksPackage(ObjectModelingDefinition omd) {
		super(omd, new SOLIDWORKS());
	}
}
