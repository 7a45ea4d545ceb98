/*
 * Generates the IDEAS CAD package from an IDEAS interface object, overriding file-class creation
 * so the class title repeats the file class name.
 */
package dyna.CADIntegration.generateAdater;

import dyna.CADIntegration.CADInterface.IDEAS;
import dyna.framework.editor.modeler.ObjectModelingDefinition;
import dyna.framework.service.dos.DOSChangeable;

public class IDEASPackage extends DefaultCADPackage {
	
	public IDEASPackage(ObjectModelingDefinition omd) {
		super(omd, new IDEAS());
	}
	
	@Override
	protected String getCADFileClass() throws Exception {

		// Only the first call creates the class, then its fields and field group; later calls
		// return the cached ouid.
		if(fileClassOuid == null) {
			
			// create the class
			DOSChangeable cls = getDOSChangeable4Class();
			cls.put("name", cad.getFileClassName());
			cls.put("ouid@package", getPackageOuid());
			cls.put("code", cad.getFileClassCode());
			cls.put("title", cad.getFileClassName());
			cls.put("array$ouid.superclass", getSuperCADFileClass());
			
			fileClassOuid = dos.createClass(cls);
			
			createField4CADFile();
			
			createFieldGroup4CADFile();
		}
		
		return fileClassOuid;
	}

}
