/*
 * Stand-in for the PDM platform's DynaCell, one column of a DynaSet table gateway (the platform is
 * not available here).
 */
package dyna.v3.dao;

import javax.swing.JComponent;

/**
 * A column of a DynaSet: a DB column name, a name (alias), the key and where flags and a variable.
 * The template cells of a set carry the values used for WHERE and INSERT/UPDATE; each row holds
 * its own copies whose variable is the row's value. A list set gives code-like lookups.
 */
public class DynaCell implements Cloneable {

	public static final String NORMAL_TYPE = "NORMAL";
	public static final String BOOLEAN_TYPE = "BOOLEAN";

	private String columnName = null;
	private String name = null;
	private String tableName = null;
	private String title = null;
	private String ouid = null;
	private String type = NORMAL_TYPE;
	private boolean key = false;
	private boolean where = false;
	private int width = 0;
	private Object variable = null;
	private DynaSet listSet = null;
	private String[] listValueCell = null;
	private String[] listCell = null;
	private JComponent component = null;
	/** the set this cell belongs to; its table is the cell's table unless one is set */
	DynaSet owner = null;

	public DynaCell() {
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * The alias, or the column name when no alias is set.
	 */
	public String getName() {
		return name != null ? name : columnName;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The cell's own table, or the table of its set.
	 */
	public String getTableName() {
		if (tableName != null) {
			return tableName;
		}
		return owner != null ? owner.getDBTableName() : null;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTitle() {
		return title != null ? title : getName();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOuid() {
		return ouid;
	}

	public void setOuid(String ouid) {
		this.ouid = ouid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isKey() {
		return key;
	}

	public void setKey(boolean key) {
		this.key = key;
	}

	public boolean isWhere() {
		return where;
	}

	public void setWhere(boolean where) {
		this.where = where;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public Object getVariable() {
		return variable;
	}

	public void setVariable(Object variable) {
		this.variable = variable;
	}

	/**
	 * The cell's value.
	 */
	public Object getObject() {
		return variable;
	}

	public void setComponent(JComponent component) {
		this.component = component;
	}

	/**
	 * listSet holds the choices; valueCell names the column whose value is stored in this cell,
	 * listCell the columns shown for it.
	 */
	public void setListSet(DynaSet listSet, String[] valueCell, String[] listCell) {
		this.listSet = listSet;
		this.listValueCell = valueCell;
		this.listCell = listCell;
	}

	public DynaSet getListSet() {
		return listSet;
	}

	public String[] getListValueCell() {
		return listValueCell;
	}

	public String[] getListCell() {
		return listCell;
	}

	/**
	 * Finds the list row whose value column equals this cell's value and returns that row's
	 * column as a String, or null when there is no list, no value or no matching row. An empty list
	 * backed by a table is retrieved first.
	 */
	public String getSelectedListName(String column) {
		if (listSet == null || variable == null || listValueCell == null || listValueCell.length < 1) {
			return null;
		}
		if (listSet.getRowCount() < 1 && listSet.getDBTableName() != null) {
			try {
				listSet.retrieve();
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
		for (int i = 0; i < listSet.getRowCount(); i++) {
			Object value = listSet.getObject(i, listValueCell[0]);
			if (value != null && value.toString().equals(variable.toString())) {
				Object text = listSet.getObject(i, column);
				return text == null ? null : text.toString();
			}
		}
		return null;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e.toString());
		}
	}
}
