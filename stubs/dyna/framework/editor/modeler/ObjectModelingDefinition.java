/*
 * Stand-in for the PDM platform's object modeler definition (the platform is not available here):
 * the modeler's tree of packages and classes, which the CAD package builders extend.
 */
package dyna.framework.editor.modeler;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ObjectModelingDefinition {
	private DefaultTreeModel treeModel;

	public ObjectModelingDefinition() {
		treeModel = new DefaultTreeModel(new DefaultMutableTreeNode("Object Model"));
	}

	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}
}
