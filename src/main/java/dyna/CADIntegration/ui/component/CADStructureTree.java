/*
 * Shows a hierarchy of named DOM nodes as a Swing tree inside the inherited scroll pane. The
 * structure map's keys are nodes with ouid, name and type attributes, each mapped to a list of
 * child nodes, and initialize builds the root from the first key. setFullTreeExpand indexes nodes
 * by name and merges the child names of every key sharing a name. It then calls setExpand, which
 * recursively adds a tree node for each child under the root. Each tree node carries the modellist
 * entry matching its name, or null.
 */
package dyna.CADIntegration.ui.component;

import dyna.CADIntegration.SeqHashMap;
import dyna.CADIntegration.ui.component.swing.tree.TreeNodeObject;
import dyna.adapter.CADForCDMS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class CADStructureTree extends DefaultTreeScrollPane {
		
	public CADStructureTree(CADForCDMS cad,SeqHashMap structure) {
		this (cad, structure, null);
	}
	
	public CADStructureTree(CADForCDMS cad, SeqHashMap structure,HashMap modellist) {
		super (cad , structure,modellist);
	}

	protected void initialize() throws Exception {
		// The structure must be non-empty, and its first key is taken as the root; a missing ouid,
		// name or type attribute fails here.
		Node  node     = (Node)structure.keyList().iterator().next();
		NamedNodeMap attrs    = node.getAttributes();
		String ouid = attrs.getNamedItem("ouid").getNodeValue();
		String name = attrs.getNamedItem("name").getNodeValue();
		String cname = "CadModel";
		String type = attrs.getNamedItem("type").getNodeValue();
		
		Object obj;
		if(modellist == null)
			obj = null;
		else
			obj = modellist.get(name);
		
		makeObjectSetTree(new TreeNodeObject(ouid, name, cname, type, obj));
		setViewportView(getTree());
	}
	
	public void setFullTreeExpand(DefaultMutableTreeNode root,String expandstr) {
		if( root==null)
			return;
		HashMap nodeList;
		HashMap treeStructure;
		
		nodeList = makeNodeList();
		treeStructure = makeStructure();
		setExpand(root,nodeList,treeStructure);

	}	
	
	// parent name -> list of distinct child names
	private HashMap makeStructure(){
		HashMap structure_ = null;
		ArrayList append = null;
		Node node        =  null;
		String parentNode = null;
		ArrayList childList = null;
		NamedNodeMap map    = null;
		
		Iterator it = structure.keyList().iterator();
		while (it.hasNext()){
			 	if (structure_ == null){
			 		structure_ = new HashMap();
			 	}
			 	
			 		node = (Node)it.next();
			 		map = node.getAttributes();
			 		parentNode = map.getNamedItem("name").getNodeValue();
			 		
			 	// Keys sharing a name add to one list; append was reset to null after the previous
			 	// key, so a new name starts fresh.
			 	if (structure_.containsKey(parentNode))
			 		append = (ArrayList)structure_.get(parentNode);
			 	
			 	
			 	childList = (ArrayList)structure.get(node);
			 	if (childList != null){
			 		for (int i=0; i < childList.size(); i++){
			 			String name = ((Node)childList.get(i)).getAttributes().getNamedItem("name").getNodeValue();
			 			if (append == null)
			 				append = new ArrayList();
			 			// For example, key A with children B and C plus another key A with
			 			// children C and D give A -> [B, C, D].
			 			if (append.indexOf(name) == -1)
			 				append.add(name);
			 		}
			 		structure_.put(parentNode,append);
			 	}
			 	
			 	node = null;
			 	append = null;
		}		
		return structure_;
	}
	
	// node name -> first node seen with that name
	private HashMap makeNodeList(){
		HashMap nodeList_ = null;
		Node node = null;
		String name = null;
		ArrayList childList = null;
		Iterator it = structure.keyList().iterator();
			
		while (it.hasNext()){
 			if (nodeList_ == null){
 				nodeList_ = new HashMap();
 			}
 			node = (Node)it.next();
 			name = node.getAttributes().getNamedItem("name").getNodeValue();
 			// The first node seen for a name wins, and a key is recorded before its children, so
 			// later duplicates are ignored.
 			if (!nodeList_.containsKey(name))
 				nodeList_.put(name, node);
 			childList = (ArrayList)structure.get(node);
 			if (childList != null){
 				for (int i=0; i < childList.size(); i++){
 					node = (Node)childList.get(i);
 					name = node.getAttributes().getNamedItem("name").getNodeValue();
 					if (!nodeList_.containsKey(name))
 			 				nodeList_.put(name, node);
 				}
 			}
 		}
		
		return nodeList_;
	}
	
	private DefaultMutableTreeNode makeTreeNodeObject(Node node){
		TreeNodeObject tno = null;
		
		
		NamedNodeMap map    = node.getAttributes();
		String          ouid   = map.getNamedItem("ouid").getNodeValue();
		String          name   = map.getNamedItem("name").getNodeValue();
		String          type = map.getNamedItem("type").getNodeValue();
		String          cname = "CadModel";
		
		Object obj;
		if(modellist == null)
			obj = null;
		else
			obj = modellist.get(name);
		
		tno = new TreeNodeObject(ouid, name, cname, type, obj);
		return new DefaultMutableTreeNode(tno);
	}
	
	protected void setExpand(DefaultMutableTreeNode root, HashMap nodeList,HashMap treeStructure) {
		// makeStructure and makeNodeList return null when the structure is empty, which ends the
		// expansion here.
		if (root == null || nodeList == null || treeStructure == null)
			return;
		DefaultMutableTreeNode comp = null;
		TreeNodeObject currp = null;
		String currpname = null;
		ArrayList treeStructureList = null;
		Node      node              = null;
		
		currp = (TreeNodeObject)root.getUserObject();
		currpname = currp.getName();
		
		// Children are looked up by name, so every node with this name gets the same merged
		// children.
		treeStructureList = (ArrayList)treeStructure.get(currpname);
	 	if (treeStructureList == null || treeStructureList.size() == 0 )
	 		return;
	 		
	 	for (int i = 0; i < treeStructureList.size(); i++){
	 		// Every child name in treeStructure was also added to nodeList by makeNodeList, so
	 		// this lookup finds a node.
	 		node = (Node)nodeList.get(treeStructureList.get(i));
	 		comp = makeTreeNodeObject(node);
	 		setInsertNode(root, comp);

	 		setExpand(comp, nodeList, treeStructure);
	 	}
	}
	
}
