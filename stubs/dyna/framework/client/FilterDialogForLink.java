/*
 * Stand-in for the PDM client's link filter dialog (the platform is not available here): the user
 * names a filter and enters a value per field; the filter is saved into NDS under
 * ::/WORKSPACE/<user id>/FILTER/<class ouid>/<filter name>/<field ouid> (private) or
 * ::/WORKSPACE/<working model>/PUBLIC/FILTER/<class ouid>/<filter name>/<field ouid> (public),
 * where the link panel's filter box reads it.
 */
package dyna.framework.client;

import dyna.framework.service.dos.DOSChangeable;
import dyna.framework.service.nds.NDSImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class FilterDialogForLink extends JDialog {
	private String classOuid;
	private ArrayList keys = new ArrayList();
	private DefaultTableModel tableModel = new DefaultTableModel(new Object[] { "Field", "Value" }, 0) {
		public boolean isCellEditable(int row, int column) {
			return column == 1;
		}
	};
	private JTable table = new JTable(tableModel);
	private JTextField nameField = new JTextField(20);
	private JCheckBox publicBox = new JCheckBox("Public");

	/**
	 * @param fields field descriptors (ouid, title, name), one row each
	 * @param values initial values, field ouid to value, may be null
	 */
	FilterDialogForLink(Window owner, String classOuid, ArrayList fields, HashMap values) {
		super(owner, "Filter", Dialog.ModalityType.MODELESS);
		this.classOuid = classOuid;
		for (int i = 0; fields != null && i < fields.size(); i++) {
			DOSChangeable field = (DOSChangeable) fields.get(i);
			if (field == null || keys.contains(field.get("ouid")))
				continue;
			keys.add(field.get("ouid"));
			Object value = (values == null) ? null : values.get(field.get("ouid"));
			tableModel.addRow(new Object[] { field.get("title") == null ? field.get("name") : field.get("title"), value });
		}

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Name"));
		top.add(nameField);
		top.add(publicBox);

		JButton save = new JButton("Save");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(save);
		buttons.add(cancel);

		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(420, 360);
	}

	/**
	 * Opens the filter dialog over the fields of the objects the link view lists: the end2 classes
	 * of the associations in mode 0 (composite of), the end1 classes in mode 1 (where used).
	 */
	public static void showModallessDialog(Window owner, Component invoker, String classOuid, String instanceOuid, int mode, ArrayList assoList) {
		ArrayList fields = new ArrayList();
		try {
			for (int i = 0; assoList != null && i < assoList.size(); i++) {
				DOSChangeable association = (DOSChangeable) assoList.get(i);
				String endClass = (String) association.get(mode == 1 ? "end1.ouid@class" : "end2.ouid@class");
				ArrayList list = (endClass == null) ? null : DynaMOAD.dos.listFieldInClass(endClass);
				if (list != null)
					fields.addAll(list);
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			JOptionPane.showMessageDialog(invoker, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
			return;
		}
		FilterDialogForLink dialog = new FilterDialogForLink(owner, classOuid, fields, null);
		dialog.setLocationRelativeTo(invoker);
		dialog.setVisible(true);
	}

	/** Writes the filled-in values as a new filter, replacing a filter of the same name. */
	private void save() {
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		String name = nameField.getText().trim();
		if (name.equals("")) {
			JOptionPane.showMessageDialog(this, "Enter the filter name.", "Filter", JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			String path = publicBox.isSelected() ? "::/WORKSPACE/" + DynaMOAD.dos.getWorkingModel() + "/PUBLIC/FILTER/" + classOuid
					: "::/WORKSPACE/" + LogIn.userID + "/FILTER/" + classOuid;
			NDSImpl nds = (NDSImpl) DynaMOAD.nds;
			nds.removeNode(path + "/" + name);
			nds.addNode(path, name, null);
			for (int i = 0; i < keys.size(); i++) {
				Object value = tableModel.getValueAt(i, 1);
				if (value != null && !value.toString().trim().equals(""))
					nds.addNode(path + "/" + name, (String) keys.get(i), value.toString().trim());
			}
			dispose();
		} catch (Exception e) {
			e.printStackTrace(System.out);
			JOptionPane.showMessageDialog(this, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}
}
