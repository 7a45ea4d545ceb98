/*
 * Stand-in for the PDM platform's link (structure) tree table model (the platform is not available here).
 */
package dyna.uic;

import dyna.framework.client.DynaMOAD;
import dyna.framework.client.UIBuilder;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The link tree of an object. The columns are the default fields of the class at the other end of
 * the first association (end2 for mode 0 "composite of", end1 for mode 1 "where used"); without
 * associations there is only the tree column. getColumnOuidList is the field ouid list that the
 * caller passes to DOS.listLinkFrom/listLinkTo, whose rows [ouid, value of field 0, value of field
 * 1, ...] the child nodes keep as raw data. Column 0 is the tree, labelled with field 0; column j
 * shows row element j + 1. The root (ouid "instanceOuid^classOuid") shows the instance's own values.
 */
public class LinkTreeModel extends TreeTableModel {
	private static final byte STRING_TYPE = 13;
	private static final byte NOT_CHANGEABLE = 4;

	private ArrayList columnFieldList = null;
	private ArrayList columnOuidList = new ArrayList();
	private DOSChangeable rootData = null;
	private boolean rootLoaded = false;

	public LinkTreeModel(DefaultMutableTreeNode root, ArrayList associations, int mode) {
		super(root);
		if (associations == null || associations.isEmpty()) {
			return;
		}
		DOSChangeable association = (DOSChangeable) associations.get(0);
		String near = (mode == 1) ? "end1.ouid@class" : "end2.ouid@class";
		String far = (mode == 1) ? "end2.ouid@class" : "end1.ouid@class";
		String classOuid = (String) association.get(near);
		if (classOuid == null) {
			classOuid = (String) association.get(far);
		}
		try {
			ArrayList fields = UIBuilder.getDefaultFieldList(DynaMOAD.dos, classOuid);
			ArrayList shown = new ArrayList();
			for (int i = 0; i < fields.size(); i++) {
				DOSChangeable field = (DOSChangeable) fields.get(i);
				if (!Boolean.FALSE.equals(field.get("is.visible"))) {
					shown.add(field);
					columnOuidList.add(field.get("ouid"));
				}
			}
			if (!shown.isEmpty()) {
				columnFieldList = shown;
			}
		} catch (IIPRequestException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The field definitions of the columns, or null when there are none.
	 */
	public ArrayList getColumnFieldList() {
		return columnFieldList;
	}

	public ArrayList getColumnOuidList() {
		return columnOuidList;
	}

	public int getColumnCount() {
		return columnFieldList == null ? 1 : columnFieldList.size();
	}

	public String getColumnName(int column) {
		if (columnFieldList == null) {
			return "Name";
		}
		DOSChangeable field = (DOSChangeable) columnFieldList.get(column);
		Object title = field.get("title");
		return (String) (title != null ? title : field.get("name"));
	}

	public Object getValueAt(Object node, int column) {
		if (column == 0) {
			return node;
		}
		Object data = rawData(node);
		if (data instanceof ArrayList) {
			ArrayList row = (ArrayList) data;
			return (column + 1 < row.size()) ? row.get(column + 1) : null;
		}
		if (node == getRoot()) {
			DOSChangeable instance = getRootData();
			return instance == null ? null : instance.get(fieldName(column));
		}
		return null;
	}

	/**
	 * String fields of linked objects can be edited, unless the field is never changeable.
	 */
	public boolean isCellEditable(Object node, int column) {
		if (column == 0 || columnFieldList == null || !(rawData(node) instanceof ArrayList)) {
			return false;
		}
		DOSChangeable field = (DOSChangeable) columnFieldList.get(column);
		return byteOf(field.get("type")) == STRING_TYPE && byteOf(field.get("changeable")) != NOT_CHANGEABLE;
	}

	/**
	 * Puts the value into the node's row and into the linked object, which is returned for saving.
	 */
	public DOSChangeable setValueAt(Object value, Object node, int column) {
		ArrayList row = (ArrayList) rawData(node);
		if (column + 1 >= row.size()) {
			return null;
		}
		row.set(column + 1, value);
		try {
			DOSChangeable instance = DynaMOAD.dos.get((String) row.get(0));
			if (instance != null) {
				instance.put(fieldName(column), value);
			}
			return instance;
		} catch (IIPRequestException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Object rawData(Object node) {
		Object userObject = ((DefaultMutableTreeNode) node).getUserObject();
		return (userObject instanceof TreeNodeObject) ? ((TreeNodeObject) userObject).getLawData() : null;
	}

	private String fieldName(int column) {
		return (String) ((DOSChangeable) columnFieldList.get(column)).get("name");
	}

	private DOSChangeable getRootData() {
		if (!rootLoaded) {
			rootLoaded = true;
			Object userObject = ((DefaultMutableTreeNode) getRoot()).getUserObject();
			String ouid = (userObject instanceof TreeNodeObject) ? ((TreeNodeObject) userObject).getOuid() : null;
			if (ouid == null) {
				return null;
			}
			int caret = ouid.indexOf('^');
			try {
				rootData = DynaMOAD.dos.get(caret < 0 ? ouid : ouid.substring(0, caret));
			} catch (IIPRequestException e) {
				e.printStackTrace();
			}
		}
		return rootData;
	}

	private static int byteOf(Object value) {
		return (value instanceof Number) ? ((Number) value).intValue() : 0;
	}
}
