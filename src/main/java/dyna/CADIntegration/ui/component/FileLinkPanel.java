/*
 * Shows the files attached to one object instance as a tree table under a single root node, filled
 * the first time that root is selected. The constructor lays out an empty toolbar and a scroll
 * pane; building the scroll pane builds the tree table, whose model's root is labelled with the
 * instance's "md$number" value read from the dos service. A selection listener then fetches the
 * instance's file list, hangs file-type group nodes and file nodes under the root, marks the root
 * populated, and fires an expansion so the new children are shown.
 */
package dyna.CADIntegration.ui.component;

import com.jgoodies.swing.util.UIFactory;

import dyna.CADIntegration.ui.component.swing.BasePanel;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.framework.client.DynaMOAD;
import dyna.framework.client.UIBuilder;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.DynaTheme;
import dyna.uic.FileTreeModel;
import dyna.uic.MTreeTable;
import dyna.uic.TreeNodeObject;
import dyna.uic.UIUtils;
import dyna.util.Utils;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class FileLinkPanel extends BasePanel {
	private String classOuid;
	private String instanceOuid;

	private DynaToolBar toolBar;
	private JScrollPane scrollPane;
	private MTreeTable treeTable;

	/**
	 * Build failures are shown in an error dialog instead of being thrown, so the panel can be
	 * left with only part of its layout.
	 */
	public FileLinkPanel(String classOuid, String instanceOuid) {

		this.classOuid = classOuid;
		this.instanceOuid = instanceOuid;
		try {
			initialComp();
		} catch (Exception e) {
			DynaOptionPane.showDynaMessageDialog(this, e.getLocalizedMessage(), e, "ERROR", 0);
		}
	}

	private void initialComp() throws Exception {
		this.setLayout(new BorderLayout());
		add(getToolBar(), BorderLayout.NORTH);
		add(getScrollPane(), BorderLayout.CENTER);
	}

	private DynaToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = new DynaToolBar();
		}
		return toolBar;
	}

	private JScrollPane getScrollPane() throws IIPRequestException {
		if (scrollPane == null) {
			scrollPane = UIFactory.createStrippedScrollPane(null);
			scrollPane.setViewportView(getTreeTable());
			scrollPane.getViewport().setBackground(DynaTheme.panelBackgroundColor);
		}
		return scrollPane;
	}

	/**
	 * Built once. The getTreeTable() calls inside the block return the field assigned on the first
	 * line rather than building again, because it is already non-null by then.
	 */
	public MTreeTable getTreeTable() throws IIPRequestException {
		if (treeTable == null) {
			treeTable = new MTreeTable(getTreeTableModel());
			treeTable.getTableHeader().setBackground(DynaTheme.tableheaderColor);
			getTreeTable().addTreeSelectionListener(new FileListener());
			Enumeration en = getTreeTable().getColumnModel().getColumns();
			while (en.hasMoreElements()) {
				TableColumn column = (TableColumn) en.nextElement();
				column.setHeaderRenderer(UIBuilder.getHeaderRenderer());
			}
			UIUtils.expandTree1Level(this.getTreeTable().tree);
		}
		return treeTable;
	}

	/**
	 * With a null or empty instanceOuid the root's label is read from a new, empty DOSChangeable
	 * instead of the server.
	 */
	private FileTreeModel getTreeTableModel() throws IIPRequestException {
		TreeNodeObject nodeObj;
		DefaultMutableTreeNode node = null;
		DOSChangeable dataSet = null;

		if (instanceOuid != null && !instanceOuid.equals("")) {
			dataSet = DynaMOAD.dos.get(instanceOuid);
		} else {
			dataSet = new DOSChangeable();
		}
		nodeObj = new TreeNodeObject(instanceOuid, (String) dataSet.get("md$number"), "Root");
		node = new DefaultMutableTreeNode(nodeObj);

		return new FileTreeModel(node);
	}

	/**
	 * Does nothing: the enabled flag and user id passed in by InformationPanel have no effect on
	 * this panel.
	 */
	public void checkPermission(boolean enabled, String userId) throws Exception {
	}

	private class FileListener implements TreeSelectionListener {
		public FileListener() {
		}

		@Override
		public void valueChanged(TreeSelectionEvent event) {
			try {
				TreePath treePath = event.getPath();
				if (treePath == null) {
					return;
				}
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
				TreeNodeObject nodeObject = (TreeNodeObject) selectedNode.getUserObject();

				// A populated node returns at once, so selecting the root again does not add a
				// second set of children.
				if (nodeObject.isPopulated())
					return;

				ArrayList fileList = null;
				if (instanceOuid != null && !instanceOuid.equals("")) {
					fileList = dos.listFile(instanceOuid);
				}
				// An instance with no files is marked populated so later selections skip the
				// server call.
				if (fileList == null || fileList.size() == 0) {
					nodeObject.setPopulated(true);
					return;
				}
				// Only the root at level 0 gets children; for deeper nodes the fetched list is
				// dropped and the node stays unpopulated.
				if (selectedNode.getLevel() == 0) {
					TreeNodeObject childNodeObj = null;
					TreeNodeObject fileTypeNodeObj = null;
					DefaultMutableTreeNode childTreeNode = null;
					DefaultMutableTreeNode treeNodeTemp = null;
					DOSChangeable changeable = new DOSChangeable();
					int index = 0;
					for (HashMap o : (ArrayList<HashMap>) fileList) {
						String filePath = (String) o.get("md$description");
						if (Utils.isNullString(filePath)) // description may be empty
						{
							filePath = (String) o.get("md$path");
						}
						// A name without a dot skips the check. For "part.mf2" the suffix is
						// "mf2", so that file is left out when the class is named "I-DEAS File".
						// The class is fetched again for each file that has a dot.
						int position = filePath.lastIndexOf('.');
						if (position >= 0) {
							String fileSurfix = filePath.substring(position + 1);
							String className = (String) dos.getClass(classOuid).get("name");
							if (fileSurfix.equals("mf2") && className.equals("I-DEAS File")) {
								continue;
							}
						}
						String fileTypeId = (String) o.get("md$filetype.id");

						// The first kept file seeds the recorded original type, so the following
						// put compares against the same value.
						if (index == 0) {
							changeable.putOriginalValue("fileType", fileTypeId);
						}
						changeable.put("fileType", fileTypeId);

						// Label joins type description and index, e.g. "Model" and 2 give "Model
						// 2"; the third value packs version, path, type id, checkout and checkin
						// dates separated by "^".
						childNodeObj = new TreeNodeObject((String) o.get("md$ouid"),
								(String) o.get("md$filetype.description") + " " + ((Integer) o.get("md$index")).toString(),
								(String) o.get("md$version") + "^" + (String) o.get("md$path") + "^" + (String) o.get("md$filetype.id") + "^"
										+ (String) o.get("md$checkedout.date") + "^" + (String) o.get("md$checkedin.date"));

						// a new file type starts a new group node under the root
						if (changeable.isChanged("fileType") || index == 0) {
							// Resetting the original to the current type means later files of this
							// type are not reported as changed and go into the same group node.
							changeable.putOriginalValue("fileType", fileTypeId);
							fileTypeNodeObj = new TreeNodeObject((String) o.get("md$filetype.id"), (String) o.get("md$filetype.description"), (String) o.get("md$filetype.id"));
							treeNodeTemp = new DefaultMutableTreeNode(fileTypeNodeObj);
							selectedNode.add(treeNodeTemp);
						}
						childNodeObj.setLawData(o);
						childTreeNode = new DefaultMutableTreeNode(childNodeObj);
						// Files are added to the most recent group node, so grouping follows the
						// order listFile returns.
						treeNodeTemp.add(childTreeNode);

						// Only files that were kept are counted, so a skipped first file does not
						// use up the index 0 case.
						index++;
					}
					changeable = null;
					fileList.clear();
					fileList = null;

					nodeObject.setPopulated(true);
					// Tells the tree the root expanded so the children just added become visible.
					getTreeTable().tree.fireTreeExpanded(treePath);
				}

			} catch (IIPRequestException ex) {
				// Only IIPRequestException is caught here; other exceptions leave the listener.
				ex.printStackTrace();
				DynaOptionPane.showDynaMessageDialog(FileLinkPanel.this, ex.getLocalizedMessage(), ex, "ERROR", 0);
			}
		}

	}
}
