/*
 * Stand-in for the PDM platform's tree and window helpers (the platform is not available here).
 */
package dyna.uic;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class UIUtils {

	private UIUtils() {
	}

	/**
	 * Expands the root, so its children show.
	 */
	public static void expandTree1Level(JTree tree) {
		if (tree == null || tree.getModel() == null || tree.getModel().getRoot() == null) {
			return;
		}
		tree.expandPath(new TreePath(tree.getModel().getRoot()));
	}

	/**
	 * Expands the given node, so its children show.
	 */
	public static void expandTree1Level(JTree tree, DefaultMutableTreeNode node) {
		if (tree == null || node == null) {
			return;
		}
		tree.expandPath(new TreePath(node.getPath()));
	}

	/**
	 * One entry per shown row, top down: an ArrayList of [TreePath, Boolean expanded].
	 */
	public static ArrayList getTreeExpandedStatusList(JTree tree) {
		ArrayList list = new ArrayList();
		if (tree == null) {
			return list;
		}
		for (int i = 0; i < tree.getRowCount(); i++) {
			TreePath path = tree.getPathForRow(i);
			if (path == null) {
				continue;
			}
			ArrayList entry = new ArrayList(2);
			entry.add(path);
			entry.add(Boolean.valueOf(tree.isExpanded(path)));
			list.add(entry);
		}
		return list;
	}

	/**
	 * Finds, in the tree's current nodes, the node that the given (possibly outdated) path leads
	 * to. Each step matches a child by the ouid of its TreeNodeObject, or else by its text. Null
	 * when some step no longer exists.
	 */
	public static DefaultMutableTreeNode getRealSelectedNode(JTree tree, TreePath path) {
		if (tree == null || path == null || !(tree.getModel().getRoot() instanceof DefaultMutableTreeNode)) {
			return null;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
		if (!sameNode(node, path.getPathComponent(0))) {
			return null;
		}
		for (int i = 1; i < path.getPathCount(); i++) {
			Object wanted = path.getPathComponent(i);
			DefaultMutableTreeNode found = null;
			for (Enumeration e = node.children(); e.hasMoreElements();) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
				if (sameNode(child, wanted)) {
					found = child;
					break;
				}
			}
			if (found == null) {
				return null;
			}
			node = found;
		}
		return node;
	}

	private static boolean sameNode(DefaultMutableTreeNode node, Object wanted) {
		if (node == wanted) {
			return true;
		}
		if (!(wanted instanceof DefaultMutableTreeNode)) {
			return false;
		}
		Object a = node.getUserObject();
		Object b = ((DefaultMutableTreeNode) wanted).getUserObject();
		if (a instanceof TreeNodeObject && b instanceof TreeNodeObject) {
			String ouid = ((TreeNodeObject) a).getOuid();
			return ouid != null && ouid.equals(((TreeNodeObject) b).getOuid());
		}
		return a != null && b != null && a.toString().equals(b.toString());
	}

	/**
	 * Centres the dialog on the window, or on the screen when the window is null.
	 */
	public static void setLocationRelativeTo(JDialog dialog, Window window) {
		if (dialog == null) {
			return;
		}
		dialog.setLocationRelativeTo(window);
	}
}
