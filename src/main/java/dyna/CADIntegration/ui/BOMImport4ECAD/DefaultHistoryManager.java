/*
 * Records and looks up which child ouid was linked under a parent ouid for a given set of part
 * field values, in the ebom_hismst table of the system data source. Both lookup and update turn
 * field values into one string that forms the key together with the parent ouid. A lookup finds an
 * earlier link only when that string was built from the same fields in the same order.
 */
package dyna.CADIntegration.ui.BOMImport4ECAD;

import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.v3.dao.DynaCell;
import dyna.v3.dao.DynaSet;

public class DefaultHistoryManager implements HistoryImpl {

	/**
	 * Builds the key from every field of the model, so history saved with a different names list
	 * will not match unless it gives the same string; returns the couid of the row found.
	 */
	@Override
    public String getLinkedHistory(String parentOuid, ClassModel model) throws Exception {

	    DynaSet set = this.getSet();

	    String partInfo = this.getBOMString(model);

	    set.setVariable(parentOuid, "pouid");
	    set.setVariable(partInfo, "partinfo");

	    set.retrieve();

		return (String)set.getObject("couid");
	}

	@Override
    public void updateLinkedHistory(String parentOuid, String childOuid, ClassModel model, String[] names) throws Exception {

		String partInfo = this.getBOMString(model, names);

		// Nothing is written when no given name is a field of the model, because the key string is
		// then null.
		if(partInfo == null || partInfo.equals(""))
			return;

		DynaSet set = this.getSet();

		set.setVariable(parentOuid, "pouid");
		set.setVariable(childOuid, "couid");
		set.setVariable(partInfo, "partinfo");

		set.invoke();
	}

	private String getBOMString(ClassModel model) throws Exception {
		return getBOMString(model, null);
	}

	/**
	 * Joins trimmed values with no separator and skips ouid. An empty, blank, null or "null"
	 * value becomes "^", so "R1", null, " 10k " gives "R1^10k". Returns null when no name is a field.
	 */
	private String getBOMString(ClassModel model, String[] names) throws Exception {

		FieldModel fieldModel = null;

		StringBuffer bomString = null;

		String fieldValue = null;

		if(names == null)
			names = this.getNames(model);

		for(int i=0;i<names.length;i++) {
			if(names[i].equals("ouid"))
				continue;

			fieldModel = model.getField(names[i]);

			if(fieldModel != null) {
				if(bomString == null)
					bomString = new StringBuffer();

				// The field value must be a String, or this cast throws.
				fieldValue = (String)fieldModel.getValue();

				if(fieldValue == null || fieldValue.trim().equals("") || fieldValue.equals("null")) {
					bomString.append("^");
				} else {
					bomString.append(fieldValue.trim());
				}
			}

		}

		return bomString != null?bomString.toString():null;
	}

	/**
	 * Gives one name per field in the model's order, including ouid, which getBOMString then
	 * skips.
	 */
	private String[] getNames(ClassModel model) throws Exception {
		String[] result = null;

		FieldModel[] fields = model.getFields();

		result = new String[fields.length];
		for(int i=0;i<fields.length;i++) {
			result[i] = fields[i].getName();
		}

		return result;
	}

	/**
	 * pouid and partinfo are marked as where and key columns, so together they select and identify
	 * a row; couid is the value read back or stored.
	 */
	private DynaSet getSet() throws Exception {
	    DynaSet set = new DynaSet();

		DynaCell cell = null;

		cell = new DynaCell();
		cell.setColumnName("pouid");
		cell.setWhere(true);
		cell.setKey(true);

		DynaCell cell2 = new DynaCell();
		cell2.setColumnName("partinfo");
		cell2.setWhere(true);
		cell2.setKey(true);

		DynaCell cell3 = new DynaCell();
		cell3.setColumnName("couid");

		set.addCell(cell);
		set.addCell(cell3);
		set.addCell(cell2);

		set.setDBSource("system");
		set.setDBTableName("ebom_hismst");

		return set;
	}
}
