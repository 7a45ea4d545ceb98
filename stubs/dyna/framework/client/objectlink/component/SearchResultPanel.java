/*
 * Stand-in for the PDM client's object-link search result panel (the platform is not available
 * here): a table of the objects found, with Open and Preview buttons. The table and its model are
 * the project's DynaTable and ClassModel.
 */
package dyna.framework.client.objectlink.component;

import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.swing.DynaTable;
import dyna.framework.client.DynaMOAD;
import dyna.framework.client.UIGeneration;
import dyna.framework.client.objectlink.utils.Constant;
import dyna.framework.client.objectlink.utils.LinkUtils;
import dyna.framework.service.dos.DOSChangeable;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class SearchResultPanel extends JPanel {
	private JPanel owner;
	private JToolBar toolBar;
	private JToggleButton previewButton;
	private JLabel previewLabel = new JLabel("", SwingConstants.CENTER);
	private DynaTable table;
	private String classOuid;

	/**
	 * @param owner the search window holding the panel
	 * @param toolBar the tool bar to put the buttons on; null gives the panel its own
	 */
	public SearchResultPanel(JPanel owner, JToolBar toolBar) {
		this.owner = owner;
		this.toolBar = (toolBar == null) ? new JToolBar() : toolBar;

		JButton openButton = new JButton("Open");
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runOpen();
			}
		});
		previewButton = new JToggleButton("Preview");
		previewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPreview();
			}
		});
		this.toolBar.add(openButton);
		this.toolBar.add(previewButton);

		table = new DynaTable();
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					runOpen();
				else
					showPreview();
			}
		});

		setLayout(new BorderLayout());
		if (toolBar == null)
			add(this.toolBar, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(previewLabel, BorderLayout.SOUTH);
	}

	public void setClassOuid(String classOuid) {
		this.classOuid = classOuid;
	}

	/**
	 * Builds the table's columns for the class: the user's saved result fields
	 * (::/WORKSPACE/<user>/RESULTFIELD/<class>, values are field ouids), else the class's visible
	 * default fields. The model's first column is the hidden object ouid.
	 */
	public void makeTable() {
		if (classOuid == null || classOuid.equals(""))
			return;
		try {
			String path = "::/WORKSPACE/" + Constant.conn.getUserID() + "/RESULTFIELD/" + classOuid;
			ArrayList fields = new ArrayList();
			ArrayList saved = Constant.conn.getChildNodeList(path);
			if (saved == null) {
				ArrayList defaults = LinkUtils.getDefaultFieldList(Constant.conn, classOuid);
				LinkUtils.sort(defaults);
				for (int i = 0; i < defaults.size(); i++) {
					DOSChangeable field = (DOSChangeable) defaults.get(i);
					if (LinkUtils.getBoolean((Boolean) field.get("is.visible")))
						fields.add(field);
				}
			} else {
				for (int i = 0; i < saved.size(); i++)
					fields.add(Constant.conn.getField(Constant.conn.getValue(path + "/" + saved.get(i))));
			}
			ClassModel model = new ClassModel();
			for (int i = 0; i < fields.size(); i++) {
				if (fields.get(i) == null)
					continue;
				FieldModel fieldModel = new FieldModel();
				fieldModel.setFieldAddtribute((DOSChangeable) fields.get(i));
				model.addField(fieldModel);
			}
			table.removeAll();
			table.setClassModel(model);
		} catch (Exception e) {
			e.printStackTrace(System.out);
			JOptionPane.showMessageDialog(owner, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	public ClassModel getClassModel() {
		return table.getClassModel();
	}

	public DynaTable getTable() {
		return table;
	}

	/**
	 * The field ouids of the table's columns in model order (the hidden ouid column left out):
	 * the field list to search with, whose result rows are [ouid, values in this order].
	 */
	public ArrayList getFieldList() {
		ArrayList list = new ArrayList();
		ClassModel model = getClassModel();
		for (int i = 0; model != null && i < model.getFieldCount(); i++) {
			String ouid = model.getField(i).getOuid();
			if (ouid != null && !ouid.equals(""))
				list.add(ouid);
		}
		return list;
	}

	/** Opens the selected object's information window. The search window may override it. */
	public void open() throws Exception {
		int row = table.getSelectedRow();
		if (row < 0 || getClassModel() == null)
			return;
		String ouid = (String) getClassModel().getValue(row, "ouid");
		new UIGeneration(null, Constant.conn.getClassOuid(ouid), ouid, 1).setVisible(true);
	}

	public void setVisibleOfPreviewButton(boolean visible) {
		previewButton.setVisible(visible);
		if (!visible)
			previewButton.setSelected(false);
		showPreview();
	}

	private void runOpen() {
		try {
			open();
		} catch (Exception e) {
			e.printStackTrace(System.out);
			JOptionPane.showMessageDialog(owner, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * While Preview is on, shows the selected object's preview image: its first file whose type id
	 * ends with "Preview", downloaded to <user.dir>/env/preview.jpg.
	 */
	private void showPreview() {
		previewLabel.setIcon(null);
		previewLabel.setText("");
		int row = table.getSelectedRow();
		if (!previewButton.isSelected() || row < 0 || getClassModel() == null)
			return;
		try {
			String ouid = (String) getClassModel().getValue(row, "ouid");
			ArrayList files = DynaMOAD.dos.listFile(ouid);
			for (int i = 0; files != null && i < files.size(); i++) {
				HashMap file = (HashMap) files.get(i);
				String type = (String) file.get("md$filetype.id");
				if (type == null || !type.endsWith("Preview"))
					continue;
				File local = new File(System.getProperty("user.dir") + File.separator + "env", "preview.jpg");
				local.getParentFile().mkdirs();
				DynaMOAD.dss.downloadFile((String) file.get("md$path"), local.getAbsolutePath(), null);
				// createImage, unlike getImage, does not reuse a cached image of the same file
				previewLabel.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().createImage(local.getAbsolutePath())));
				return;
			}
			previewLabel.setText("No preview");
		} catch (Exception e) {
			e.printStackTrace(System.out);
			previewLabel.setText(e.getMessage());
		}
	}
}
