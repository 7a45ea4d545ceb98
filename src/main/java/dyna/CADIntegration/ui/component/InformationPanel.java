/*
 * Builds the information editor for one class instance: a toolbar with favourite, save and exit
 * buttons, a centre panel of tabs for the class's field groups, an object-tree tab when
 * associations exist, a file tab and a status bar. The constructor fetches the field groups,
 * builds the layout, refreshes the class model from the instance, copies any values from a
 * supplied ClassModel, then enables save from the instance's status and update permission. Save
 * either runs the class model's invoke or passes the model to the turnback action and closes the
 * owner window.
 */
package dyna.CADIntegration.ui.component;

import com.jgoodies.swing.ExtLabel;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.swing.BasePanel;
import dyna.CADIntegration.ui.component.swing.CenterPanel;
import dyna.CADIntegration.ui.component.swing.DynaButton;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.CADIntegration.ui.component.swing.TurnbackAction;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.util.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

public class InformationPanel extends BasePanel {
	protected CADForCDMS cad;
	protected String classOuid;
	protected String instanceOuid;
	protected ClassModel model;
	protected TurnbackAction turnback;

	private ArrayList groupList;

	private DynaToolBar mainToolBar;
	private DynaButton openButton;
	private DynaButton saveButton;
	private DynaButton exitButton;
	private CenterPanel centerPanel;
	private FileLinkPanel fileLinkPanel;
	private CompositionLinkPanel compoLinkPanel;
	private JLabel statusField = new ExtLabel("Copyright (c) 2003-2006, Sample Vendor Corp.", true);

	public InformationPanel(Window owner, String classOuid, String instanceOuid, CADForCDMS interactor) {
		this(owner, classOuid, instanceOuid, interactor, null);
	}

	public InformationPanel(Window owner, String classOuid, String instanceOuid, CADForCDMS interactor, ClassModel model) {
		this(owner, classOuid, instanceOuid, interactor, model, null);
	}

	/**
	 * Order matters: groupList is read by getCenterPanel during initializeComp, and refresh and
	 * setContent act on the class model the centre panel sets up. Any failure is shown in a dialog
	 * instead of being thrown.
	 */
	public InformationPanel(Window owner, String classOuid, String instanceOuid, CADForCDMS interactor, ClassModel model, TurnbackAction turnback) {
		super(owner);
		this.cad = interactor;
		this.classOuid = classOuid;
		this.instanceOuid = instanceOuid;
		this.model = model;
		this.turnback = turnback;
		try {
			this.groupList = dos.listFieldGroupInClass(classOuid);
			initializeComp();
			if (instanceOuid != null && !instanceOuid.equals("")) {
				getClassModel().refresh(instanceOuid);
			}
			setContent();
			checkStatus();
		} catch (Exception e) {
			DynaOptionPane.showDynaMessageDialog(this, e.getLocalizedMessage(), e, "ERROR", 0);
		}
	}

	/**
	 * Copies each field of the supplied model into this panel's class model at index 0 under the
	 * same field name; without a model nothing is copied.
	 */
	private void setContent() {
		if (model == null) {
			return;
		}
		ClassModel classModel = getClassModel();
		FieldModel[] fieldModel = model.getFields();
		String name = null;
		for (int i = 0; i < fieldModel.length; i++) {
			name = fieldModel[i].getName();
			classModel.setValue(fieldModel[i].getValue(), 0, name);
		}
	}

	private void initializeComp() throws Exception {
		this.setLayout(new BorderLayout(3, 3));
		// The groups are sorted before getCenterPanel walks them to create the tabs.
		Utils.sort(groupList);

		this.add(getMainToolBar(), BorderLayout.NORTH);
		add(getCenterPanel(), BorderLayout.CENTER);
		add(DynaMOAD.buildStatusBar(statusField), BorderLayout.SOUTH);

		// Falls back to the Boolean.FALSE association query when the first returns nothing. The
		// object-tree tab is added for any non-null result, even an empty list.
		ArrayList list = CADUtils.listAssociations(classOuid);
		if (Utils.isNullArrayList(list)) {
			list = CADUtils.listAssociations(classOuid, Boolean.FALSE);
		}
		if (list != null) {
			String title = "Object Tree";
			getCenterPanel().addCenter(getCompoLinkPanel(), title, null, title);
		}
		// The file tab is added whatever the associations are.
		getCenterPanel().addCenter(getFileLinkPanel(), DynaMOAD.getMSRString("WRD_0057", "File", 3), null, DynaMOAD.getMSRString("WRD_0057", "File", 3));

	}

	private DynaToolBar getMainToolBar() {
		if (mainToolBar == null) {
			mainToolBar = new DynaToolBar();
			this.getMainToolBar().add(getOpenButton());
			this.getMainToolBar().add(getSaveButton());
			this.getMainToolBar().add(Box.createHorizontalGlue());
			this.getMainToolBar().add(getExitButton());
		}
		return mainToolBar;
	}

	private DynaButton getOpenButton() {
		if (openButton == null) {
			openButton = new DynaButton(new ImageIcon(getClass().getResource("/icons/Favorite.gif")));
			openButton.setToolTipText(DynaMOAD.getMSRString("QST_0006", "Add to My Folder", 3));
		}
		return openButton;
	}

