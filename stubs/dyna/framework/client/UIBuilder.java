/*
 * Stand-in for the PDM client's UIBuilder (the platform is not available here): the default field
 * list of a class and the table header renderer.
 */
package dyna.framework.client;

import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.DOS;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.DynaTheme;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class UIBuilder {
	/** Location of the field group that defines the result list. */
	private static final int LOCATION_RESULT = 110;

	/**
	 * The class's default fields: the fields of its result-list field group (location 110), in the
	 * group's order and preceded by the used inherited fields of that group; without such a group,
	 * all fields of the class. Never null.
	 */
	public static ArrayList getDefaultFieldList(DOS dos, String classOuid) throws IIPRequestException {
		if (dos == null || classOuid == null || classOuid.equals(""))
			return new ArrayList(0);
		ArrayList fields = dos.listFieldInClass(classOuid);
		if (fields == null)
			return new ArrayList(0);

		DOSChangeable group = null;
		ArrayList groups = dos.listFieldGroupInClass(classOuid);
		for (int i = 0; groups != null && i < groups.size(); i++) {
			DOSChangeable g = (DOSChangeable) groups.get(i);
			Object location = (g == null) ? null : g.get("location");
			if (location instanceof Integer && ((Integer) location).intValue() == LOCATION_RESULT) {
				group = g;
				break;
			}
		}
		if (group == null)
			return new ArrayList(fields);

		ArrayList order = new ArrayList();
		ArrayList inherited = dos.listInheritedFieldInFieldGroup((String) group.get("ouid"));
		for (int i = 0; inherited != null && i < inherited.size(); i++) {
			DOSChangeable f = (DOSChangeable) inherited.get(i);
			if (Boolean.TRUE.equals(f.get("used")))
				order.add(f.get("ouid"));
		}
		ArrayList groupFields = (ArrayList) group.get("array$ouid@field");
		for (int i = 0; groupFields != null && i < groupFields.size(); i++) {
			if (!order.contains(groupFields.get(i)))
				order.add(groupFields.get(i));
		}

		ArrayList result = new ArrayList(order.size());
		for (int i = 0; i < order.size(); i++) {
			for (int k = 0; k < fields.size(); k++) {
				DOSChangeable f = (DOSChangeable) fields.get(k);
				if (f != null && order.get(i) != null && order.get(i).equals(f.get("ouid"))) {
					result.add(f);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The table header renderer: centred titles on the theme's header colour with a raised border.
	 * (The project's CADUtils.HeaderRenderer draws with the Plastic look and feel's theme, which
	 * this client does not install.)
	 */
	public static TableCellRenderer getHeaderRenderer() {
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, false, false, row, column);
				setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, Color.white),
						BorderFactory.createMatteBorder(0, 0, 1, 1, Color.gray)));
				return this;
			}
		};
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		renderer.setBackground(DynaTheme.tableheaderColor);
		return renderer;
	}
}
