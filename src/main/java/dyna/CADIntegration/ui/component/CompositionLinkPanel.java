/*
 * Shows a lazily loaded tree table of the links around one object instance, either what it is
 * composed of or where it is used, with a toolbar to export the table, save edits, filter, add
 * links, refresh and switch direction. The constructor picks the starting direction from whichever
 * association list is non-empty, then builds the toolbar and a scroll pane around the tree table;
 * each widget is created once by its getter and cached in a field. PROCESSING_MODE and assoList
 * are shared state: the tree model, the selection listener, refreshLinkTable and the filter dialog
 * all read them, and the two switch actions rewrite them before discarding and rebuilding the
 * cached tree table. Child rows come from dos.listLinkFrom in mode 0 and dos.listLinkTo in mode 1.
 * Each request is keyed by the instance ouid, which is the first '^'-separated token of a node's
 * id.
 */
package dyna.CADIntegration.ui.component;

import com.jgoodies.swing.util.PopupButton;
import com.jgoodies.swing.util.UIFactory;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.ui.component.swing.BasePanel;
import dyna.CADIntegration.ui.component.swing.DynaButton;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.framework.client.DynaMOAD;
import dyna.framework.client.FieldLinkSelect;
import dyna.framework.client.FilterDialogForLink;
import dyna.framework.client.LogIn;
import dyna.framework.client.UIBuilder;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.DynaTheme;
import dyna.uic.LinkTreeModel;
import dyna.uic.MTreeTable;
import dyna.uic.SoftWareFilter;
import dyna.uic.TreeNodeObject;
import dyna.uic.UIUtils;
import dyna.util.InstanceUpdater;
import dyna.util.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * <p>Title:The Panel for LinkManagePanel</p>
 */

public class CompositionLinkPanel extends BasePanel {

	// ---- common data begin ---- //
	private String classOuid;
	/**
	 * Null or empty means no tree table gets built, and refreshLinkTable, the selection listener
	 * and linkTableSaveAction return early.
	 */
	private String instanceOuid;
	/**
	 * Associations that set the tree's columns and link rules. The constructor sets it, the two
	 * direction switches replace it, and it is handed to LinkTreeModel and to the filter dialog.
	 */
	private ArrayList assoList;
	// 0 = composite of, 1 = where used
	private int PROCESSING_MODE = 0;

	/**
	 * Row height in pixels. It is reapplied after each rebuild or refresh, since a rebuilt tree
	 * table is a new object.
	 */
	private int DEFAULT_HEIGHT = 21;

	// ---- gui data begin ---- //
	private DynaToolBar toolBar;

	private DynaButton linkSaveButton;

	private DynaButton linkTableSaveButton;

	private DynaButton linkOpenButton;

	private DynaButton linkRefreshButton;

	private DynaButton linkCompositeButton;

	private DynaButton linkFilterButton;

	private PopupButton linkCompositePopupButton;

	private JPopupMenu linkCompositePopupMenu;

	private JMenuItem linkCompositeOfMenuItem;

	private JMenuItem linkWhereUsedMenuItem;

	private JComboBox linkFilterComboBox;

	private JScrollPane linkTableScrPane;

	/**
	 * Cached tree table. The direction switches set it to null so that the next getTreeTable call
	 * builds a new one.
	 */
	private MTreeTable linkTreeTable;

	// ---- method data begin ---- //

	/**
	 * LinkPanel in Main Menu
	 * @param parent Window
	 * @param classOuid String
	 * @param instanceOuid String
	 */
	public CompositionLinkPanel(Window parent, String classOuid,
			String instanceOuid) {
		super(parent);
		this.classOuid = classOuid;
		this.instanceOuid = instanceOuid;

		try {
			// 找当前类是否有打开构成树的，没有再找被杠构成树。
			assoList = CADUtils.listAssociations(classOuid);
			// Composite-of associations are tried first. The reverse list (Boolean.FALSE) is
			// loaded only when that list is null or empty, and if it has entries the panel starts
			// in where-used mode. If both are empty the mode stays 0.
			if (!Utils.isNullArrayList(assoList)) {
				PROCESSING_MODE = 0;
			} else {
				assoList = CADUtils.listAssociations(this.classOuid, Boolean.FALSE);
				if (!Utils.isNullArrayList(assoList)) {
					PROCESSING_MODE = 1;
				}
			}

			// Built only after the mode is known, because the composite button's icon and the tree
			// model both depend on it.
			this.initialComp();

		} catch (Exception e) {
			// A failure while loading associations or building the UI is shown in a dialog, and
			// the panel may be left without its components.
			DynaOptionPane.showDynaMessageDialog(
					CompositionLinkPanel.this,
					e.getLocalizedMessage(),
					e, "ERROR", 0);
		}
	}

	private void initialComp() throws Exception {
		this.setLayout(new BorderLayout());

		this.add(this.getToolBar(), BorderLayout.NORTH);
		this.add(this.getLinkTableScrPane(), BorderLayout.CENTER);
	}

	// ---- methods for Link toolBar begin ---- //

	private DynaToolBar getToolBar() throws Exception {
		// Created on the first call; later calls return the same toolbar.
		if (toolBar == null) {
			toolBar = new DynaToolBar();

			toolBar.add(this.getLinkSaveButton());
			toolBar.add(Box.createHorizontalStrut(5));
			toolBar.add(this.getLinkTableSaveButton());
			toolBar.add(Box.createHorizontalStrut(5));
			toolBar.add(this.getLinkFilterButton());
			toolBar.add(this.getLinkFilterComboBox());
			toolBar.add(Box.createHorizontalStrut(5));
			toolBar.add(this.getLinkOpenButton());
			toolBar.add(this.getLinkRefreshButton());
			toolBar.add(this.getLinkCompositePopupButton());

		}
		return toolBar;
	}

