/*
 * Builds a scrollable, single-selection JTree of the class hierarchy under one root class in the
 * first model that DOS lists, and answers which node is selected. The constructor sets the working
 * model, resolves the root class ouid through getClassInformation, and then fills the tree
 * depth-first through setExpand, which prunes non-leaf classes that end up with no children. Tree,
 * model and renderer are each created lazily and cached, so the root node has to be set before the
 * model is first requested.
 */
package dyna.CADIntegration.ui.component;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.SeqHashMap;
import dyna.CADIntegration.ui.component.swing.tree.TreeNodeObject;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.DOS;
import dyna.framework.service.dos.DOSChangeable;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import dyna.CADIntegration.ui.component.swing.JMultiLineToolTip;

public class DefaultTreeScrollPane extends JScrollPane
{
	protected DOS dos = null;
	protected CADForCDMS cad = null;
	/**
	 * Only stored by the constructors that take it; the tree building here does not read it.
	 */
	protected SeqHashMap structure = null;
	protected HashMap modellist = null;
	private DefaultMutableTreeNode topNode;
	private DefaultTreeModel treeModel;
	private JTree tree;
	private DFDefaultTreeCellRenderer treeRenderer;
	/**
	 * Ouid of the first entry from dos.listModel(); every subclass lookup in setExpand is scoped
	 * to it.
	 */
	private String modelOuid;
	private String packageName;
	private String className;
	/**
	 * True when packageName and className are property keys to resolve, false when className
	 * already holds the root class ouid.
	 */
	private boolean isKeyName;
	
	public DefaultTreeScrollPane(CADForCDMS cad)
	{
		this(cad, null);
	}
	
	public DefaultTreeScrollPane(CADForCDMS cad, SeqHashMap structure)
	{
		this(cad, structure, null);
	}
	
	public DefaultTreeScrollPane(CADForCDMS cad, SeqHashMap structure, HashMap modellist)
	{
		this.dos = DynaMOAD.dos;
		this.cad = cad;
		this.structure = structure;
		this.modellist = modellist;
		try 
		{
			initialize();
		} catch (Exception e) 
		{
			DynaOptionPane.showDynaMessageDialog(this, 
					 e.getLocalizedMessage(),
					 e,
					 "ERROR", JOptionPane.OK_OPTION);
		}
	}
	
	public DefaultTreeScrollPane(CADForCDMS cad, String packageName, String className)
	{
		this(cad, true, packageName, className);
	}
	
	
	public DefaultTreeScrollPane(CADForCDMS cad, boolean isKeyName, String packageName, String className)
	{
		this.dos = DynaMOAD.dos;
		this.cad = cad;
		this.className = className;
		// The package key or name is kept in packageName, and the class key or ouid in className.
		// getClassInformation() reads them according to isKeyName.
		this.packageName = packageName;
		this.isKeyName = isKeyName;
		try 
		{
			initialize();
		} catch (Exception e) 
		{
			DynaOptionPane.showDynaMessageDialog(this, 
					 e.getLocalizedMessage(),
					 e,
					 "ERROR", JOptionPane.OK_OPTION);
		}
	}
	
	protected void initialize() throws Exception
	{
		String ouid = null;
		// Only index 0 is read, so with several models the first one listed is always the one
		// shown.
		DOSChangeable modelDo = (DOSChangeable)dos.listModel().get(0);
		this.modelOuid = (String)modelDo.get("ouid");
		dos.setWorkingModel(modelOuid);
		// Runs after setWorkingModel so the class lookups use the chosen model.
		ouid = getClassInformation();
		DOSChangeable cDO = dos.getClass(ouid);
		String title = (String)cDO.get("title");
		TreeNodeObject obj = new TreeNodeObject(ouid, title, "Class", (String)cDO.get("name"));		
		// Must run before getTree: getTreeModel caches its model with whatever topNode holds on
		// its first call, so building the tree first would leave the model with a null root.
		makeObjectSetTree(obj);
		setViewportView(getTree());	
	} 
	
	public JTree getTree()
	{
		if (tree == null)
		{		
			tree = new JTree()
			{
				public JToolTip createToolTip() 
				{
					JMultiLineToolTip tip = new JMultiLineToolTip();
					tip.setComponent(this);
					return tip;
				}
			};
		    // JTree does not register itself with the ToolTipManager, so without this call no
		    // tooltips would appear.
		    ToolTipManager.sharedInstance().registerComponent(tree);
			tree.setCellRenderer(getTreeCellRenderer());
			tree.setModel(getTreeModel());
			// Selects the root at startup, so getSelectedObjectOuid returns the root class ouid
			// until the user picks another node.
			tree.setSelectionRow(0);
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		}
		return tree;
	}
	
	private DefaultTreeModel getTreeModel()
	{
		if (treeModel == null)
		{
			treeModel = new DefaultTreeModel(getTopNode());
		}		
		return treeModel;
	}
	
	private DFDefaultTreeCellRenderer getTreeCellRenderer()
	{
		if (treeRenderer == null)
		{
			treeRenderer = new DFDefaultTreeCellRenderer();
		}
		return treeRenderer;
	}
	
	
	protected void makeObjectSetTree(TreeNodeObject obj)
	{
		setTopNode(obj);
		setFullTreeExpand((DefaultMutableTreeNode)getTreeModel().getRoot(), obj.getOuid());
	}
	
	protected void setTopNode(TreeNodeObject obj)
	{
		topNode = new DefaultMutableTreeNode(obj);
	}
	
