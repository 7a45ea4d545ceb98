/*
 * Stand-in for the PDM client's code chooser (the platform is not available here): a dialog that
 * lists the items of one code and returns the chosen one.
 */
package dyna.framework.client;

import dyna.framework.service.dos.DOSChangeable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class CodeSelectDialog extends JDialog {
	private ArrayList items = new ArrayList();
	private JTable table;
	private String[] selected = null;

	private CodeSelectDialog(Window owner, String codeOuid, String title) {
		super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		DefaultTableModel model = new DefaultTableModel(new Object[] {
				"Name", "Code",
				"Description" }, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		try {
			ArrayList list = DynaMOAD.dos.listCodeItem(codeOuid);
			for (int i = 0; list != null && i < list.size(); i++) {
				DOSChangeable item = (DOSChangeable) list.get(i);
				items.add(item);
				model.addRow(new Object[] { item.get("name"), item.get("codeitemid"), item.get("description") });
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(owner, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		FieldLinkSelect.layOut(this, null, table, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choose();
			}
		});
		setSize(400, 300);
	}

	/**
	 * The chosen item as {ouid, name, "name [codeitemid]"}. The third entry is the form in which a
	 * code field shows and stores a code item (CodeAdapter.getInitialValue, ClassModel).
	 */
	private void choose() {
		int row = table.getSelectedRow();
		if (row < 0)
			return;
		DOSChangeable item = (DOSChangeable) items.get(row);
		selected = new String[] { (String) item.get("ouid"), (String) item.get("name"),
				item.get("name") + " [" + item.get("codeitemid") + "]" };
		dispose();
	}

	/**
	 * Shows the items of the code and returns the chosen one as {ouid, name, "name [codeitemid]"},
	 * or null when nothing is chosen. The dialog is always modal, since the choice is returned.
	 * The title comes from the action command ("..._1_<title>^<code ouid>^...").
	 */
	public static String[] showDialog(Window owner, Component invoker, boolean modal, String codeOuid, String action) {
		String title = "Select Code";
		if (action != null && action.indexOf("_1_") >= 0) {
			String rest = action.substring(action.indexOf("_1_") + 3);
			title = (rest.indexOf('^') >= 0) ? rest.substring(0, rest.indexOf('^')) : rest;
		}
		CodeSelectDialog dialog = new CodeSelectDialog(owner, codeOuid, title);
		dialog.setLocationRelativeTo(invoker);
		dialog.setVisible(true);
		return dialog.selected;
	}
}
