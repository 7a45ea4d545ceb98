/*
 * Generates the PowerPCB CAD package. It pairs a PowerPCB interface object with the inherited
 * generation logic and overrides file-class creation to use the fixed title PowerPCB.
 */
package dyna.CADIntegration.generateAdater;

import dyna.CADIntegration.CADInterface.PowerPCB;
import dyna.framework.editor.modeler.ObjectModelingDefinition;
import dyna.framework.service.dos.DOSChangeable;

public class PowerPCBPackage extends DefaultCADPackage {
	
	public PowerPCBPackage(ObjectModelingDefinition omd) {
		super(omd, new PowerPCB());
	}
	
	@Override
	protected String getCADFileClass() throws Exception {

		// Only the first call creates the class, its fields and its field group; later calls
		// return the cached ouid.
		if(fileClassOuid == null) {
			
			// create the class
			DOSChangeable cls = getDOSChangeable4Class();
			cls.put("name", cad.getFileClassName());
			cls.put("ouid@package", getPackageOuid());
			cls.put("code", cad.getFileClassCode());
			cls.put("title", "PowerPCB");
			cls.put("array$ouid.superclass", getSuperCADFileClass());
			
			fileClassOuid = dos.createClass(cls);
			
			createField4CADFile();
			
			createFieldGroup4CADFile();
		}
		
		return fileClassOuid;
	}

}
