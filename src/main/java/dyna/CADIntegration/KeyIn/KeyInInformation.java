package dyna.CADIntegration.KeyIn;

import com.jgoodies.swing.util.ToolBarButton;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.DynaCADFrame;
import dyna.CADIntegration.ui.component.swing.DynaButton;
import dyna.CADIntegration.ui.component.swing.DynaTable;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.CADIntegration.ui.ec.ModelListOfECFrame.KeyInSetting;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.dos.DOSChangeable;
import dyna.util.Utils;
import dyna.v3.dao.DynaCell;
import dyna.v3.dao.DynaSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Title-block and BOM key-in. Lists the drawings of the CAD's drawing class. Key In on the chosen
 * drawing writes user.dir/tmp/KeyInSetting.xml (the title and BOM layouts of tables keyin_mst,
 * keyin_det and fontlist) and user.dir/tmp/KeyInData.xml (the drawing's values for the title
 * layout, and one row for each model under the drawing for the BOM layout), sends the data file to
 * the CAD as "keyInModel" and closes.
 */
public class KeyInInformation extends DynaCADFrame {
	private DynaToolBar toolBar;
	private DynaButton keyInButton;
	private JButton exitButton;
	private DynaTable table;

	public KeyInInformation(CADForCDMS cad) throws Exception {
		super(null, cad);
		setTitle(DynaMOAD.getMSRString("", "KeyIn Information", 0));

		JScrollPane scroll = new JScrollPane(getTable());
		scroll.setPreferredSize(new Dimension(700, 300));
		JPanel pane = (JPanel) getContentPane();
		pane.setLayout(new BorderLayout());
		pane.add(getToolBar(), BorderLayout.NORTH);
		pane.add(scroll, BorderLayout.CENTER);

		search();
		initializeSize();
	}

