/*
 * Stand-in for the PDM platform's file tree table model (the platform is not available here).
 */
package dyna.uic;

import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The files of an object: the tree column shows the nodes (root, one node per file type group, one
 * node per file); a file node, whose TreeNodeObject holds the file record from DOS.listFile as
 * its raw data, also shows version, server path, file type and the check-out and check-in dates.
 */
public class FileTreeModel extends TreeTableModel {
	private static final String[] COLUMN_NAMES = {"File", "Version", "Path", "File Type", "Checked Out", "Checked In"};
	private static final String[] COLUMN_KEYS = {null, "md$version", "md$path", "md$filetype.id", "md$checkedout.date", "md$checkedin.date"};

	public FileTreeModel(DefaultMutableTreeNode root) {
		super(root);
	}

	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	public Object getValueAt(Object node, int column) {
		if (column == 0) {
			return node;
		}
		Object userObject = ((DefaultMutableTreeNode) node).getUserObject();
		if (!(userObject instanceof TreeNodeObject)) {
			return null;
		}
		Object record = ((TreeNodeObject) userObject).getLawData();
		if (!(record instanceof HashMap)) {
			return null;
		}
		return ((HashMap) record).get(COLUMN_KEYS[column]);
	}
}
