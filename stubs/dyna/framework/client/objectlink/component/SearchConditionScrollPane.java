/*
 * Stand-in for the PDM client's object-link search condition pane (the platform is not available
 * here): one input per condition field of a class, and Search / Clear buttons. Search lists the
 * matching objects into the owner's search result panel.
 */
package dyna.framework.client.objectlink.component;

import dyna.CADIntegration.dao.ClassModel;
import dyna.framework.client.objectlink.component.swing.DefaultSearch;
import dyna.framework.client.objectlink.utils.Constant;
import dyna.framework.client.objectlink.utils.LinkUtils;
import dyna.framework.service.dos.DOSChangeable;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SearchConditionScrollPane extends JScrollPane {
	private JPanel owner;
	private String classOuid;
	private JPanel conditionPanel = new JPanel(new GridBagLayout());
	private ArrayList fieldOuids = new ArrayList();
	private ArrayList inputs = new ArrayList();

	/**
	 * @param owner the search window; its search result panel (DefaultSearch) receives the results
	 * @param classOuid the class searched, may be null until rebuildCondition
	 */
	public SearchConditionScrollPane(JPanel owner, String classOuid) {
		this.owner = owner;
		JButton search = new JButton("Search");
		search.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				search();
			}
		});
		JButton clear = new JButton("Clear");
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (int i = 0; i < inputs.size(); i++)
					((JTextField) inputs.get(i)).setText("");
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(search);
		buttons.add(clear);
		setColumnHeaderView(buttons);
		// the fields stay at the top of the view
		JPanel view = new JPanel(new BorderLayout());
		view.add(conditionPanel, BorderLayout.NORTH);
		setViewportView(view);
		rebuildCondition(classOuid);
	}

	/** Shows the condition fields of the class (replacing those shown so far). */
	public void rebuildCondition(String classOuid) {
		this.classOuid = classOuid;
		conditionPanel.removeAll();
		fieldOuids.clear();
		inputs.clear();
		ArrayList fields = getFieldList();
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 2, 5);
		c.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < fields.size(); i++) {
			DOSChangeable field = (DOSChangeable) fields.get(i);
			if (field == null)
				continue;
			JTextField input = new JTextField(12);
			input.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					search();
				}
			});
			c.gridy = i;
			c.gridx = 0;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			conditionPanel.add(new JLabel(String.valueOf(field.get("title") == null ? field.get("name") : field.get("title"))), c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			conditionPanel.add(input, c);
			fieldOuids.add(field.get("ouid"));
			inputs.add(input);
		}
		conditionPanel.revalidate();
		conditionPanel.repaint();
	}

	/**
	 * The user's saved condition fields (::/WORKSPACE/<user>/CONDITION/<class>, values are field
	 * ouids or "version.condition.type"), else the class's visible default fields, with a
	 * "Version Type" condition for a versionable class.
	 */
	private ArrayList getFieldList() {
		ArrayList fields = new ArrayList();
		if (classOuid == null || classOuid.equals(""))
			return fields;
		try {
			String path = "::/WORKSPACE/" + Constant.conn.getUserID() + "/CONDITION/" + classOuid;
			ArrayList saved = Constant.conn.getChildNodeList(path);
			if (saved != null) {
				for (int i = 0; i < saved.size(); i++) {
					String ouid = Constant.conn.getValue(path + "/" + saved.get(i));
					fields.add("version.condition.type".equals(ouid) ? versionType() : Constant.conn.getField(ouid));
				}
				return fields;
			}
			ArrayList defaults = LinkUtils.getDefaultFieldList(Constant.conn, classOuid);
			LinkUtils.sort(defaults);
			for (int i = 0; i < defaults.size(); i++) {
				DOSChangeable field = (DOSChangeable) defaults.get(i);
				if (LinkUtils.getBoolean((Boolean) field.get("is.visible")))
					fields.add(field);
			}
			DOSChangeable cls = Constant.conn.getClass(classOuid);
			if (cls != null && LinkUtils.getBoolean((Boolean) cls.get("is.versionable")))
				fields.add(versionType());
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		return fields;
	}

	private DOSChangeable versionType() {
		DOSChangeable field = new DOSChangeable();
		field.put("ouid", "version.condition.type");
		field.put("name", "Version Type");
		field.put("title", Constant.conn.getStgrepString("WRD_0022", "Version Type", 3));
		return field;
	}

	/** Lists the objects of the class that match the entered values into the result panel. */
	private void search() {
		if (classOuid == null || !(owner instanceof DefaultSearch))
			return;
		SearchResultPanel resultPanel = ((DefaultSearch) owner).getSearchResultPanel();
		ClassModel model = resultPanel.getClassModel();
		if (model == null)
			return;
		HashMap condition = new HashMap();
		for (int i = 0; i < inputs.size(); i++) {
			String value = ((JTextField) inputs.get(i)).getText().trim();
			if (!value.equals(""))
				condition.put(fieldOuids.get(i), value);
		}
		try {
			model.removeAllRow();
			ArrayList rows = Constant.conn.list(classOuid, resultPanel.getFieldList(), condition);
			// each row is [ouid, values of the field list], the order of the model's fields
			for (int row = 0; rows != null && row < rows.size(); row++) {
				ArrayList values = (ArrayList) rows.get(row);
				for (int f = 0; f < model.getFieldCount() && f < values.size(); f++)
					model.setValue(values.get(f), row, model.getField(f).getName());
			}
			resultPanel.getTable().setClassModel(model);
			resultPanel.getTable().refresh();
		} catch (Exception e) {
			e.printStackTrace(System.out);
			JOptionPane.showMessageDialog(owner, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}
}
