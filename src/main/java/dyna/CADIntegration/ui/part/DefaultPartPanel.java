package dyna.CADIntegration.ui.part;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.ui.AddDetail;
import dyna.CADIntegration.ui.component.swing.PartGeneratePanel;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;

/**
 * Part panel of AddDetail: one input per visible field of the part class. The class is the one
 * with the ouid in the property part.ouid, else the class part.name in the package
 * part.packageName (default: the CAD's package). Without such a class the panel stays empty and
 * has no class model.
 */
public class DefaultPartPanel extends PartGeneratePanel {

	public DefaultPartPanel(AddDetail detail, CADForCDMS cad) {
		super(detail, getPartClassOuid(cad));
	}

	private static String getPartClassOuid(CADForCDMS cad) {
		String classOuid = (String) CADConstant.properties.get(CADConstant.PartClassOuid);
		if (classOuid != null && !classOuid.equals("")) {
			return classOuid;
		}
		String className = (String) CADConstant.properties.get(CADConstant.PartClassName);
		if (className == null || className.equals("")) {
			return null;
		}
		String packageName = (String) CADConstant.properties.get(CADConstant.PartPackageName);
		if (packageName == null || packageName.equals("")) {
			packageName = cad.getCADInterface().getPackageName();
		}
		try {
			DOSChangeable pack = DynaMOAD.dos.getPackageWithName(packageName);
			if (pack == null) {
				return null;
			}
			DOSChangeable partClass = DynaMOAD.dos.getClassWithName((String) pack.get("ouid"), className);
			return partClass == null ? null : (String) partClass.get("ouid");
		} catch (IIPRequestException e) {
			e.printStackTrace(System.out);
			return null;
		}
	}
}
