/*
 * Stand-in for the PDM client's object chooser (the platform is not available here): lists the
 * objects of a class and either hands the chosen one to a CodeChooserUser, or links the chosen
 * ones under a tree node's object.
 */
package dyna.framework.client;

import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.TreeNodeObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class FieldLinkSelect extends JDialog {
	private String classOuid = null;
	private CodeChooserUser callback = null;
	private String parentOuid = null;
	private ArrayList associations = new ArrayList();
	private JComboBox associationBox = null;
	private ArrayList fieldNames = new ArrayList();
	private ArrayList rows = new ArrayList();
	private DefaultTableModel tableModel = new DefaultTableModel() {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private JTable table = new JTable(tableModel);

	/**
	 * Link mode: lists the classes that the node's object can hold through a composition
	 * association of its class (classOuid) and links each chosen object under it. The object ouid
	 * is the first '^' token of the node ouid.
	 */
	public FieldLinkSelect(Window owner, boolean modal, String classOuid, TreeNodeObject node) {
		super(owner, "Add a object", modal ? Dialog.DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);
		String nodeOuid = (node == null) ? null : node.getOuid();
		if (nodeOuid != null && nodeOuid.indexOf('^') >= 0)
			nodeOuid = nodeOuid.substring(0, nodeOuid.indexOf('^'));
		this.parentOuid = nodeOuid;

		associationBox = new JComboBox();
		try {
			HashMap map = DynaMOAD.dos.listEffectiveAssociation(classOuid, Boolean.TRUE, "composition");
			for (Iterator i = (map == null) ? null : map.values().iterator(); i != null && i.hasNext();) {
				DOSChangeable association = (DOSChangeable) i.next();
				if (association == null)
					continue;
				associations.add(association);
				DOSChangeable end = DynaMOAD.dos.getClass((String) association.get("end2.ouid@class"));
				associationBox.addItem(association.get("name") + " : " + ((end == null) ? association.get("end2.ouid@class") : end.get("title")));
			}
		} catch (Exception e) {
			showError(e);
		}
		associationBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int i = associationBox.getSelectedIndex();
				if (i >= 0)
					listObjects((String) ((DOSChangeable) associations.get(i)).get("end2.ouid@class"));
			}
		});
		build(associationBox);
		if (associations.size() > 0)
			listObjects((String) ((DOSChangeable) associations.get(0)).get("end2.ouid@class"));
		setLocationRelativeTo(owner);
	}

	/** Chooser mode: lists the objects of classOuid and hands the chosen one to the callback. */
	private FieldLinkSelect(Window owner, String classOuid, CodeChooserUser callback) {
		super(owner, "Select", Dialog.ModalityType.MODELESS);
		this.callback = callback;
		build(null);
		listObjects(classOuid);
	}

	/**
	 * Opens a modeless chooser over the objects of classOuid. The chosen object goes to
	 * callback.setFieldInCode(class ouid, object ouid, md$number or first column value).
	 */
	public static void showModallessDialog(Window owner, Component invoker, String classOuid, String action, CodeChooserUser callback) {
		FieldLinkSelect dialog = new FieldLinkSelect(owner, classOuid, callback);
		dialog.setLocationRelativeTo(invoker);
		dialog.setVisible(true);
	}

	private void build(Component top) {
		layOut(this, top, table, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choose();
			}
		});
		setSize(600, 400);
	}

	/**
	 * Lays out a chooser: the top component (if any), the table, and OK and Cancel. A double click on a
	 * row or OK chooses; Cancel and closing dispose of the dialog.
	 */
	static void layOut(final JDialog dialog, Component top, JTable table, final ActionListener choose) {
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					choose.actionPerformed(null);
			}
		});
		JButton ok = new JButton("OK");
		ok.addActionListener(choose);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		if (top != null)
			dialog.getContentPane().add(top, BorderLayout.NORTH);
		dialog.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** Fills the table with the objects of the class, one column per visible default field. */
	private void listObjects(String classOuid) {
		this.classOuid = classOuid;
		fieldNames.clear();
		rows.clear();
		tableModel.setRowCount(0);
		tableModel.setColumnCount(0);
		if (classOuid == null || classOuid.equals(""))
			return;
		try {
			ArrayList fields = UIBuilder.getDefaultFieldList(DynaMOAD.dos, classOuid);
			ArrayList fieldOuids = new ArrayList();
			for (int i = 0; i < fields.size(); i++) {
				DOSChangeable field = (DOSChangeable) fields.get(i);
				if (Boolean.FALSE.equals(field.get("is.visible")))
					continue;
				fieldOuids.add(field.get("ouid"));
				fieldNames.add(field.get("name"));
				tableModel.addColumn(field.get("title") == null ? field.get("name") : field.get("title"));
			}
			if (fieldOuids.size() == 0)
				tableModel.addColumn("ouid");
			ArrayList list = DynaMOAD.dos.list(classOuid, fieldOuids, new HashMap());
			for (int r = 0; list != null && r < list.size(); r++) {
				ArrayList row = (ArrayList) list.get(r);
				rows.add(row);
				// row[0] is the object ouid, then the requested field values in order.
				Object[] cells = new Object[Math.max(1, fieldOuids.size())];
				for (int c = 0; c < cells.length; c++)
					cells[c] = (fieldOuids.size() == 0) ? row.get(0) : (c + 1 < row.size() ? row.get(c + 1) : null);
				tableModel.addRow(cells);
			}
		} catch (Exception e) {
			showError(e);
		}
	}

	private void choose() {
		int[] selected = table.getSelectedRows();
		if (selected.length == 0)
			return;
		try {
			if (callback != null) {
				ArrayList row = (ArrayList) rows.get(selected[0]);
				int numberColumn = fieldNames.indexOf("md$number");
				Object name = (numberColumn >= 0) ? row.get(numberColumn + 1) : (row.size() > 1 ? row.get(1) : row.get(0));
				callback.setFieldInCode(classOuid, (String) row.get(0), (name == null) ? null : name.toString());
			} else if (parentOuid != null) {
				DOSChangeable association = (DOSChangeable) associations.get(associationBox.getSelectedIndex());
				for (int i = 0; i < selected.length; i++) {
					DOSChangeable attributes = new DOSChangeable();
					attributes.setClassOuid((String) association.get("ouid@class"));
					DynaMOAD.dos.link(parentOuid, (String) ((ArrayList) rows.get(selected[i])).get(0), attributes);
				}
			}
			dispose();
		} catch (Exception e) {
			showError(e);
		}
	}

	private void showError(Exception e) {
		e.printStackTrace(System.out);
		JOptionPane.showMessageDialog(this, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
	}
}