	private DefaultMutableTreeNode getTopNode()
	{
		return topNode;
	}
	
	/**
	 * The ouid argument is not used; the expansion starts from the ouid stored in the node itself.
	 */
	public void setFullTreeExpand(DefaultMutableTreeNode node, String ouid) 
	{
		if (node == null) return;
		String code = ((TreeNodeObject)node.getUserObject()).getOuid();
		setExpand(node, code);
	}
	
	/**
	 * Adds each subclass as a child and recurses into it before moving to the next sibling. For
	 * example, if root A has leaf B and non-leaf C, and C has no subclasses, C is inserted, finds
	 * nothing, and is then removed, leaving only B.
	 */
	protected void setExpand(DefaultMutableTreeNode node, String ouid)
	{
		String code = "";
		String title = null;
		String type = null;
		String name = null;
		String className = null;
		int count = 0;
		try 
		{
			ArrayList objSet = dos.listSubClassInModel(modelOuid, ouid);
			if (objSet == null || objSet.isEmpty()) return;
		
			for (int i=0; i<objSet.size(); i++)
			{
				DOSChangeable adescr = (DOSChangeable)objSet.get(i);
				boolean isLeaf = (Boolean)adescr.get("is.leaf");
				code = (String)adescr.get("ouid");
				title = (String)adescr.get("title");
				type = "Class";
				name = (String)adescr.get("name");
				TreeNodeObject treeNode = new TreeNodeObject(code, title, type, name);
				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(treeNode);
				// The child is attached before the recursion, so its own children are inserted
				// under a node that is already part of the model.
				setInsertNode(node, childNode);
				// 재귀호출의 위치
				setExpand(childNode, code);
				// A non-leaf class with no remaining descendants is dropped, so the tree only
				// shows branches that end in a leaf.
				if (!isLeaf && childNode.getChildCount() == 0)
				{
					childNode.removeFromParent();
				}

			}
		}
		catch (IIPRequestException e1) 
		{
			// A failed lookup is only printed; the tree keeps whatever nodes were inserted before
			// the failure.
			e1.printStackTrace();
		}
	}
	
	/**
	 * 현재 트리 노드의 마지막 자식으로 노드를 삽입
	 * @param node - DefaultMutableTreeNode 현재 트리 노드
	 * @param insertNode - DefaultMutableTreeNode 삽입될 트리 노드
	 */
	protected void setInsertNode(DefaultMutableTreeNode node, 
			DefaultMutableTreeNode insertNode)
	{
		// Using the current child count as the index appends, so siblings keep the order returned
		// by listSubClassInModel.
		int cnt = node.getChildCount();
							
		getTreeModel().insertNodeInto(insertNode, node, cnt);
	}
	
	/**
	 * 루트 클래스 ouid 추출 
	 * isKeyName이면 프로퍼티 키로 패키지명과 클래스명을 찾아 클래스의 OUID를 구하고,
	 * 아니면 전달된 클래스 값을 그대로 사용한다.
	 * @return String
	 * @throws Exception
	 */
	public String getClassInformation() throws Exception
	{
		String topClsOuid = null;
		String packageName = null;
		String className = null;
		// In key mode both property keys are resolved first. If the package key has no non-empty
		// value, both names come from the CAD interface instead, and the class is then found by
		// name inside the package found by name.
		if (isKeyName)
		{
			className = (String)CADConstant.properties.get(this.className);
			packageName = (String)CADConstant.properties.get(this.packageName);
			if (packageName == null || packageName.equals(""))
			{
				className = cad.getCADInterface().getFileClassName();
				packageName = cad.getCADInterface().getPackageName();
			}
			DOSChangeable packageDo = dos.getPackageWithName(packageName);
			String packageOuid = (String)packageDo.get("ouid");
			DOSChangeable topClsDescr = dos.getClassWithName(packageOuid, className);
			topClsOuid = (String)topClsDescr.get("ouid");
		}
		else
		{
			// In ouid mode the stored class value is returned unchanged, without asking DOS.
			topClsOuid = this.className;
		}
		return topClsOuid;
	}
	
	/**
	 * 현재 선택 아이템 ouid 반환
	 * @return 현재 선택한 Item ouid
	 */
	public String getSelectedObjectOuid()
	{
		// Returns null when nothing is selected; the other selection getters below work the same
		// way.
		TreePath path = getTree().getSelectionPath();
		if (path == null)
		{
			return null;
		}
		return ((TreeNodeObject)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject()).getOuid();
	}
	
	/**
	 * 현재 선택 아이템명 반환
	 * @return 현재 선택한 Item명
	 */
	public String getSelectedObjectName()
	{
		TreePath path = getTree().getSelectionPath();
		if (path == null)
		{
			return null;
		}
		return ((TreeNodeObject)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject()).getName();
	}
	
	/**
	 * 현재 선택 아이템 Type 반환
	 * @return 현재 선택한 Item Type
	 */
	public String getSelectedObjectType()
	{
		TreePath path = getTree().getSelectionPath();
		if (path == null)
		{
			return null;
		}
		return ((TreeNodeObject)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject()).getType();
	}
	
	
	/**
	 * 트리의 Root 폴더의 Ouid 반환
	 * @return 트리의 Root 폴더의 Ouid 반환
	 */
	public String getRootObjectOuid()
	{
	    // Row 0 is the root, and component 0 of its path is the root node itself.
	    Object root = ((DefaultMutableTreeNode) getTree().getPathForRow(0).getPathComponent(0)).getUserObject();
		return ((TreeNodeObject)root).getOuid();
	}
	
}
