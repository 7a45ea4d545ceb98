/*
 * Stand-in for the PDM platform's tree table model (the platform is not available here): the common
 * base of LinkTreeModel and FileTreeModel, shown by MTreeTable.
 */
package dyna.uic;

import dyna.framework.service.dos.DOSChangeable;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * A tree model with columns. Column 0 is the tree itself; getValueAt gives the other cells of a
 * node's row.
 */
public abstract class TreeTableModel extends DefaultTreeModel {

	public TreeTableModel(TreeNode root) {
		super(root);
	}

	public abstract int getColumnCount();

	public abstract String getColumnName(int column);

	public abstract Object getValueAt(Object node, int column);

	public boolean isCellEditable(Object node, int column) {
		return false;
	}

	/**
	 * Stores an edited cell; returns the object whose change has to be saved, or null.
	 */
	public DOSChangeable setValueAt(Object value, Object node, int column) {
		return null;
	}
}
