/*
 * Swing uses this one renderer for every row, so each call resets the text and tool tip from the
 * row's node; getToolTip turns a node's tool-tip object into plain text.
 */
package dyna.CADIntegration.ui.component;

import dyna.CADIntegration.SeqHashMap;
import dyna.CADIntegration.ui.component.swing.tree.TreeNodeObject;

import java.awt.Component;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a TreeNodeObject by its name with the default folder and leaf icons. The tool tip lists the
 * node's tool-tip object, one "key : value" line per entry (SeqHashMap entries in their order).
 */
public class DFDefaultTreeCellRenderer extends DefaultTreeCellRenderer {

	public DFDefaultTreeCellRenderer() {
		super();
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The superclass sets the default icon, colors and toString text first, and the
		// TreeNodeObject branch then replaces the text.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		Object userObject = null;
		if (value instanceof DefaultMutableTreeNode) {
			userObject = ((DefaultMutableTreeNode) value).getUserObject();
		}
		if (userObject instanceof TreeNodeObject) {
			TreeNodeObject node = (TreeNodeObject) userObject;
			setText(node.getName());
			setToolTipText(getToolTip(node.getToolTipObject()));
		} else {
			// Without clearing it, a row without a TreeNodeObject would show the tip left by the
			// row painted before it.
			setToolTipText(null);
		}
		return this;
	}

	private String getToolTip(Object tip) {
		if (tip == null) {
			return null;
		}
		if (!(tip instanceof Map)) {
			return String.valueOf(tip);
		}
		Map map = (Map) tip;
		Iterator keys = null;
		// A SeqHashMap with a null keyList falls back to keySet order.
		if (tip instanceof SeqHashMap && ((SeqHashMap) tip).keyList() != null) {
			keys = ((SeqHashMap) tip).keyList().iterator();
		} else {
			keys = map.keySet().iterator();
		}
		StringBuffer sb = new StringBuffer();
		Object key = null;
		while (keys.hasNext()) {
			key = keys.next();
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(key).append(" : ").append(map.get(key) == null ? "" : map.get(key));
		}
		// An empty map gives null, so no tip shows; {a=1, b=null} gives "a : 1\nb : ".
		return (sb.length() == 0) ? null : sb.toString();
	}
}
