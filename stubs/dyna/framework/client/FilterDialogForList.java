/*
 * Stand-in for the PDM client's search filter dialog (the platform is not available here): saves
 * the conditions entered in a search window's condition panel as a named filter in NDS (see
 * FilterDialogForLink for the paths).
 */
package dyna.framework.client;

import dyna.CADIntegration.ui.component.SearchConditionPanel;
import dyna.framework.service.dos.DOSChangeable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FilterDialogForList {
	/**
	 * Opens the filter dialog with one row per condition of the panel (field ouid to value), the
	 * values filled in and editable before saving.
	 */
	public static void showModallessDialog(JFrame owner, JPanel conditionPanel, Component invoker, String classOuid) {
		HashMap condition = (conditionPanel instanceof SearchConditionPanel) ? ((SearchConditionPanel) conditionPanel).getCondition() : new HashMap();
		ArrayList fields = new ArrayList();
		try {
			for (Iterator i = condition.keySet().iterator(); i.hasNext();) {
				String fieldOuid = (String) i.next();
				DOSChangeable field = fieldOuid.equals("version.condition.type") ? null : DynaMOAD.dos.getField(fieldOuid);
				if (field == null) {
					field = new DOSChangeable();
					field.put("ouid", fieldOuid);
					field.put("title", fieldOuid.equals("version.condition.type") ? "Version Type" : fieldOuid);
				}
				fields.add(field);
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			JOptionPane.showMessageDialog(invoker, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
			return;
		}
		FilterDialogForLink dialog = new FilterDialogForLink(owner, classOuid, fields, condition);
		dialog.setLocationRelativeTo(invoker);
		dialog.setVisible(true);
	}
}