	private DynaButton getLinkSaveButton() {
		if (linkSaveButton == null) {
			linkSaveButton = new DynaButton(new ImageIcon(getClass().getResource("/icons/SaveAs16.gif")));
			linkSaveButton.setToolTipText(DynaMOAD.getMSRString(
					"MNU_SAVE_SEARCHRESULT", "Save as...", 3));
			// An IIPRequestException from the action is printed to standard output, not shown to
			// the user. Every toolbar and menu listener in this class follows the same pattern.
			linkSaveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						linkSaveAction(e);
					}
					catch (IIPRequestException e1) {
						e1.printStackTrace(System.out);
					}
				}
			});
		}
		return linkSaveButton;
	}

	private DynaButton getLinkTableSaveButton() {
		if (linkTableSaveButton == null) {
			linkTableSaveButton = new DynaButton(new ImageIcon(getClass().getResource("/icons/Modification.gif")));
			linkTableSaveButton.setToolTipText(DynaMOAD.getMSRString(
					"WRD_0011", "save", 3));
			linkTableSaveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						linkTableSaveAction(e);
					}
					catch (IIPRequestException e1) {
						e1.printStackTrace(System.out);
					}
				}
			});
		}

		return linkTableSaveButton;
	}

	private DynaButton getLinkFilterButton() {
		if (linkFilterButton == null) {
			linkFilterButton = new DynaButton(new ImageIcon(getClass().getResource("/icons/filter.gif")));
			linkFilterButton.setToolTipText(DynaMOAD.getMSRString(
					"WRD_0015", "filter", 3));
			linkFilterButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						linkFilterAction(e);
					}
					catch (IIPRequestException e1) {
						e1.printStackTrace(System.out);
					}
				}
			});

		}
		return linkFilterButton;
	}

	public JComboBox getLinkFilterComboBox() throws IIPRequestException {
		if (linkFilterComboBox == null) {
			ArrayList list = null;
			ArrayList list1 = null;

			// Saved filter names are the child nodes under the working model's public filter path
			// and under the logged-in user's own filter path, both keyed by classOuid.
			list = nds.getChildNodeList("::/WORKSPACE/"
					 + DynaMOAD.dos.getWorkingModel() + "/PUBLIC/FILTER/" +  classOuid);
			list1 = nds.getChildNodeList("::/WORKSPACE/" + LogIn.userID + "/FILTER/" +
										 classOuid);

			// When both lookups return null, the box is created with no items but with the same
			// listener.
			if (list == null && list1 == null) {
				linkFilterComboBox = new JComboBox();
				linkFilterComboBox.setMaximumSize(new Dimension(120, 22));
				linkFilterComboBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							linkFilterComboBoxAction(e);
						}
						catch (IIPRequestException e1) {
							e1.printStackTrace(System.out);
						}
					}
				});
			}
			else {
				Vector v = new Vector();
				// The leading null item stands for "no filter"; selecting it makes
				// linkFilterComboBoxAction refresh with a null condition.
				v.addElement(null);

				Vector v1 = null;

				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						v1 = new Vector();
						v1.addElement( (String) list.get(i));
						v1.addElement("PUBLIC");
						// Each item is a two-element Vector of filter name and scope, e.g. ["F1",
						// "PUBLIC"]. The clone is a separate Vector, so clearing v1 afterwards
						// does not empty the stored item.
						v.addElement(v1.clone());
						v1.removeAllElements();
					}
				}

				if (list1 != null) {
					for (int i = 0; i < list1.size(); i++) {
						v1 = new Vector();
						v1.addElement( (String) list1.get(i));
						v1.addElement("PRIVATE");
						v.addElement(v1.clone());
						v1.removeAllElements();
					}
				}

				linkFilterComboBox = new JComboBox(v);
				linkFilterComboBox.setActionCommand("Link Combo");
				linkFilterComboBox.setMaximumSize(new Dimension(120, 22));
				linkFilterComboBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							linkFilterComboBoxAction(e);
						}
						catch (IIPRequestException e1) {
							e1.printStackTrace(System.out);
						}
					}
				});
			}
		}

		return linkFilterComboBox;
	}

	private DynaButton getLinkOpenButton() {
		if (linkOpenButton == null) {
			linkOpenButton = new DynaButton(new ImageIcon(getClass().getResource("/icons/add_att.gif")));
			linkOpenButton.setToolTipText(DynaMOAD.getMSRString(
					"WRD_0001", "Add a object...", 3));
			linkOpenButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						linkOpenAction(e);
					}
					catch (IIPRequestException e1) {
						e1.printStackTrace(System.out);
					}
				}
			});

		}
		return linkOpenButton;
	}

	private DynaButton getLinkRefreshButton() {
		if (linkRefreshButton == null) {
			linkRefreshButton = new DynaButton(new ImageIcon(getClass().getResource("/icons/Refresh.gif")));
			linkRefreshButton.setToolTipText(DynaMOAD.getMSRString(
					"WRD_0013", "Refresh", 3));
			linkRefreshButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						linkRefreshAction(e);
					}
					catch (IIPRequestException e1) {
						e1.printStackTrace(System.out);
					}
				}
			});
		}
		return linkRefreshButton;
	}

	private PopupButton getLinkCompositePopupButton() {
		if (linkCompositePopupButton == null) {
			// Pairs the direction button, whose click repeats the current mode, with a menu that
			// offers both directions.
			linkCompositePopupButton = new PopupButton(this.getLinkCompositeButton(),
					this.getLinkCompositePopupMenu());
		}
		return linkCompositePopupButton;
	}

	private JPopupMenu getLinkCompositePopupMenu() {
		if (linkCompositePopupMenu == null) {
			linkCompositePopupMenu = new JPopupMenu();
			linkCompositePopupMenu.add(getLinkCompositeOfMenuItem());
			linkCompositePopupMenu.add(getLinkWhereUsedMenuItem());
		}
		return linkCompositePopupMenu;
	}

	private JMenuItem getLinkCompositeOfMenuItem() {
		if (linkCompositeOfMenuItem == null) {
			linkCompositeOfMenuItem = new JMenuItem(DynaMOAD.getMSRString(
					"WRD_0126", "Composite of", 0));
			linkCompositeOfMenuItem.setIcon(new ImageIcon(getClass().getResource("/icons/CompositeOf.gif")));
			linkCompositeOfMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						linkCompositeOfAction(e);
					}
					catch (IIPRequestException e1) {
						e1.printStackTrace(System.out);
					}
				}
			});
		}
		return linkCompositeOfMenuItem;
	}

	private JMenuItem getLinkWhereUsedMenuItem() {
		if (linkWhereUsedMenuItem == null) {
			linkWhereUsedMenuItem = new JMenuItem(DynaMOAD.getMSRString(
					"WRD_0127", "Where used", 0));
			linkWhereUsedMenuItem.setIcon(new ImageIcon(getClass().getResource("/icons/InverseProcess.gif")));
			linkWhereUsedMenuItem.setActionCommand("Inverse Process");
			linkWhereUsedMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						linkWhereUsedAction(e);
					}
					catch (IIPRequestException e1) {
						e1.printStackTrace(System.out);
					}
				}
			});
		}
		return linkWhereUsedMenuItem;
	}

	private DynaButton getLinkCompositeButton() {
		if (linkCompositeButton == null) {

			// Icon and tooltip reflect the mode at creation time. The switch actions update them
			// afterwards.
			if (PROCESSING_MODE == 0) {
				linkCompositeButton = new DynaButton(new ImageIcon(getClass().getResource("/icons/CompositeOf.gif")));

				linkCompositeButton.setToolTipText(DynaMOAD.getMSRString(
						"WRD_0126", "Composite of", 0));
			}
			else {
				linkCompositeButton = new DynaButton(new ImageIcon(getClass().getResource("/icons/InverseProcess.gif")));

				linkCompositeButton.setToolTipText(DynaMOAD.getMSRString(
						"WRD_0127", "Where used", 0));
			}

			linkCompositeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// Checked on each click, so after a switch the button reruns the newly
						// chosen direction, which rebuilds the tree from the current associations.
						if (PROCESSING_MODE == 0) {
							linkCompositeOfAction(e);
						}
						else {
							linkWhereUsedAction(e);
						}
					}
					catch (IIPRequestException e1) {
						e1.printStackTrace(System.out);
					}
				}
			});
		}
		return linkCompositeButton;
	}

	// ---- methods for Link toolBar end ---- //

	// ---- methods for Link ScrPane begin ---- //
	private JScrollPane getLinkTableScrPane() throws IIPRequestException {
		if (linkTableScrPane == null) {
			// Starts with no view; the tree table is set as the viewport below and replaced
			// whenever a direction switch rebuilds it.
			linkTableScrPane = UIFactory.createStrippedScrollPane(null);

			linkTableScrPane.getViewport().setBackground(DynaTheme.panelBackgroundColor);

			linkTableScrPane.setViewportView(this.getTreeTable());
		}
		return linkTableScrPane;
	}

	/**
	 * getTreeTable
	 *
	 * @throws IIPRequestException
	 * @return MTreeTable
	 */
	private MTreeTable getTreeTable() throws IIPRequestException {
		if (linkTreeTable == null) {
			DOSChangeable instance = null;
			// With no instance ouid a blank DOSChangeable is used. The overload below still
			// returns null for an empty ouid, so linkTreeTable stays null and the next call tries
			// to build it again.
			if (instanceOuid == null || instanceOuid.equals("")) {
				instance = new DOSChangeable();
			}
			else {
				instance = DynaMOAD.dos.get(instanceOuid);
			}

			linkTreeTable = this.getTreeTable(instanceOuid, classOuid,
											  instance, PROCESSING_MODE,
											  assoList);

			if (linkTreeTable != null) {
				// An updater is attached only if the table has none yet. This updater is what
				// linkTableSaveAction commits with doBatchUpdate.
				if (linkTreeTable.getInstanceUpdater() == null) {
					InstanceUpdater iUpdater = new InstanceUpdater(DynaMOAD.dos,
						DynaMOAD.acl,
						DynaMOAD.aus,
						DynaMOAD.dss);
					linkTreeTable.setInstanceUpdater(iUpdater);
					linkTreeTable.setEditable(true);
				}

				// linkTreeTable is already set here, so this call returns the cached table instead
				// of recursing. Each build adds one LinkListener, which the switch actions remove
				// before discarding the table.
				this.getTreeTable().addTreeSelectionListener(new LinkListener());

				// Only the first level is expanded; deeper children load when selected, through
				// LinkListener.
				UIUtils.expandTree1Level(linkTreeTable.tree);
			}
		}

		return linkTreeTable;
	}

	/**
	 * getTreeTable
	 *
	 * @param instanceOuid String
	 * @param classOuid String
	 * @param instance DOSChangeable
	 * @param PROCESSING_MODE int
	 * @param assoList ArrayList
	 * @throws IIPRequestException
	 * @return MTreeTable
	 */
	public MTreeTable getTreeTable(String instanceOuid,
								   String classOuid,
								   DOSChangeable instance,
								   int PROCESSING_MODE,
								   ArrayList assoList) throws
		IIPRequestException {
		DefaultMutableTreeNode rootNode = null;
		TreeNodeObject rootNodeObject = null;
		LinkTreeModel linkTreeModel = null;
		DOSChangeable dataList = null;
		MTreeTable treeTable = null;
		Enumeration columnEnum = null;

		// Both guards return null, so a panel with no instance gets no tree table.
		if (Utils.isNullString(instanceOuid)) {
			return null;
		}

		if (instance == null) {
			return null;
		}

		// 树的根节点，ouid+'^'+classOuid
		// 指定节点名，默认是编号

		if (treeTable == null) {
			dataList = instance;

			// The root id is instanceOuid^classOuid, e.g. "I1" and "C1" give "I1^C1". This matches
			// the form child ids start with, so the same tokenizing finds the instance ouid. The
			// label starts as the md$number attribute.
			rootNodeObject = new TreeNodeObject(
				instanceOuid + "^" + classOuid,
				(String) dataList.get("md$number"),
				"Class");

			rootNode = new DefaultMutableTreeNode(rootNodeObject);

			// Create a new table model
			linkTreeModel = new LinkTreeModel(rootNode, assoList,
											  PROCESSING_MODE);

			// 此处只用于显示
			ArrayList attrList = linkTreeModel.getColumnFieldList();

			// When the model has column fields, the root label is replaced by the instance's value
			// for the first column's attribute name.
			if (attrList != null) {
				String attrOuid = (String) ( (DOSChangeable) attrList.get(
					0)).get("name");
				String mdValue = (String) dataList.get(attrOuid);
				rootNodeObject.setName(mdValue);
			}

			// Create the tree table with the specified data
			treeTable = new MTreeTable(linkTreeModel);

			// set HeaderRenderer
			columnEnum = treeTable.getColumnModel().getColumns();
			// Every column gets the shared header renderer from UIBuilder.
			while (columnEnum.hasMoreElements()) {
				( (TableColumn) columnEnum.nextElement()).
					setHeaderRenderer(UIBuilder.getHeaderRenderer());
			}
		}

		return treeTable;
	}

	/**
	 * Switch the tree to the where-used view of this instance
	 * @param event ActionEvent
	 * @throws IIPRequestException
	 */
	private void linkWhereUsedAction(ActionEvent event) throws
		IIPRequestException {

		DefaultMutableTreeNode treeTableNode = null;
		// Root of the current table. It is used only to clear its children and reset its populated
		// flag before the table is dropped.
		treeTableNode = (DefaultMutableTreeNode) getTreeTable().tree.getModel().getRoot();
		if (treeTableNode != null) {
			// Associations are reloaded only on a real change of direction. Choosing where-used
			// again keeps the list and just rebuilds the tree.
			if (PROCESSING_MODE != 1) {
				assoList = null;
				assoList = CADUtils.listAssociations(classOuid, Boolean.FALSE);
				PROCESSING_MODE = 1;
			}

			treeTableNode.removeAllChildren();

			// LinkListener instances on the old table are found by class and removed. The class is
			// looked up once through classForName and cached in linkListenerClass.
			EventListener[] listeners = getTreeTable().getListeners(
				(linkListenerClass == null ?
				 (linkListenerClass = classForName(
					 "dyna.CADIntegration.ui.component.CompositionLinkPanel$LinkListener")) :
				 linkListenerClass));

			for (int i = 0; listeners != null && i < listeners.length; i++) {
				getTreeTable().removeTreeSelectionListener((TreeSelectionListener) listeners[i]);
			}

			// Clearing the cache makes the next getTreeTable call build a new table, model and
			// listener for the new mode.
			linkTreeTable = null;
			// With associations, the root is marked unpopulated and the rebuilt table goes into
			// the scroll pane. With none, the pane is refreshed and the method returns before the
			// row height, header and button updates.
			if (assoList != null) {
				((TreeNodeObject)treeTableNode.getUserObject()).setPopulated(false);
				getTreeTable();
				getLinkTableScrPane().setViewportView(getTreeTable());
				getLinkTableScrPane().updateUI();
			}
			else {
				getLinkTableScrPane().setViewportView(getTreeTable());
				getLinkTableScrPane().updateUI();
				return ;
			}

		}

		// Reached with the rebuilt table, or with the existing table when the old root was null.
		getTreeTable().setRowHeight(DEFAULT_HEIGHT);

		// set Table Header
		getTreeTable().getTableHeader().setBackground(DynaTheme.tableheaderColor);

		Enumeration columnEnum = getTreeTable().getColumnModel().getColumns();
		while (columnEnum.hasMoreElements()) {
			( (TableColumn) columnEnum.nextElement()).
				setHeaderRenderer(UIBuilder.getHeaderRenderer());
		}

		// The button now shows where-used, so a plain click repeats that view.
		getLinkCompositeButton().setIcon(new ImageIcon(getClass().getResource(
			"/icons/InverseProcess.gif")));
		getLinkCompositeButton().setToolTipText(DynaMOAD.getMSRString(
			"WRD_0127", "Where used", 0));

	}

	/**
	 * Mode 0 counterpart of linkWhereUsedAction. It reloads composite-of associations only on a
	 * change of direction, rebuilds the table the same way, and sets the composite-of icon and
	 * tooltip.
	 */
	private void linkCompositeOfAction(ActionEvent event) throws
		IIPRequestException {

		DefaultMutableTreeNode treeTableNode = null;
		treeTableNode = (DefaultMutableTreeNode) getTreeTable().tree.getModel().getRoot();
		if (treeTableNode != null) {
			if (PROCESSING_MODE != 0) {
				assoList = null;
				assoList = CADUtils.listAssociations(classOuid);
				PROCESSING_MODE = 0;
			}

			treeTableNode.removeAllChildren();

			EventListener[] listeners = getTreeTable().getListeners(
				(linkListenerClass == null ?
				 (linkListenerClass = classForName(
					 "dyna.CADIntegration.ui.component.CompositionLinkPanel$LinkListener")) :
				 linkListenerClass));

			for (int i = 0; listeners != null && i < listeners.length; i++) {
				getTreeTable().removeTreeSelectionListener((TreeSelectionListener) listeners[i]);
			}

			linkTreeTable = null;
			if (assoList != null) {
				((TreeNodeObject)treeTableNode.getUserObject()).setPopulated(false);
				getTreeTable();
				getLinkTableScrPane().setViewportView(getTreeTable());
				getLinkTableScrPane().updateUI();
			}
			else {
				getLinkTableScrPane().setViewportView(getTreeTable());
				getLinkTableScrPane().updateUI();
				return ;
			}

		}
		getTreeTable().setRowHeight(DEFAULT_HEIGHT);

		getLinkCompositeButton().setIcon(new ImageIcon(getClass().getResource(
			"/icons/CompositeOf.gif")));
		getLinkCompositeButton().setToolTipText(DynaMOAD.getMSRString(
			"WRD_0126", "Composite of", 0));
	}

	private void linkRefreshAction(ActionEvent event) throws IIPRequestException {
		// Expansion state is captured before refreshLinkTable clears the root's children, then
		// replayed so that previously expanded nodes are reloaded. Afterwards the selection
		// returns to the first row.
		ArrayList expandedStatusList = UIUtils.getTreeExpandedStatusList(
			getTreeTable().getTree());

		refreshLinkTable((DefaultMutableTreeNode)getTreeTable().tree.getModel().
						 getRoot(), null);

		setTreeExpandedStatus(getTreeTable().getTree(), expandedStatusList);
		getTreeTable().getTree().setSelectionRow(0);
		getTreeTable().setRowHeight(DEFAULT_HEIGHT);
	}

	/**
	 * Replays a captured expansion list by reloading, without a filter, each node recorded as
	 * expanded. A null tree or an empty list does nothing.
	 */
	public void setTreeExpandedStatus(JTree tree, ArrayList expandedStatusList) {
		if (tree == null) {
			return;
		}

		if (Utils.isNullArrayList(expandedStatusList)) {
			return;
		}

		ArrayList selectedPathList = null;
		DefaultMutableTreeNode dmtn = null;

		int len = expandedStatusList.size();

		for (int i = 0; i < len; i++) {
			selectedPathList = (ArrayList) expandedStatusList.get(i);

			// Each entry is [TreePath, Boolean expanded]. An empty entry, or a path that no longer
			// maps to a node, is skipped.
			if (Utils.isNullArrayList(selectedPathList)) {
				continue;
			}

			dmtn = UIUtils.getRealSelectedNode(tree,
											   (TreePath) selectedPathList.get(0));

			if (dmtn == null) {
				continue;
			}

			boolean isExpanded = ( (Boolean) selectedPathList.get(1)).
				booleanValue();
			if (isExpanded) {
				refreshLinkTable(dmtn, null);
			}
		}
	}

	private void linkOpenAction(ActionEvent event) throws IIPRequestException {

		// 需要判断每个节点的用户权限，当没有权限时不能操作
		// With no node chosen there is nothing to check, and the selection check below does nothing.
		if (getTreeTable().tree.getSelectionPath() != null && !this.hasPermissionForLinkTree()) {
			JOptionPane.showMessageDialog(
				CompositionLinkPanel.this,
				DynaMOAD.getMSRString("INF_A401", "Permission denied.", 0),
				DynaMOAD.getMSRString("INF_0003", "Information Message", 0),
				JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (getTreeTable().tree.getSelectionPath() != null) {
			// 构成树被选节点
			DefaultMutableTreeNode selectedNode =
				(DefaultMutableTreeNode) getTreeTable().tree.getSelectionPath().
				getLastPathComponent();

			TreeNodeObject presentNodeObject = (TreeNodeObject) selectedNode.
				getUserObject();

			// 获取节点ouid
			String presentOuid = presentNodeObject.getOuid();

			// The first '^' token of the node id is its instance ouid, e.g. "I1^C1^x" gives "I1".
			// dos then maps it to a class ouid for the link-selection dialog.
			String nodeInstOuid = (String) Utils.tokenizeMessage(presentOuid, '^').get(0);

			// 有了实例号，需要转换成ClassOuid；
			String classOuid = dos.getClassOuid(nodeInstOuid);

			if (nodeInstOuid != null) {
				FieldLinkSelect fildLinkSelect = new FieldLinkSelect(owner,
					false, classOuid, presentNodeObject);

				fildLinkSelect.setVisible(true);
			}
		}
	}

	/**
	 * Allows linking only when the selected instance's status is one of the three codes below and
	 * the user is an admin or ACL grants "LINK / UNLINK" on it. Any other status returns false
	 * without consulting ACL. A node must be selected, which linkOpenAction checks first.
	 */
	private boolean hasPermissionForLinkTree() throws IIPRequestException {
		boolean linkPermission = false;

		DefaultMutableTreeNode n = (DefaultMutableTreeNode)getTreeTable().tree.
			getLastSelectedPathComponent();

		String instOuid = null;
		String classOuid = null;
		String status = null;

		// 节点ouid
		String presentOuid = ( (TreeNodeObject) n.getUserObject()).getOuid();

		// 有了实例号，需要转换成ClassOuid；
		instOuid = (String) Utils.tokenizeMessage(presentOuid, '^').
			get(0);
		classOuid = DynaMOAD.dos.getClassOuid(instOuid);
		status = DynaMOAD.dos.getStatus(instOuid);

		/*
		 * 只有当对象状态是
		 * 创建中
		 * 工作中
		 * 已拒绝
		 * 状态时，才能进行Link等操作
		 */
		if ("CRT".equals(status) ||
			"WIP".equals(status) ||
			"REJ".equals(status)) {
			// 检查是否有Link权限
			if (CADConstant.isAdmin) {
				linkPermission = true;
			}
			else {
				linkPermission = DynaMOAD.acl.hasPermission(
					classOuid, instOuid, "LINK / UNLINK",
					CADConstant.userID);
			}
		}

		return linkPermission;
	}

	private void linkFilterComboBoxAction(ActionEvent event) throws
		IIPRequestException {
		try {
			HashMap condition = null;
			String curModel = CADConstant.modelOuid;
			String curUser = CADConstant.userID;
			HashMap condi = new HashMap();
			Vector filter = null;
			HashMap filters = new HashMap();

			// The selection is either null (the leading no-filter entry) or a [name, scope] Vector
			// from getLinkFilterComboBox. The scope chooses between the model-wide public path and
			// the user's private path.
			filter = (Vector) linkFilterComboBox.getSelectedItem();

			if (filter == null) {
				condition = null;
			}
			else if ( ( (String)filter.elementAt(1)).equals("PUBLIC")) {
				ArrayList childNodeList = nds.getChildNodeList("::/WORKSPACE/" +
					curModel + "/PUBLIC/FILTER/" +
					classOuid +
					"/" + filter.elementAt(0));
				String temp;
				// Each child node under the chosen filter is a condition key, and its stored value
				// becomes that key's value, e.g. child "k" holding "v" puts k=v into condi.
				for (int i = 0; i < childNodeList.size(); i++) {
					temp = (String) childNodeList.get(i);

					condi.put(temp,
							  nds.getValue("::/WORKSPACE/" + curModel +
										   "/PUBLIC/FILTER/" +
										   classOuid +
										   "/" +
										   filter.elementAt(0) + "/" +
										   temp));

				}

				filters.put("Default", condi);
				condition = condi;
			}
			else if ( ( (String)filter.elementAt(1)).equals("PRIVATE")) {
				ArrayList childNodeList = nds.getChildNodeList("::/WORKSPACE/" +
					curUser +
					"/FILTER/" +
					classOuid +
					"/" + filter.elementAt(0));
				String temp;
				for (int i = 0; i < childNodeList.size(); i++) {
					temp = (String) childNodeList.get(i);

					condi.put(temp,
							  nds.getValue("::/WORKSPACE/" + curUser +
										   "/FILTER/" +
										   classOuid +
										   "/" +
										   filter.elementAt(0) + "/" +
										   temp));

				}

				filters.put("Default", condi);
				condition = condi;
			}

			// The whole tree is reloaded from the root with this condition; null means an
			// unfiltered listing.
			refreshLinkTable((DefaultMutableTreeNode)getTreeTable().tree.getModel().
							 getRoot(), condition);

		}
		catch (IIPRequestException e) {
			e.printStackTrace();
		}
	}

	/**
	 * refreshLinkTable
	 *
	 * @param curNode DefaultMutableTreeNode
	 * @param collectorCondition HashMap
	 */
	public void refreshLinkTable(DefaultMutableTreeNode curNode,
								 HashMap collectorCondition) {
		// Reloads curNode's children from dos in the current direction, optionally filtered. It
		// then marks the node populated and expands it one level.
		try {

			// 构成树Root节点
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)
				getTreeTable().tree.
				getModel().getRoot();

			// 当前节点为空 直接返回
			if (curNode == null) {
				return;
			}

			// Children are cleared before the ouid check, so with no instance the node is simply
			// emptied.
			curNode.removeAllChildren();
			// update ui
			getTreeTable().updateUI();

			if (Utils.isNullString(instanceOuid)) {
				return;
			}

			ArrayList nodeList = null;

			// 当前构成树节点
			TreeNodeObject curNodeObj = (TreeNodeObject) curNode.getUserObject();

			// A non-null condition without a version type gets "wip" put into the caller's own
			// map, so the map passed in is changed.
			if (collectorCondition != null &&
				!collectorCondition.containsKey("version.condition.type")) {
				collectorCondition.put("version.condition.type", "wip");
			}

			// The current model's column ouids are sent with every listing request.
			ArrayList ruleList = ( (LinkTreeModel) getTreeTable().
								  getTreeTableModel()).getColumnOuidList();

			// 获取当前节点的规则值

			if (PROCESSING_MODE == 0) {
				if (collectorCondition == null) {
					nodeList = dos.listLinkFrom(
						(String) Utils.tokenizeMessage(curNodeObj.getOuid(),
					   '^').get(0), ruleList);
				}
				else {
					nodeList = dos.listLinkFrom(
						(String) Utils.tokenizeMessage(curNodeObj.getOuid(),
					   '^').get(0), ruleList, collectorCondition);
				}
			}
			else if (PROCESSING_MODE == 1) {
				if (collectorCondition == null) {
					nodeList = dos.listLinkTo(
						(String) Utils.tokenizeMessage(curNodeObj.getOuid(),
					   '^').get(0), ruleList);
				}
				else {
					nodeList = dos.listLinkTo(
						(String) Utils.tokenizeMessage(curNodeObj.getOuid(),
					   '^').get(0), ruleList, collectorCondition);
				}
			}

			ArrayList nodeByRow = null;
			TreeNodeObject nodeObject = null;
			DefaultMutableTreeNode tempNode = null;

			// if null, return
			if (nodeList == null || nodeList.size() <= 0) {
				// curNode is leaf
				if (curNode == rootNode) {
					return;
				}
				refreshLinkTable( (DefaultMutableTreeNode) curNode.getParent(), null);
				return;
			}

			for (int i = 0; i < nodeList.size(); i++) {
				nodeByRow = (ArrayList) nodeList.get(i);

				// ouid^classOuid^last column value
				nodeObject = new TreeNodeObject(
					(String) nodeByRow.get(0) + "^" +
					dos.getClassOuid( (String) nodeByRow.get(0)) + "^" +
					nodeByRow.get(nodeByRow.size() - 1),
					(String) nodeByRow.get(1), "Class");

				nodeObject.setLawData(nodeByRow);

				// create node
				tempNode = new DefaultMutableTreeNode(nodeObject);

				// addnode
				curNode.add(tempNode);
			}

			// Clearing the outer list leaves the row lists stored on the nodes intact.
			nodeList.clear();

			// expanding curNode
			curNodeObj.setPopulated(true);
			UIUtils.expandTree1Level(getTreeTable().tree, curNode);
			getTreeTable().updateUI();

		}
		catch (IIPRequestException e) {
			e.printStackTrace();
		}

	}

	private void linkFilterAction(ActionEvent event) throws IIPRequestException {

		// The dialog receives the mode and associations in effect when it opens.
		FilterDialogForLink.showModallessDialog(
			CompositionLinkPanel.this.owner,
			(Component) event.getSource(),
			classOuid,
			instanceOuid, PROCESSING_MODE, assoList);

	}

	private void linkTableSaveAction(ActionEvent event) throws IIPRequestException {
		if (Utils.isNullString(instanceOuid)) {
			return;
		}

		// Edits in the editable table are committed through the updater that getTreeTable
		// attached.
		InstanceUpdater changedInstanceHolder = this.getTreeTable().
			getInstanceUpdater();
		if (changedInstanceHolder == null) {
			return;
		}
		// cancel runs whether or not the batch update succeeded; the confirmation appears only on
		// success.
		boolean yesno = changedInstanceHolder.doBatchUpdate();
		changedInstanceHolder.cancel();
		if (yesno) {
			JOptionPane.showMessageDialog(
				CompositionLinkPanel.this,
				DynaMOAD.getMSRString("INF_0002", "Data modified.", 3),
				DynaMOAD.getMSRString("WRD_0004", "Information", 0),
				JOptionPane.
				INFORMATION_MESSAGE);
		}

	}

	/**
	 * Dump the content of the tree table into a comma separated value (csv)
	 * or tab separated text file.
	 */
	private void linkSaveAction(ActionEvent event) throws IIPRequestException {
		MTreeTable b = this.getTreeTable();

		// An empty table exports nothing.
		if (b.getRowCount() == 0) {
			return;
		}

		// CADConstant.sp joins the home directory and the suggested file name.
		String separator = CADConstant.sp;
		String sistr = null;

		String userDir = System.getProperty("user.home");
		File save = null;
		int column = 0;
		int row = 0;

		save = new File(userDir + separator +
						DynaMOAD.getMSRString("WRD_0046", "Search Result", 3)
						+
						".csv");

		// Both txt and csv filters are offered, and the suggested name ends in .csv.
		JFileChooser fc = new JFileChooser(userDir);

		DOSChangeable ext_Txt = new DOSChangeable();
		ext_Txt.put("EXTENSION", "txt");
		ext_Txt.put("NAME", "Tab Separated Text File (*.txt)");
		fc.addChoosableFileFilter(new SoftWareFilter(ext_Txt));

		DOSChangeable ext_Csv = new DOSChangeable();
		ext_Csv.put("EXTENSION", "csv");
		ext_Csv.put("NAME", "Comma Separated Value File (*.csv)");
		fc.addChoosableFileFilter(new SoftWareFilter(ext_Csv));

		if (save != null) {
			fc.setSelectedFile(save);
		}

		// Reset so that save holds a file only after the user approves the dialog.
		save = null;
		if (fc.showSaveDialog(b) == JFileChooser.APPROVE_OPTION) {
			save = fc.getSelectedFile();

			try {
				// The file is created first so that canWrite checks a real file. A file that
				// cannot be written ends in the IOException handler, which only prints the trace.
				if (!save.exists()) {
					save.createNewFile();
				}

				if (!save.canWrite()) {
					throw new IOException(DynaMOAD.getMSRString(
						"ERR_0001", "Can not modify the file.", 0));
				}

				// The format comes from the chosen name's extension, not from the selected filter.
				// A name ending in neither extension writes columns with no separator between
				// them.
				boolean bComma = save.getName().toLowerCase().endsWith(".csv");
				boolean bTab = save.getName().toLowerCase().endsWith(".txt");

				int numRows = b.getRowCount();
				int numCols = b.getColumnCount();

				BufferedWriter out =
					new BufferedWriter(new FileWriter(save));

				sistr = null;

				// The header is a quoted Level column followed by the column names. For csv the
				// names are quoted and joined by ",", so columns A and B give "Level","A","B". A
				// name ending in a quote gets one extra quote written after it.
				out.write("\"Level\",");
				if (bComma) {
					out.write('\"');
				}

				for (int i = 0; i < numCols; i++) {
					sistr = b.getColumnName(i);

					out.write(sistr);

					if (i < numCols - 1) {
						if (bComma) {
							if (sistr.endsWith("\"")) {
								out.write("\"\",\"");
							}
							else {
								out.write("\",\"");
							}
						}
						else if (bTab) {
							out.write("\t");
						}
					}
				}

				if (bComma) {
					out.write('\"');
				}

				out.newLine();

				TreePath path = null;
				DefaultMutableTreeNode node = null;
				int level = 0;

				// Rows follow the tree's visible order. The first field is the node's depth, 0 for
				// the root, e.g. the csv row "1","N2","x" for a direct child.
				for (int i = 0; i < numRows; i++) {
					if (b.tree != null) {
						path = b.tree.getPathForRow(i);

						// Rows without a tree path or node are skipped.
						if (path == null) {
							continue;
						}

						node = (DefaultMutableTreeNode) path.getLastPathComponent();

						if (node == null) {
							continue;
						}

						if (bComma) {
							out.write('\"');
						}

						level = node.getLevel();

						out.write(Integer.toString(level));

						if (bComma) {
							out.write("\",");
						}
						else if (bTab) {
							out.write("\t");
						}

						if (bComma) {
							out.write('\"');
						}

						for (int j = 0; j < numCols; j++) {
							Object value = b.getValueAt(i, j);

							sistr = null;

							// A null cell writes nothing, leaving an empty field between
							// separators.
							if (value != null) {
								sistr = value.toString();
								out.write(sistr);
							}

							if (j < numCols - 1) {
								if (bComma) {
									if (sistr != null && sistr.endsWith("\"")) {
										out.write("\"\",\"");
									}
									else {
										out.write("\",\"");
									}
								}
								else if (bTab) {
									out.write("\t");
								}
							}
						}

						if (bComma) {
							out.write('\"');
						}

						// No line break follows the last row.
						if (i < numRows - 1) {
							out.newLine();
						}
					}
				}

				out.flush();
				out.close();
				out = null;
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// cached LinkListener class, used to look up registered listeners
	static Class linkListenerClass;

	/**
	 * @dyna.classname    dyna.CADIntegration.ui.component.CompositionLinkPanel$LinkListener
	 */
	private class LinkListener
		implements TreeSelectionListener {
		/**
		 * Loads a node's children the first time it is selected, in the current direction and
		 * without a filter. The populated flag stops repeat loads, including after
		 * refreshLinkTable has filled the node.
		 */
		public void valueChanged(TreeSelectionEvent event) {
			if (Utils.isNullString(instanceOuid)) {
				return;
			}
			try {
				// 当前构成树节点
				ArrayList nodeList = null;
				TreePath curPath = event.getPath();

				if (curPath == null) {
					return;
				}

				// 当前构成树节点
				DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) curPath.
					getLastPathComponent();
				TreeNodeObject curNodeObj = (TreeNodeObject) curNode.getUserObject();

				// 已经初始化
				if (curNodeObj.isPopulated()) {
					return;
				}

				// 初始化子节点
				ArrayList ruleList = ( (LinkTreeModel) getTreeTable().
									  getTreeTableModel()).getColumnOuidList();

				// 获取当前节点的规则值
				if (PROCESSING_MODE == 0) {
					nodeList = dos.listLinkFrom(
						(String) Utils.tokenizeMessage(curNodeObj.getOuid(),
												   '^').
						get(0), ruleList);
				}
				else if (PROCESSING_MODE == 1) {
					nodeList = dos.listLinkTo(
						(String) Utils.tokenizeMessage(curNodeObj.getOuid(),
												   '^').
						get(0), ruleList);
				}

				// if null, return
				if (nodeList == null || nodeList.size() == 0) {
					// An empty result still marks the node populated, so later selections skip the
					// server call.
					curNodeObj.setPopulated(true);

					return;
				}

				ArrayList nodeByRow = null;
				TreeNodeObject nodeObject = null;
				DefaultMutableTreeNode tempNode = null;
				for (int i = 0; i < nodeList.size(); i++) {
					nodeByRow = (ArrayList) nodeList.get(i);

					// ouid^classOuid^last column value
					nodeObject = new TreeNodeObject(
						nodeByRow.get(0) + "^" +
						dos.getClassOuid( (String) nodeByRow.get(0)) + "^" +
						nodeByRow.get(nodeByRow.size() - 1),
						(String) nodeByRow.get(1), "Class");

					nodeObject.setLawData(nodeByRow);

					// create node
					tempNode = new DefaultMutableTreeNode(nodeObject);

					// addnode
					curNode.add(tempNode);
				}

				nodeList.clear();

				curNodeObj.setPopulated(true);
				// Only the root, at level 0, fires an expansion event for its path; any deeper
				// node fires a collapse event instead.
				if (curNode.getLevel() == 0) {
					// Expand Tree
					getTreeTable().tree.fireTreeExpanded(curPath);
				}
				else {
					getTreeTable().tree.fireTreeCollapsed(curPath);
				}
			}
			catch (IIPRequestException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Loads a class by name for the listener lookup. A missing class becomes NoClassDefFoundError,
	 * an unchecked error, so callers need no throws clause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// ---- methods for Link ScrPane end ---- //
}
