package dyna.CADIntegration.functions;

import dyna.CADIntegration.CADConstant;
import dyna.framework.client.DynaMOAD;
import dyna.v3.dao.DynaCell;
import dyna.v3.dao.DynaSet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reverts a rename (CADForCDMS.getOLDName). AddDetail keeps each rename in table dupmst: the old
 * name omodnm, the new name with its extension mmodnm (the model's name from then on) and the
 * company comcod. This class reads that mapping backwards and cancels the check-out of the
 * model's file.
 */
public class RenameToOLD {
	/**
	 * The model of the last getOLDName, whose files checkoutCancel looks at.
	 */
	private String ouid;

	public RenameToOLD() {
	}

	/**
	 * The name the model had before it was renamed: omodnm of the row whose mmodnm is the model's
	 * name. Null when the model was never renamed.
	 */
	public String getOLDName(String ouid) throws Exception {
		this.ouid = ouid;
		Object name = DynaMOAD.dos.get(ouid).get("name");

		DynaSet ds = getDuplicateSet();
		ds.setVariable(name, "mmodnm");
		ds.retrieve();
		if (ds.getRowCount() < 1) {
			return null;
		}
		return (String) ds.getObject("omodnm");
	}

	/**
	 * Cancels the check-out of the model's files that the signed-in user holds and whose client
	 * file name (the last part of md$description) is the name of fileName.
	 */
	public void checkoutCancel(String fileName) throws Exception {
		ArrayList files = DynaMOAD.dos.listFile(ouid);
		if (files == null) {
			return;
		}
		String name = fileName.substring(fileName.lastIndexOf(CADConstant.sp) + 1);
		HashMap info = null;
		String path = null;
		for (int i = 0; i < files.size(); i++) {
			info = (HashMap) files.get(i);
			path = (String) info.get("md$description");
			if (path != null && name.equals(path.substring(path.lastIndexOf(CADConstant.sp) + 1))
					&& CADConstant.userID.equals(info.get("md$user.id"))) {
				DynaMOAD.dos.cancelCheckoutFile(ouid, info);
			}
		}
	}

	private DynaSet getDuplicateSet() {
		DynaCell omodnm = new DynaCell();
		omodnm.setColumnName("omodnm");
		DynaCell mmodnm = new DynaCell();
		mmodnm.setColumnName("mmodnm");
		mmodnm.setWhere(true);
		DynaSet ds = new DynaSet();
		ds.addCell(omodnm);
		ds.addCell(mmodnm);
		ds.setDBTableName("dupmst");
		return ds;
	}
}