	private DynaButton getSaveButton() {
		if (saveButton == null) {
			try {
				saveButton = new DynaButton(new ImageIcon(getClass().getResource("/icons/Modification.gif")));
				saveButton.setToolTipText(DynaMOAD.getMSRString("WRD_0011", "Save", 3));
				this.getSaveButton().addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							if (turnback == null) {
								invokeAction();
							} else {
								turnbackAction();
							}
						} catch (Exception ex) {
							DynaOptionPane.showDynaMessageDialog((Component) e.getSource(), ex.getLocalizedMessage(), ex, "ERROR", 0);
						}
					}
				});
			} catch (Exception e1) {
				e1.printStackTrace(System.out);
			}
		}
		return saveButton;
	}

	private DynaButton getExitButton() {
		if (exitButton == null) {
			exitButton = new DynaButton(new ImageIcon(getClass().getResource("/icons/Exit.gif")));
			exitButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_0001", "Exit", 3));
			this.getExitButton().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Closes the owner window; nothing is saved.
					owner.dispose();
				}
			});
		}
		return exitButton;
	}

	/**
	 * Group names listed comma-separated in model.infoGroupName share one ClassModel stored under
	 * "Information", which also becomes this panel's class model; other groups get one model per
	 * group name. With "Basic,Extra" and groups Basic, Extra and Drawing, the first two share a
	 * model and Drawing has its own. Groups that are not viewable get no tab. Nested
	 * getCenterPanel() calls return the field just assigned.
	 */
	private CenterPanel getCenterPanel() {
		if (centerPanel == null) {
			centerPanel = new CenterPanel();
			String infoGroupNames = (String) CADConstant.properties.get("model.infoGroupName");
			StringTokenizer st = new StringTokenizer(infoGroupNames, ",");
			ArrayList list = new ArrayList();

			while (st.hasMoreTokens()) {
				list.add(st.nextToken());
			}
			ClassModel classModel = null;
			Integer location = null;
			DOSChangeable item = null;
			ComponentPanel context = null;
			String groupName = null;
			for (int i = 0; i < groupList.size(); i++) {
				context = null;
				item = (DOSChangeable) groupList.get(i);
				if (!CADUtils.isViewableFieldGroup(item)) {
					continue;
				}
				groupName = (String) item.get("name");
				// groups listed in model.infoGroupName share the "Information" model
				if (list.indexOf(groupName) > -1) {
					classModel = getCenterPanel().getClassModel("Information");
					if (classModel == null) {
						classModel = new ClassModel(classOuid);
						getCenterPanel().setClassModel("Information", classModel);
					}
					this.setClassModel(classModel);
				} else {
					classModel = getCenterPanel().getClassModel(groupName);
				}
				if (classModel == null) {
					classModel = new ClassModel(classOuid);
					getCenterPanel().setClassModel(groupName, classModel);
				}
				// A group with no stored location goes to location 2.
				location = (Integer) item.get("location");
				if (location == null) {
					location = new Integer(2);
				}
				context = new ComponentPanel(owner, cad, item, classModel);
				context.setName(groupName);
				getCenterPanel().add(location.intValue(), context, (String) item.get("title"), null, (String) item.get("description"));
			}
		}
		return centerPanel;
	}

	private FileLinkPanel getFileLinkPanel() {
		if (fileLinkPanel == null) {
			fileLinkPanel = new FileLinkPanel(classOuid, instanceOuid);
		}
		return fileLinkPanel;
	}

	private CompositionLinkPanel getCompoLinkPanel() {
		if (compoLinkPanel == null) {
			compoLinkPanel = new CompositionLinkPanel(owner, classOuid, instanceOuid);
		}
		return compoLinkPanel;
	}

	/**
	 * With no instance the status stays null and the method returns, so the button states are not
	 * changed. Save and file access are granted only for the statuses WIP, CRT and REJ, and only
	 * when the user has update permission; every other status disables save.
	 */
	private void checkStatus() throws Exception {
		String status = null;
		if (instanceOuid != null && !instanceOuid.equals("")) {
			status = dos.getStatus(instanceOuid);
		}
		String userId = (String) cad.getSession().getProperty("dynapdm.user.id");
		if (status == null) {
			return;
		}
		boolean access = false;
		boolean fileAccess = false;
		if ("WIP".equals(status) || "CRT".equals(status) || "REJ".equals(status) || status == null) {
			access = CADUtils.hasPermission(CADConstant.ACL_UPDATE, classOuid, instanceOuid);
			fileAccess = access;
		}

		getSaveButton().setEnabled(access);
		getFileLinkPanel().checkPermission(fileAccess, userId);
	}

	private void invokeAction() throws IIPRequestException {
		this.getClassModel().invoke();
	}

	/**
	 * Hands the class model in a two-element array with a null second slot, then closes the owner
	 * window.
	 */
	private void turnbackAction() throws Exception {
		turnback.turnBackAction(new Object[] { this.getClassModel(), null });
		owner.dispose();
	}

	/**
	 * Both methods pass straight to the centre panel, which holds the group tabs.
	 */
	public void addButtonInField(String fieldName, JButton button, String groupName) {
		this.getCenterPanel().addButtonInField(fieldName, button, groupName);
	}

	public void addField(String lineKey, Component field) {
		this.getCenterPanel().addField(lineKey, field);
	}

}
