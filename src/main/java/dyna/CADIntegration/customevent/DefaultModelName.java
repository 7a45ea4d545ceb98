package dyna.CADIntegration.customevent;

import dyna.CADIntegration.ui.AddDetail;
import dyna.v3.dao.DynaCell;
import dyna.v3.dao.DynaSet;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Default name maker for new models: the code (compinfo.cod) of the company chosen as drawing
 * origin, a dash and the date and time of the request, e.g. 0001-240315142530.
 */
public class DefaultModelName implements MakeModelNameImpl {

	public DefaultModelName() {
	}

	public String makeModelName(AddDetail detail) throws Exception {
		Object company = detail.getCompComboBox().getSelectedKey();
		if (company == null) {
			throw new Exception("Select company that make model");
		}
		DynaCell ouid = new DynaCell();
		ouid.setColumnName("ouid");
		ouid.setWhere(true);
		DynaCell cod = new DynaCell();
		cod.setColumnName("cod");
		DynaSet ds = new DynaSet();
		ds.addCell(ouid);
		ds.addCell(cod);
		ds.setDBTableName("compinfo");
		ds.setVariable(company, "ouid");
		ds.retrieve();
		if (ds.getRowCount() < 1) {
			throw new Exception("Unknown company: " + company);
		}
		return ds.getObject("cod") + "-" + new SimpleDateFormat("yyMMddHHmmss").format(new Date());
	}
}
