/*
 * Stand-in for the PDM platform's combo box bound to a DynaCell (the platform is not available here).
 */
package dyna.v3.swing;

import dyna.v3.dao.DynaCell;
import dyna.v3.dao.DynaSet;

import javax.swing.JComboBox;

/**
 * A combo box whose items are labels with keys, filled from the list set of a DynaCell: each row
 * of the list set gives the label from its first list column and the key from its first value
 * column.
 */
public class DynaComboBox extends JComboBox {
	protected DynaCell dynaCell;
	protected DynaSet listSet;
	protected String[] valueColumn;
	protected String[] listColumn;

	public DynaComboBox() {
		super();
	}

	public void setDynaCell(DynaCell dynaCell) {
		this.dynaCell = dynaCell;
		dynaCell.setComponent(this);
		listSet = dynaCell.getListSet();
		valueColumn = dynaCell.getListValueCell();
		listColumn = dynaCell.getListCell();
		removeAllItems();
		if (listSet == null) {
			return;
		}
		for (int i = 0; i < listSet.getRowCount(); i++) {
			addItem(listSet.getCell(i, listColumn[0]).getObject(), listSet.getCell(i, valueColumn[0]).getObject());
		}
	}

	public void addItem(Object label, Object key) {
		super.addItem(new Item(label, key));
	}

	/**
	 * The key of the selected item, or null when nothing is selected.
	 */
	public Object getSelectedKey() {
		Object item = getSelectedItem();
		return (item instanceof Item) ? ((Item) item).key : item;
	}

	private static class Item {
		private Object label;
		private Object key;

		Item(Object label, Object key) {
			this.label = label;
			this.key = key;
		}

		public String toString() {
			return label == null ? "" : label.toString();
		}
	}
}
