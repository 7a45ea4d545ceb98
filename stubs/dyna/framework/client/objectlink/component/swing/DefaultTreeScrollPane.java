/*
 * Stand-in for the PDM client's object-link class tree (the platform is not available here): the
 * named class and its subclasses in the working model, through the shared connection.
 */
package dyna.framework.client.objectlink.component.swing;

import dyna.framework.client.objectlink.utils.Constant;
import dyna.framework.service.dos.DOSChangeable;

import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DefaultTreeScrollPane extends JScrollPane {
	private JTree tree;

	/**
	 * Builds the tree of the class className of package packageName; nothing is selected, so the
	 * user's choice of a class reaches the selection listeners added after construction.
	 */
	public DefaultTreeScrollPane(String packageName, String className) {
		DefaultMutableTreeNode root = null;
		try {
			DOSChangeable pkg = Constant.conn.getPackageWithName(packageName);
			DOSChangeable cls = (pkg == null) ? null : Constant.conn.getClassWithName((String) pkg.get("ouid"), className);
			if (cls != null) {
				root = new DefaultMutableTreeNode(new ClassNode((String) cls.get("ouid"), (String) cls.get("title")));
				addSubClasses(root);
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		if (root == null)
			root = new DefaultMutableTreeNode(new ClassNode(null, className));
		tree = new JTree(root);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setViewportView(tree);
	}

	private void addSubClasses(DefaultMutableTreeNode node) throws Exception {
		ArrayList list = Constant.conn.listSubClass(((ClassNode) node.getUserObject()).ouid);
		for (int i = 0; list != null && i < list.size(); i++) {
			DOSChangeable sub = (DOSChangeable) list.get(i);
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ClassNode((String) sub.get("ouid"), (String) sub.get("title")));
			node.add(child);
			if (!Boolean.TRUE.equals(sub.get("is.leaf")))
				addSubClasses(child);
		}
	}

	public JTree getTree() {
		return tree;
	}

	/** The class ouid of the selected node, or null when nothing is selected. */
	public String getSelectedObjectOuid() {
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return null;
		return ((ClassNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).ouid;
	}

	private static class ClassNode {
		String ouid;
		String title;

		ClassNode(String ouid, String title) {
			this.ouid = ouid;
			this.title = title;
		}

		public String toString() {
			return title;
		}
	}
}
