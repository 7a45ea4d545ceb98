/*
 * Generates the SolidEdge CAD package, relying on inherited steps driven by a SolidEdge interface
 * object.
 */
package dyna.CADIntegration.generateAdater;

import dyna.CADIntegration.CADInterface.SolidEdge;
import dyna.framework.editor.modeler.ObjectModelingDefinition;

public class SolidEdgePackage extends DefaultCADPackage {
	
	public SolidEdgePackage(ObjectModelingDefinition omd) {
		super(omd, new SolidEdge());
	}
}
