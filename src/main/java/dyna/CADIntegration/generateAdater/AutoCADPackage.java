/*
 * Generates the AutoCAD CAD package. It pairs the inherited generation logic with an AutoCAD
 * interface object and overrides file-class creation to use the fixed title AutoCAD.
 */
package dyna.CADIntegration.generateAdater;

import dyna.CADIntegration.CADInterface.AutoCAD;
import dyna.framework.editor.modeler.ObjectModelingDefinition;
import dyna.framework.service.dos.DOSChangeable;

public class AutoCADPackage extends DefaultCADPackage {
	
	public AutoCADPackage(ObjectModelingDefinition omd) {
		super(omd, new AutoCAD());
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
			cls.put("title", "AutoCAD");
			cls.put("array$ouid.superclass", getSuperCADFileClass());
			
			fileClassOuid = dos.createClass(cls);
			
			createField4CADFile();
			
			createFieldGroup4CADFile();
		}
		
		return fileClassOuid;
	}
}
