/*
 * Generates the UG CAD package from a UNIGRAPHICS interface object. It overrides file-class
 * creation to use the fixed title Unigraphics, and it overrides the assembly link so that the link
 * connects the CAD file class to itself.
 */
package dyna.CADIntegration.generateAdater;

import dyna.CADIntegration.CADInterface.UNIGRAPHICS;
import dyna.framework.editor.modeler.ObjectModelingDefinition;
import dyna.framework.service.dos.DOSChangeable;

public class UGPackage extends DefaultCADPackage {
	
	public UGPackage(ObjectModelingDefinition omd) {
		super(omd, new UNIGRAPHICS());
	}
	
	@Override
	protected String getCADFileClass() throws Exception {

		// The first call creates the class, its fields and its field group; later calls reuse the
		// cached ouid.
		if(fileClassOuid == null) {
			
			// create the class
			DOSChangeable cls = getDOSChangeable4Class();
			cls.put("name", cad.getFileClassName());
			cls.put("ouid@package", getPackageOuid());
			cls.put("code", cad.getFileClassCode());
			cls.put("title", "Unigraphics");
			cls.put("array$ouid.superclass", getSuperCADFileClass());
			
			fileClassOuid = dos.createClass(cls);
			
			createField4CADFile();
			
			createFieldGroup4CADFile();
		}
		
		return fileClassOuid;
	}
	
	@Override
	protected void createLinkAssyToAssy() throws Exception {

		String linkAssyToAssy = cad.getLinkAssyToAssy();
		// A null link name means no assembly-to-assembly link is created.
		if (linkAssyToAssy != null) {
			// --- create the specific link for cad integration ---
			DOSChangeable modelStrucLink = getDOSChangeable4Link();
			modelStrucLink.put("name", linkAssyToAssy);
			modelStrucLink.put("description", "Model Structure");
			modelStrucLink.put("ouid@class", getPSClass());
			modelStrucLink.put("code", linkAssyToAssy);

			// Both ends call getCADFileClass. Its cache makes the second call return the same ouid
			// rather than create another class.
			modelStrucLink.put("end1.ouid@class",
					getCADFileClass());
			modelStrucLink.put("end1.name",
					cad.getFileClassName());
	
			modelStrucLink.put("end2.ouid@class",
					getCADFileClass());
			modelStrucLink.put("end2.name",
					cad.getFileClassName());

			dos.createAssociation(modelStrucLink);

		}
	}

}