	private DynaToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = new DynaToolBar();
			toolBar.add(getKeyInButton());
			toolBar.add(Box.createHorizontalGlue());
			toolBar.add(getExitButton());
		}
		return toolBar;
	}

	private DynaButton getKeyInButton() {
		if (keyInButton == null) {
			keyInButton = new DynaButton();
			keyInButton.setIcon(new ImageIcon(getClass().getResource("/icons/ok_st_obj.gif")));
			keyInButton.setToolTipText(DynaMOAD.getMSRString("", "Key In", 0));
			keyInButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					try {
						keyIn();
					} catch (Exception ex) {
						ex.printStackTrace(System.out);
					}
				}
			});
		}
		return keyInButton;
	}

	private JButton getExitButton() {
		if (exitButton == null) {
			exitButton = new ToolBarButton(new ImageIcon(getClass().getResource("/icons/Exit.gif")));
			exitButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_0001", "Exit", 0));
			exitButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					dispose();
				}
			});
		}
		return exitButton;
	}

	private DynaTable getTable() {
		if (table == null) {
			table = new DynaTable();
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		return table;
	}

	/**
	 * Fills the table with every drawing: the hidden ouid, then the visible default fields of the
	 * drawing class.
	 */
	private void search() throws Exception {
		String classOuid = CADUtils.getClassOuid(cad.cii, cad.cii.getDrawingID());
		ArrayList fields = CADUtils.getDefaultFieldList(dos, classOuid);
		Utils.sort(fields);

		ClassModel model = new ClassModel();
		ArrayList fieldOuids = new ArrayList();
		DOSChangeable node = null;
		FieldModel field = null;
		for (int i = 0; i < fields.size(); i++) {
			node = (DOSChangeable) fields.get(i);
			if (!Utils.getBoolean((Boolean) node.get("is.visible")))
				continue;
			field = new FieldModel();
			field.setFieldAddtribute(node);
			field.setIndex(fieldOuids.size() + 1);
			model.addField(field);
			fieldOuids.add(node.get("ouid"));
		}

		ArrayList rows = dos.list(classOuid, fieldOuids, null);
		ArrayList row = null;
		for (int i = 0; rows != null && i < rows.size(); i++) {
			row = (ArrayList) rows.get(i);
			for (int j = 0; j < model.getFieldCount(); j++)
				model.setValue(row.get(j), i, model.getField(j).getName());
		}
		getTable().setClassModel(model);
		getTable().refresh();
	}

	private void keyIn() throws Exception {
		int row = getTable().getSelectedRow();
		if (row < 0)
			return;
		String ouid = (String) getTable().getClassModel().getValue(row, "ouid");

		String tmp = new StringBuffer().append(System.getProperty("user.dir")).append(CADConstant.sp).append("tmp").toString();
		String settingPath = new StringBuffer(tmp).append(CADConstant.sp).append("KeyInSetting.xml").toString();
		String dataPath = new StringBuffer(tmp).append(CADConstant.sp).append("KeyInData.xml").toString();
		new File(tmp).mkdirs();
		// Both writers add to a file that exists, so the files of an earlier key-in go first.
		new File(settingPath).delete();
		new File(dataPath).delete();

		writeSetting(CADConstant.KeyInType_TITLE, CADConstant.KeyInType_OTITLE, CADConstant.TableType_OMST, settingPath);
		writeSetting(CADConstant.KeyInType_BOM, CADConstant.KeyInType_OBOM, CADConstant.TableType_OMULTI, settingPath);
		CADUtils.writeXML(CADConstant.KeyInType_TITLE, getTitleData(ouid), settingPath, dataPath);
		CADUtils.writeXML(CADConstant.KeyInType_BOM, getBOMData(ouid), settingPath, dataPath);

		cad.callCADAPI("keyInModel", new Object[] {dataPath});
		dispose();
	}

	/**
	 * Adds the layouts of the key-in and table type, with their fields and fonts, to the setting file.
	 * Writing leaves the last row's values as the sets' conditions, so each type takes new sets.
	 */
	private void writeSetting(String method, String keyInType, String tableType, String path) throws Exception {
		KeyInSetting setting = new KeyInSetting();
		DynaSet master = setting.getMasterSet();
		master.setVariable(keyInType, "ktype");
		master.setVariable(tableType, "ttype");
		CADUtils.writeXML(method, master, setting.getFontSet(), path);
	}

	/**
	 * The fields of the key-in and table type's first layout (its size, scale and layer), in cell
	 * order.
	 */
	private DynaSet getLayout(String keyInType, String tableType) throws Exception {
		KeyInSetting setting = new KeyInSetting();
		DynaSet master = setting.getMasterSet();
		master.setVariable(keyInType, "ktype");
		master.setVariable(tableType, "ttype");
		master.retrieve();

		DynaSet layout = setting.getRetrieveSet();
		layout.setVariable(keyInType, "ktype");
		layout.setVariable(tableType, "ttype");
		layout.setVariable(master.getObject("dsize"), "dsize");
		layout.setVariable(master.getObject("scale"), "scale");
		layout.setVariable(master.getObject("lname"), "lname");
		layout.retrieve();
		return layout;
	}

	/**
	 * One row for each field of the title layout, with the drawing's value of the field.
	 */
	private DynaSet getTitleData(String ouid) throws Exception {
		DynaSet layout = getLayout(CADConstant.KeyInType_OTITLE, CADConstant.TableType_OMST);
		DynaSet title = new KeyInSetting().getECSet();

		DOSChangeable drawing = dos.get(ouid);
		String[] names = layout.getNames();
		for (int i = 0; i < layout.getRowCount(); i++) {
			title.insertRow();
			for (int j = 0; j < names.length; j++)
				title.setVariable(i, layout.getObject(i, names[j]), names[j]);
			title.setVariable(i, getValue(drawing, (String) layout.getObject(i, "fname")), "value");
		}
		return title;
	}

	/**
	 * One column for each field of the BOM layout and one row for each model under the drawing.
	 */
	private DynaSet getBOMData(String ouid) throws Exception {
		DynaSet layout = getLayout(CADConstant.KeyInType_OBOM, CADConstant.TableType_OMULTI);
		DynaSet bom = new DynaSet();
		DynaCell cell = null;
		for (int i = 0; i < layout.getRowCount(); i++) {
			cell = new DynaCell();
			cell.setName((String) layout.getObject(i, "fname"));
			cell.setTitle((String) layout.getObject(i, "ftitle"));
			cell.setOuid((String) layout.getObject(i, "fouid"));
			bom.addCell(cell);
		}

		// The first entry is the drawing itself.
		ArrayList models = CADUtils.listAllLinkForCADIntegration(ouid);
		DynaCell[] cells = bom.getCells();
		DOSChangeable model = null;
		for (int i = 1; i < models.size(); i++) {
			model = dos.get((String) models.get(i));
			bom.insertRow();
			for (int j = 0; j < cells.length; j++)
				bom.setVariable(i - 1, getValue(model, cells[j].getName()), cells[j].getName());
		}
		return bom;
	}

	/**
	 * The value as shown: the item name for a code field, "" when there is none.
	 */
	private String getValue(DOSChangeable object, String name) {
		Object value = object.get("name@" + name);
		if (value == null)
			value = object.get(name);
		return value == null ? "" : value.toString();
	}

	public String getObjectID() {
		return CADConstant.SEARCH;
	}

	public void removeSessionObject() {
		removeSessionObject(getObjectID(), true);
	}
}
