/*
 * A window that creates a new CAD model record or saves an existing one. It shows a toolbar, an
 * optional part panel, a company combo box, a tree of model classes and a form for the model's
 * fields. Every public constructor ends in the eight-argument one, which builds the UI, picks the
 * name generator and preselects the tree; only after that does each caller set newType and run
 * initializeCompany. Saving writes the model to an XML file and asks the CAD side to run
 * "newModel" or "renameModel". After a rename, returnFromCAD calls turnBackAction, which stores
 * the old-to-new name mapping in the dupmst table, notifies the TurnbackAction and closes the
 * window.
 */
package dyna.CADIntegration.ui;

import com.jgoodies.swing.BorderlessSplitPane;
import com.jgoodies.swing.ExtLabel;
import com.jgoodies.swing.util.ToolBarButton;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADInterface.CADIntegrationImpl;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.SeqHashMap;
import dyna.CADIntegration.customevent.DefaultModelName;
import dyna.CADIntegration.customevent.MakeModelNameImpl;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.socket.ReturnImpl;
import dyna.CADIntegration.ui.component.DefaultTreeScrollPane;
import dyna.CADIntegration.ui.component.DynaCADFrame;
import dyna.CADIntegration.ui.component.OpenDialog;
import dyna.CADIntegration.ui.component.swing.BaseTextField;
import dyna.CADIntegration.ui.component.swing.CenterPanel;
import dyna.CADIntegration.ui.component.swing.DynaButton;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.CADIntegration.ui.component.swing.TurnbackAction;
import dyna.CADIntegration.ui.component.swing.tree.TreeNodeObject;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.CADIntegration.ui.part.DefaultPartPanel;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.MUtils;
import dyna.v3.dao.DynaCell;
import dyna.v3.dao.DynaSet;
import dyna.v3.swing.DynaComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * <p>
 * Title: Model detail popup
 * </p>
 */
public	class AddDetail extends DynaCADFrame implements ReturnImpl {
	/**
	 * Starting size of 400 by 500; initializeSize replaces these only when the measured preferred
	 * width and height are both positive.
	 */
	private int WIDTH = 400;
	private int HEIGHT = 500;

	/**
	 * Mode constants for newType, which stays -1 until a public constructor finishes. NEW_TYPE and
	 * EXIST_TYPE lock the company box; SAVE_TYPE is the only mode in which companySelection looks
	 * up a mapped name.
	 */
	private final int NEW_TYPE = 0;
	private final int EXIST_TYPE = 1;
	private final int SAVE_TYPE = 2;
	private int newType = -1;

	private DynaToolBar toolbar;
	private DynaButton button;
	private JButton exitButton;
	private JSplitPane splitPane;
	private JSplitPane modelSplitPane;
	private JPanel mainPanel;
	private JPanel compPanel;
	private JLabel compLabel;
	private DynaComboBox compComboBox;
	private DefaultPartPanel partPanel;
	private DefaultTreeScrollPane modelTreeScrollPanel;
	private JScrollPane modelScrollPane;
	private NewModelPanel modelPanel;
	/**
	 * Text shown in the status bar added by initialize.
	 */
	private JLabel statusField = new ExtLabel("Copyright (c) 2003-2006, Sample Vendor Inc.", true);
	/**
	 * When set, saveAction builds a structure that makes the new model the single child of this
	 * node.
	 */
	private DefaultMutableTreeNode parentNode;
	/**
	 * Existing model being saved: it supplies the old name and the file type, and while it is set
	 * windowClosing leaves the owner window open.
	 */
	private ClassModel parentModel;
	private String modelPath;
	/**
	 * Selects the rename branch of saveAction instead of the new-model branch.
	 */
	private boolean isRename = false;
	/**
	 * Object whose file list initTree reads when no parentModel is given; an empty value or the
	 * text "null" counts as absent.
	 */
	private String instanceOuid;
	/**
	 * Receives the model and file type once the CAD side confirms a rename; it may be null.
	 */
	private TurnbackAction turnback;
	/**
	 * Name generator used by generateName; it stays null if construction fails before it is
	 * assigned.
	 */
	private MakeModelNameImpl modelImpl;

	/**
	 * new
	 * 
	 * @param owner
	 * @param cad
	 * @throws Exception
	 */
	public AddDetail(Window owner, CADForCDMS cad)
		throws Exception {
		// Delegates to the four-argument constructor, which itself passes through the EXIST_TYPE
		// constructor, so initializeCompany runs once per constructor level; both modes lock the
		// company box the same way.
		this(owner, cad, null, null);
		newType = NEW_TYPE;
		initializeCompany();
	}
	/**
	 * new
	 * 
	 * @param owner
	 * @param cad
	 * @param parentNode
	 * @param modelPath
	 * @throws Exception
	 */
	public AddDetail(
		Window owner,
		CADForCDMS cad,
		DefaultMutableTreeNode parentNode,
		String modelPath)
		throws Exception {
		// This seven-argument call resolves to the DefaultMutableTreeNode overload (EXIST_TYPE),
		// which already ran initializeCompany; resetting to NEW_TYPE and running it again leaves
		// the same locked box.
		this(owner, cad, parentNode, modelPath, null, false, null);
		newType = NEW_TYPE;
		initializeCompany();
	}
	/**
	 * save
	 * 
	 * @param owner
	 * @param cad
	 * @param parentModel
	 * @param modelPath
	 * @param instanceOuid
	 * @param isRename
	 * @param turnback
	 * @throws Exception
	 */
	public AddDetail(
		Window owner,
		CADForCDMS cad,
		ClassModel parentModel,
		String modelPath,
		String instanceOuid,
		boolean isRename,
		TurnbackAction turnback)
		throws Exception {
		// Goes straight to the full constructor. initializeCompany has no case for SAVE_TYPE, so
		// the company box stays enabled for the user to choose.
		this(owner, cad, null, parentModel, modelPath, instanceOuid, isRename, turnback);
		newType = SAVE_TYPE;
		initializeCompany();
	}
	/**
	 * save
	 * 
	 * @param owner
	 * @param cad
	 * @param parentNode
	 * @param modelPath
	 * @param instanceOuid
	 * @param isRename
	 * @param turnback
	 * @throws Exception
	 */
	public AddDetail(
		Window owner,
		CADForCDMS cad,
		DefaultMutableTreeNode parentNode,
		String modelPath,
		String instanceOuid,
		boolean isRename,
		TurnbackAction turnback)
		throws Exception {
		// parentModel is null here, so initTree takes the file type from instanceOuid's file list.
		this(owner, cad, parentNode, null, modelPath, instanceOuid, isRename, turnback);
		newType = EXIST_TYPE;
		initializeCompany();
	}

	public AddDetail(
		Window owner,
		CADForCDMS cad,
		DefaultMutableTreeNode parentNode,
		ClassModel parentModel,
		String modelPath,
		String instanceOuid,
		boolean isRename,
		TurnbackAction turnback)
		throws Exception {
		// newType is still -1 while this body runs, so checkButtonStatus and initTree do not
		// depend on the mode.
		super(owner, cad);
		this.parentNode = parentNode;
		this.parentModel = parentModel;
		this.modelPath = modelPath;
		this.isRename = isRename;
		this.instanceOuid = instanceOuid;
		this.turnback = turnback;
		// Order matters: the components must exist before sizing, and checkButtonStatus runs
		// before initTree; when initTree selects a tree path, the tree's selection listener runs
		// the check again. Any exception is shown in a dialog and the window is still titled and
		// returned.
		try {
			initialize();
			initializeSize();
			checkButtonStatus();
			initTree();
			
			// The "customevent" property names a MakeModelNameImpl class, created through its
			// no-argument constructor; an absent or empty value falls back to DefaultModelName. A
			// load or cast failure lands in the catch below and leaves modelImpl null.
			Object event = CADConstant.properties.get("customevent");
			if (event != null && !event.equals("")) {
				modelImpl = (MakeModelNameImpl)Class.forName( (String) event).newInstance();
			} else {
				modelImpl = new DefaultModelName();
			}
		} catch (Exception err) {
			err.printStackTrace(System.out);
			DynaOptionPane.showDynaMessageDialog(this,err.getLocalizedMessage() , err, "ERROR", 0);
		}
		setTitle(DynaMOAD.getMSRString("CDMS_J_1101","New Model", 0));
	}

	private void initialize() {
		JPanel cp = (JPanel) getContentPane();
		cp.setLayout(new BorderLayout());

		cp.add(getToolBar(), BorderLayout.NORTH);
		// A non-empty "part.name" property puts the part panel above the main panel in a vertical
		// split; otherwise only the main panel is shown.
		Object objectID = CADConstant.properties.get("part.name");
		if (objectID != null && !objectID.equals("")) {
			cp.add(getSplitPane(), BorderLayout.CENTER);
		} else {
			cp.add(getMainPanel(), BorderLayout.CENTER);
		}
		cp.add(DynaMOAD.buildStatusBar(statusField), BorderLayout.SOUTH);
	}

	private DynaToolBar getToolBar() {
		if (toolbar == null) {
			toolbar = new DynaToolBar();
			toolbar.add(getButton());
			toolbar.add(Box.createHorizontalGlue());
			toolbar.add(getExitButton());
		}
		return toolbar;
	}

	/**
	 * Lazily builds the save button. A click checks ACL_CREATE permission for the CAD package and
	 * the selected model class before calling saveAction. Errors are only printed.
	 */
	private DynaButton getButton() {
		if (button == null) {
			button =
				new DynaButton(new ImageIcon(getClass().getResource("/icons/save.gif")));
			button.setToolTipText(DynaMOAD.getMSRString("CDMS_J_1200","Save Model", 0));
			// Calling getModelPanel here creates the model form if it does not exist yet.
			button.seClassModel(getModelPanel().getClassModel());
			// button is already assigned, so this getButton call returns the same instance and
			// does not recurse.
			getButton().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						String modelType = getModelTreeScrollPanel().getSelectedObjectType();
						String moduleName = cad.getCADInterface().getPackageName();
						if (CADUtils.hasPermission(CADConstant.ACL_CREATE, moduleName,modelType,"0")) {
							saveAction();
						} else {
							DynaOptionPane.showDynaMessageDialog(AddDetail.this, DynaMOAD.getMSRString("CDMS_E_5020","Permission denied", 0),
																 "","ERROR", 0);
						}
					} catch (Exception ex) {
						ex.printStackTrace(System.out);
					}
				}
			});
		}
		return button;
	}

	private JButton getExitButton() {
		if (exitButton == null) {
			exitButton =
				new ToolBarButton(new ImageIcon(getClass().getResource("/icons/Exit.gif")));
			exitButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_0001","Exit", 0));
			// exitButton is already assigned, so this call returns the same button and does not
			// recurse.
			getExitButton().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
		}
		return exitButton;
	}

	private JSplitPane getSplitPane() {
		if (splitPane == null) {
			splitPane =
				new BorderlessSplitPane(JSplitPane.VERTICAL_SPLIT, getPartPanel(), getMainPanel());
			splitPane.setDividerSize(2);
			splitPane.setBorder(BorderFactory.createEtchedBorder());
			// The divider is placed at the part panel's preferred height so that panel shows in
			// full.
			splitPane.setDividerLocation(getPartPanel().getPreferredSize().height);
		}
		return splitPane;
	}

	public DefaultPartPanel getPartPanel() {
		if (partPanel == null) {
			partPanel = new DefaultPartPanel(this, cad);
		}
		return partPanel;
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.add(getCompPanel(), BorderLayout.NORTH);
			mainPanel.add(getModelSplitPane(), BorderLayout.CENTER);
		}
		return mainPanel;
	}

	private JPanel getCompPanel() {
		if (compPanel == null) {
			compPanel = new JPanel();
			compPanel.setBorder(BorderFactory.createEtchedBorder());
			compPanel.add(getCompLabel());
			compPanel.add(getCompComboBox());
		}
		return compPanel;
	}

	private JLabel getCompLabel() {
		if (compLabel == null) {
			compLabel = new JLabel();
			compLabel.setText(DynaMOAD.getMSRString("CDMS_J_2300","Drawing Origin", 0));
		}
		return compLabel;
	}

	/**
	 * Lazily builds the company box. Its setDynaCell override fills the items from the cell's list
	 * set and fetches the rows from the database when none are loaded and the value column has a
	 * table name. Each row adds the object of the first list column together with the first value
	 * column. The box selects an item only when there is exactly one; otherwise nothing is
	 * selected. Errors are printed and may leave the result null.
	 */
	public DynaComboBox getCompComboBox() {
		try {
			if (compComboBox == null) {
				compComboBox = new DynaComboBox() {
					public void setDynaCell(dyna.v3.dao.DynaCell dynaCell) {
						this.dynaCell = dynaCell;
						this.dynaCell.setComponent(this);
						listSet = dynaCell.getListSet();
						valueColumn = dynaCell.getListValueCell();
						listColumn = dynaCell.getListCell();
						if (listSet == null) {
							return;
						}
						removeAllItems();
						if (listSet.getRowCount() < 1 &&
							listSet.getCell(valueColumn[0]).getTableName() != null) {
							try {
								listSet.retrieve();
							} catch (Exception err) {
								err.printStackTrace();
							}
						}
						for (int inx = 0; inx < listSet.getRowCount(); inx++) {
							addItem(listSet.getCell(inx, listColumn[0]).getObject(),
									listSet.getCell(inx, valueColumn[0]).getObject());
						}
						if (getItemCount() == 1) {
							setSelectedIndex(0);
						} else {
							setSelectedIndex( -1);
						}
					}
				};
				compComboBox.setPreferredSize(new Dimension(150, 22));
				DynaCell cell = new DynaCell();
				cell.setName("comcod");
				cell.setListSet(getCompanySet(), new String[] {
								"ouid"}, new String[] {
								"nam", "cod"});
				compComboBox.setDynaCell(cell);
			}
		} catch (Exception err) {
			err.printStackTrace(System.out);
		}
		return compComboBox;
	}

	/**
	 * Query over compinfo with columns ouid, cod and nam, ordered by cod; it feeds the company
	 * box.
	 */
	private DynaSet getCompanySet() {
		DynaCell ouid = new DynaCell();
		ouid.setColumnName("ouid");
		DynaCell cod = new DynaCell();
		cod.setColumnName("cod");
		DynaCell nam = new DynaCell();
		nam.setColumnName("nam");
		DynaSet ds = new DynaSet();
		ds.addCell(ouid);
		ds.addCell(cod);
		ds.addCell(nam);
		ds.setDBTableName("compinfo");
		ds.setOrderBy("cod");
		return ds;
	}

	/**
	 * Query over dupmst keyed by company code (comcod) and original model name (omodnm), also
	 * holding the mapped name (mmodnm) and the user (modhum). companySelection reads it with
	 * retrieve, and turnBackAction writes it with invoke.
	 */
	private DynaSet getDuplicateSet() {
		DynaCell comcod = new DynaCell();
		comcod.setColumnName("comcod");
		comcod.setWhere(true);
		comcod.setKey(true);
		DynaCell omodnm = new DynaCell();
		omodnm.setColumnName("omodnm");
		omodnm.setWhere(true);
		omodnm.setKey(true);
		DynaCell mmodnm = new DynaCell();
		mmodnm.setColumnName("mmodnm");
		DynaCell modhum = new DynaCell();
		modhum.setColumnName("modhum");
		DynaSet ds = new DynaSet();
		ds.addCell(comcod);
		ds.addCell(omodnm);
		ds.addCell(mmodnm);
		ds.addCell(modhum);
		ds.setDBTableName("dupmst");
		return ds;
	}

	private JSplitPane getModelSplitPane() {
		if (modelSplitPane == null) {
			modelSplitPane =
				new BorderlessSplitPane(JSplitPane.HORIZONTAL_SPLIT, getModelTreeScrollPanel(),
										getModelScrollPane());
			modelSplitPane.setDividerSize(2);
			// The model class tree gets a fixed width of 150 pixels to the left of the form.
			modelSplitPane.setDividerLocation(150);
		}
		return modelSplitPane;
	}

	private DefaultTreeScrollPane getModelTreeScrollPanel() {
		if (modelTreeScrollPanel == null) {
			modelTreeScrollPanel =
				new DefaultTreeScrollPane(cad, "model.packageName", "model.name");
			// Any change in tree selection re-evaluates whether the save button may be enabled.
			getModelTreeScrollPanel().getTree().addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					checkButtonStatus();
				}
			});
		}
		return modelTreeScrollPanel;
	}

	private JScrollPane getModelScrollPane() {
		if (modelScrollPane == null) {
			modelScrollPane = new JScrollPane();
			modelScrollPane.setBorder(BorderFactory.createEtchedBorder());
			modelScrollPane.setViewportView(getModelPanel());
		}
		return modelScrollPane;
	}

	/**
	 * Finds the class ouid through dos, using the CAD interface's package name and part class
	 * name, then builds the form. The path field is prefilled with modelPath, or else with the
	 * "defaultpath" property. On IIPRequestException the field stays null and a later call tries
	 * again.
	 */
	private NewModelPanel getModelPanel() {
		if (modelPanel == null) {
			try {
				CADIntegrationImpl impl = cad.getCADInterface();
				String packageName = impl.getPackageName();
				String className = impl.getPartClassName();
				Map pack = dos.getPackageWithName(packageName);
				String packageOuid = (String) pack.get("ouid");
				Map cclass = dos.getClassWithName(packageOuid, className);
				String classOuid = (String) cclass.get("ouid");

				modelPanel = new NewModelPanel(this, this, cad, classOuid);
				if (modelPath != null && !modelPath.equals("")) {
					modelPanel.getPathField().setText(modelPath);
				} else {
					modelPanel.getPathField().setText( (String) CADConstant.properties.get("defaultpath"));
				}
			} catch (IIPRequestException err) {
				err.printStackTrace(System.out);
			}
		}
		return modelPanel;
	}

	/**
	 * Runs after the CAD side confirms a rename. It needs parentModel to be non-null. The mapping
	 * is written only when companySelection returns null; for example, with name "bracket", file
	 * type "asm" and no old name, mmodnm and omodnm both become "bracket.asm".
	 */
	protected void turnBackAction(String filetype) throws Exception {
		Object name = getModelPanel().getClassModel().getField("name").getValue();
		Object oldModelName = parentModel.getValue("name");
        if(companySelection() == null){
            final String modelName = name + "." + filetype;
            Object omodnm = oldModelName;
            if (omodnm == null || omodnm.equals("") || omodnm.equals("null")) {
                omodnm= modelName;
            }
            DynaSet ds3 = getDuplicateSet();
            ds3.setVariable(modelName,"mmodnm");
            ds3.setVariable(omodnm ,"omodnm");
            ds3.setVariable(getCompComboBox().getSelectedKey(),"comcod");
            ds3.setVariable(CADConstant.userID,"modhum");
            ds3.invoke();
        }
	
		// The TurnbackAction receives the form's ClassModel and the file type before the window
		// closes.
		if (turnback != null) {
			turnback.turnBackAction(new Object[] {getModelPanel().getClassModel(), filetype});
		}
		dispose();
	}

	/**
	 * Builds the XML path as folder plus CADConstant.sp plus name plus ".xml"; an empty folder
	 * gives just "name.xml". It then adds four hidden custom fields: type, path, lock and oldname.
	 */
	protected void saveAction() throws Exception {
		ClassModel model = getModelPanel().getClassModel();
		StringBuffer path = new StringBuffer(getModelPanel().getPathField().getText());
		String folder = path.toString();
		if (path.length() > 0) {
			path.append(CADConstant.sp);
		}
		path.append(model.getField("name").getValue()).append(".xml");

		FieldModel type = new FieldModel();
		type.setName("type");
		type.setTitle("Type", "Type");
		type.setTitleVisible(false);
		type.setCustomMake(true);
		// The file type comes from the class selected in the tree, through getSelectedFileType.
		type.setValue(getSelectedFileType());

		FieldModel mpath = new FieldModel();
		mpath.setName("path");
		mpath.setTitle("Path", "Path");
		mpath.setTitleVisible(false);
		mpath.setCustomMake(true);
		mpath.setValue(folder);

		FieldModel lock = new FieldModel();
		lock.setName("lock");
		lock.setTitle("Lock", "Lock");
		lock.setTitleVisible(false);
		lock.setCustomMake(true);
		lock.setType((byte) 1);
		lock.setValue(Boolean.TRUE);

		FieldModel oldname = new FieldModel();
		oldname.setName("oldname");
		oldname.setTitle("Old_Name", "Old_Name");
		oldname.setTitleVisible(false);
		oldname.setCustomMake(true);
		oldname.setValue("");

		model.addField(type);
		model.addField(mpath);
		model.addField(lock);
		model.addField(oldname);
		// getStructure must run after the type field is added, because it reads the child's "type"
		// value from the model.
		SeqHashMap struct = null;
		if (parentNode != null) {
			struct = getStructure(model);
		}
		if (isRename) {
			if (parentModel == null) {
				// Without a parentModel, the rename is passed to OpenDialog. With one, the old
				// name is recorded, an empty ouid is marked "NEW", and renameModel is called with
				// this window so the reply arrives at returnFromCAD; the window stays open until
				// turnBackAction disposes it.
				new OpenDialog(this, cad, instanceOuid, parentNode, folder, model).setVisible(true);
			} else {
				model.setValue(parentModel.getValue("name"), "oldname");
				Object ouid = model.getValue("ouid");
				if (ouid == null || ouid.equals("") || ouid.equals("null")) {
					model.setValue("NEW", "ouid");
				}
				
				CADUtils.writeXML("ImportRename", model, struct, path.toString());
				cad.callCADAPI(this, "renameModel", new Object[] {path.toString()});
			}
		} else {
			// For a new model, the window is emptied and disposed before the XML is written and
			// newModel is called; the owner window is closed as well.
			removeAll();
			dispose();

			CADUtils.writeXML("New", model, struct, path.toString());
			cad.callCADAPI("newModel", new Object[] {path.toString()});
			if (owner != null) {
				owner.dispose();
			}
		}
	}

	/**
	 * Returns a one-entry map. Its key describes the parent tree node by ouid, name and type; its
	 * value is a list holding one child entry with the model's ouid, name and type and a count of
	 * "1".
	 */
	private SeqHashMap getStructure(ClassModel child) {
		ClassModel parent = null;
		TreeNodeObject parentObj = (TreeNodeObject) parentNode.getUserObject();
		SeqHashMap structParent = new SeqHashMap();
		structParent.put("ouid", parentObj.getOuid());
		structParent.put("name", parentObj.getName());
		structParent.put("type", parentObj.getType());

		ArrayList aChange = new ArrayList();
		SeqHashMap childOne = new SeqHashMap();
		childOne.put("ouid", child.getValue("ouid"));
		childOne.put("name", child.getValue("name"));
		childOne.put("type", child.getValue("type"));
		childOne.put("count", "1");
		aChange.add(childOne);

		SeqHashMap structChild = new SeqHashMap();
		structChild.put(structParent, aChange);
		return structChild;
	}

	/**
	 * Maps the selected tree class to the CAD file type id. With no selection, or a class that is
	 * neither assembly, part nor drawing, the part id is used.
	 */
	public String getSelectedFileType() {
		String fileFormat = null;
		CADIntegrationImpl impl = cad.getCADInterface();
		String modelType = getModelTreeScrollPanel().getSelectedObjectType();
		if (modelType == null) {
			fileFormat = impl.getPartID();
		} else {
			if (modelType.equals(impl.getAssemblyClassName())) {
				fileFormat = impl.getAssemblyID();
			} else if (modelType.equals(impl.getPartClassName())) {
				fileFormat = impl.getPartID();
			} else if (modelType.equals(impl.getDrawingClassName())) {
				fileFormat = impl.getDrawingID();
			} else {
				fileFormat = impl.getPartID();
			}
		}
		return fileFormat;
	}

	public void removeSessionObject() {
		removeSessionObject(getObjectID(), true);
	}

	/**
	 * Session key that removeSessionObject releases when the window closes.
	 */
	public String getObjectID() {
		return "dynapdm.cdms.new";
	}

	/**
	 * Width is the larger of the part panel and model form preferred widths; height is their sum
	 * plus the toolbar height. Example: part 300x120, form 350x200, toolbar 25 gives 380x445 after
	 * the margins of 30 and 100. The window is then centred on the screen.
	 */
	public void initializeSize() {

		int width = 0, height = 0;
		Dimension dimension = getPartPanel().getPreferredSize();
		int left_width = dimension.width;
		int left_height = dimension.height;

		dimension = getModelPanel().getPreferredSize();
		int right_width = dimension.width;
		int right_height = dimension.height;

		int toolbar = getToolBar().getPreferredSize().height;
		width = (left_width < right_width) ? right_width : left_width;
		height = left_height + right_height + toolbar;

		if (width > 0 && height > 0) {
			WIDTH = width + 30;
			HEIGHT = height + 100;
		}
		setSize(new Dimension(WIDTH, HEIGHT));

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(screenSize.width / 2 - WIDTH / 2, screenSize.height / 2 - HEIGHT / 2);
	}

	/**
	 * Because && binds tighter than ||, this runs when instanceOuid is a real value or when
	 * parentModel is set. It preselects the tree class that matches the existing file type and
	 * then locks the tree.
	 */
	private void initTree() throws IIPRequestException{
		if (instanceOuid != null
				&& !instanceOuid.equals("") && !instanceOuid.equals("null")|| parentModel != null ) {
			String fileTypeId = null;
			if (parentModel == null) {
				ArrayList list = dos.listFile(instanceOuid);
				if (list == null) {
					return;
				}
				Object[] val = null;
				String fileType = null;
				// assembly or part files win; a drawing is used only when nothing else is found
				for (int inx = 0; inx < list.size(); inx++) {
					fileType = (String) ((HashMap) list.get(inx)).get("md$filetype.id");
					if (fileType.equals(cad.cii.getAssemblyID()) || fileType.equals(cad.cii.getPartID())) {
						fileTypeId = fileType;
						break;
					} else if(fileType.equals(cad.cii.getDrawingID()) && fileTypeId == null) {
						fileTypeId = fileType;
					}
				}
			} else {
				// When saving an existing model, its own "type" value is used instead of the file
				// list.
				fileTypeId = (String)parentModel.getValue("type");
			}
			// Without a CAD file or a type nothing is preselected, and the user picks the type.
			if (fileTypeId == null) {
				return;
			}

			// Row 0 is the tree root; it is null when the tree has no rows, and then nothing is
			// preselected.
			TreePath rootPath = getModelTreeScrollPanel().getTree().getPathForRow(0);
			if (rootPath == null) {
				return;
			}
			DefaultMutableTreeNode dataTreeRoot = (DefaultMutableTreeNode) rootPath.getLastPathComponent();
			String selectionName = null;
			if (fileTypeId.equals(cad.cii.getAssemblyID())) {
				selectionName = cad.cii.getAssemblyClassName();
			} else if (fileTypeId.equals(cad.cii.getDrawingID())) {
				selectionName = cad.cii.getDrawingClassName();
			} else if (fileTypeId.equals(cad.cii.getPartID())) {
				selectionName = cad.cii.getPartClassName();
			} else {
				// An id that is not assembly, drawing or part maps to the generic file class.
				selectionName = cad.cii.getFileClassName();
			}
			TreePath initTreePath = getInitialPath(selectionName, dataTreeRoot);
			if (initTreePath != null) {
				getModelTreeScrollPanel().getTree().setSelectionPath(initTreePath);
				// The tree is disabled so the user cannot change the class of an existing model.
				getModelTreeScrollPanel().getTree().setEnabled(false);
			}
		}
	}

	/**
	 * Depth-first search that checks a node before its children and returns the path to the first
	 * node whose name equals the given name, or null when none matches.
	 */
	private TreePath getInitialPath(String name, DefaultMutableTreeNode parent) {
		TreePath treePath = null;
		Map modelMap = null;
		TreeNodeObject nodeObj = (TreeNodeObject) parent.getUserObject();

		if (name.equals(nodeObj.getName())) {
			treePath = new TreePath(parent.getPath());
		}

		// not arrive leaf
		if (treePath == null && !parent.isLeaf()) {

			// traverse children tree
			for (int idx = 0, size = parent.getChildCount(); idx < size; idx++) {

				DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) parent.getChildAt(idx);
				TreeNodeObject nodeChild = (TreeNodeObject) currentNode.getUserObject();
				treePath = getInitialPath(name, currentNode);
				if (treePath != null) {
					return treePath;
				}
			}
		}
		return treePath;
	}

	/**
	 * Both NEW_TYPE and EXIST_TYPE select the first company and disable the box; SAVE_TYPE and -1
	 * leave it unchanged.
	 */
	private void initializeCompany() {
		switch (newType) {
			case NEW_TYPE:
			case EXIST_TYPE:
				getCompComboBox().setSelectedIndex(0);
				getCompComboBox().setEnabled(false);
				break;
		}
	}

	/**
	 * Returns a mapped model name only in SAVE_TYPE, when the selected company key is not
	 * "COMP000001" and the parent's name is non-empty. It then reads dupmst for that company and
	 * name and returns mmodnm from the first row, or null when no row exists.
	 */
	final String companySelection() throws Exception{
		if(newType != SAVE_TYPE){
			return null;
		}
		String omodnm = null;
		String comcod = (String) getCompComboBox().getSelectedKey();
		if(!comcod.equals("COMP000001")){
		    String name = (String) parentModel.getField("name").getValue();
            if(name != null && !name.equals("") && !name.equals("null")){
                omodnm = name;

                DynaSet ds3 = getDuplicateSet();
                ds3.setVariable(comcod,"comcod");
                ds3.setVariable(omodnm ,"omodnm");
                ds3.retrieve();
                String modelName = null;
                if(ds3.getRowCount() > 0){
                    modelName = (String)ds3.getObject("mmodnm");
                }
                return modelName;
            }
		}
		return null;            
	}
	
	/**
	 * Enables saving only when a company is selected, every mandatory field has a non-empty value,
	 * the path is non-empty, and the selected tree node has a name and no children. For example,
	 * selecting a node with two children gives num = 2 and a disabled button.
	 */
	final void checkButtonStatus() {
		ClassModel dynaClass = getModelPanel().getClassModel();
		if (dynaClass == null) {
			System.out.println("DynaClass is null");
			return;
		} else {
			boolean canUse = true;
			canUse &= getCompComboBox().getSelectedIndex() > -1;
			//check all features for new or save
			FieldModel field = null;
			// The loop stops as soon as canUse turns false. Per field, the test reads as
			// (mandatory and filled) or not mandatory.
			for (int inx = 0; canUse && inx < dynaClass.getFieldCount(); inx++) {
				field = dynaClass.getField(inx);
				canUse &= field.isMandatory() && field.getValue() != null &&
					!field.getValue().equals("") || !field.isMandatory();
			}
			String filePath = getModelPanel().getPathField().getText();
			canUse &= filePath != null && !filePath.equals("");

			//check selection for new
			String name = getModelTreeScrollPanel().getSelectedObjectName();
			DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode)getModelTreeScrollPanel().getTree().getLastSelectedPathComponent();
			int num = selectionNode == null ? 0 : selectionNode.getChildCount();		
			canUse &= (name != null && !name.equals("") && num == 0);
			getButton().setEnabled(canUse);
		}
	}

	public ClassModel getModelClassModel() {
		return getModelPanel().getClassModel();
	}

	public ClassModel getPartClassModel() {
		return getPartPanel().getClassModel();
	}

	public ClassModel getParentClassModel() {
		return parentModel;
	}

	/**
	 * Releases the session entry, then closes the owner only when no parentModel was given.
	 */
	protected void windowClosing() {
		removeSessionObject();
		if (parentModel != null) {
			return;
		}
		if (owner != null) {
			owner.dispose();
		}
	}

	/**
	 * return after CAD API called
	 * 
	 */
	public void returnFromCAD(ArrayList retArg) {
		// The first element's string form, if equal to "true" in any case, means the CAD side
		// completed the call; the second element is then the file type passed to turnBackAction.
		if (retArg != null && retArg.size() >= 1) {
			boolean isTurnbacked = Boolean.valueOf(String.valueOf(retArg.get(0))).booleanValue();
			try {
				if (isTurnbacked) {
					turnBackAction( (String) retArg.get(1));
				}
			} catch (Exception err) {
				err.printStackTrace(System.out);
			}
		}
	}

	/**
	 * Form for the model class's "Information" group. It adds a read-only path field with a folder
	 * chooser button and a name button that maps or generates the model name.
	 */
	static class NewModelPanel extends CenterPanel {
		private Window owner;
		private BaseTextField pathField;
		private DynaButton pathButton;
		final AddDetail detail;
		/**
		 * constructor
		 * 
		 * @param detail
		 *            AddDetail
		 * @param owner
		 *            Window
		 * @param cad
		 *            CADForCDMS
		 * @param classOuid
		 *            String
		 */
		public NewModelPanel(AddDetail detail,Window owner, CADForCDMS cad, String classOuid) throws IIPRequestException {
			super(owner, cad, classOuid);
			this.detail = detail;
			addField("Information", getPathField());
			// The name button is first attached to the field given by the "model.ouid" property.
			// If that fails, it goes to the "name" field with the "model.name" property; getButton
			// makes a new button for each attempt.
			if (!addButtonInField("Information", getButton(), (String)CADConstant.properties.get("model.ouid"))){
				addButtonInField("Information", getButton(), "name", (String)CADConstant.properties.get("model.name"));
			}

			int nWidth = getPreferredSize().width;
			// Adds 22 pixels of height for the row added by the path field.
			int nHeight = getPreferredSize().height + 22;
			setPreferredSize(new Dimension(nWidth, nHeight));
		}

		private BaseTextField getPathField() {
			// pathField is assigned before getPathButton runs, so that method's own getPathField
			// call returns this field instead of recursing.
			if (pathField == null) {
				pathField = new BaseTextField(owner);
				pathField.setTitle("Path");
				// The text changes only through selectPath. The black disabled colour keeps the
				// path readable.
				pathField.setEditable(false);
				pathField.setDisabledTextColor(Color.black);
				pathField.add(getPathButton());
			}
			return pathField;
		}

		private DynaButton getPathButton() {
			if (pathButton == null) {
				pathButton = new DynaButton();
				pathButton.setIcon(new MUtils.ComboBoxButtonIcon());
				pathButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_0100","Generate Name", 0));
				// The button is a square as tall as the path field.
				int height = getPathField().getPreferredSize().height;
				Dimension d = new Dimension(height, height);
				pathButton.setPreferredSize(d);
				pathButton.setMaximumSize(d);
				pathButton.setMinimumSize(d);
				getPathButton().addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						selectPath();
					}
				});
			}
			return pathButton;
		}

		/**
		 * Opens a chooser that shows only directories and starts at the current path. Cancelling
		 * keeps the old value; approving stores the absolute path as both the text and the
		 * selected ouid.
		 */
		final void selectPath() {
			String oldPath = getPathField().getText();
			JFileChooser chooser = new JFileChooser();
			chooser.setFileHidingEnabled(true);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.addChoosableFileFilter(null);
			if (oldPath != null && !oldPath.equals("")) {
				chooser.setSelectedFile(new File(oldPath));
			}
			if (chooser.showDialog(NewModelPanel.this, DynaMOAD.getMSRString("CDMS_J_0002","Select", 0)) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			getPathField().setText(chooser.getSelectedFile().getAbsolutePath());
			getPathField().setSelectedOuid(chooser.getSelectedFile().getAbsolutePath());
		}

		/**
		 * Builds a new button on every call. A click requires a selected company. With a mapped
		 * name, such as "bracket.asm", the text before the last dot ("bracket") is used. It
		 * searches work-in-progress objects whose name field equals the mapped name; if one is
		 * found, the form's fields are copied from it and its ouid is set. If the list is null,
		 * only the name is set. Without a mapping, a name is generated. The button state is always
		 * checked again afterwards.
		 */
		private DynaButton getButton() {
			DynaButton button = new DynaButton();
			button.setIcon(new MUtils.ComboBoxButtonIcon());
			button.setToolTipText(DynaMOAD.getMSRString("CDMS_J_0100","Generate Name", 0));
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DynaButton button = (DynaButton) e.getSource();
					if(detail.getCompComboBox().getSelectedIndex() == -1){
                        DynaOptionPane.showDynaMessageDialog(detail,"CDMS_J_1250", "Select company that make model");
						return;
					}
					try {
                       	String modelName = detail.companySelection();
                       	String key = null;   
						FieldModel field = button.getFieldModel();
                        if(modelName != null){                           
						String str = modelName.substring(0,modelName.lastIndexOf("."));
							// look up the existing model with the mapped name
							HashMap condition = new HashMap();
							condition.put(field.getOuid(),modelName);
							condition.put("version.condition.type","wip"); 
							condition.put("search.result.count", "-1");
							ArrayList list = detail.dos.list(field.getClassOuid(),condition);
							if(list != null){
								// The key is the first column of the first result row; the object
								// is loaded with that key so each form field can be filled by
								// name.
								key = (String)((ArrayList)list.get(0)).get(0);
								DOSChangeable dos = detail.dos.get(key);
									
								ClassModel cm = getClassModel();
								FieldModel[] fs = cm.getFields();
								FieldModel fi = null;
								String fieldName = null;
								for(int inx=0;inx<fs.length;inx++){
									fi = fs[inx];		
									fieldName  = fi.getName();
									if(fieldName != null && fieldName.equals("name")){
									    fs[inx].setValue(str);
									}else{
									    Object value = dos.get(fieldName);
									    fs[inx].setValue(value);
									}
							}
		                    cm.setValue(key,"ouid");
                        }else{
							field.setValue(str);
					    }
                    }else{
						generateName(field);
					}
				} catch (Exception err) {
					err.printStackTrace(System.out);
				}
				detail.checkButtonStatus();
			}	
			});
			return button;
		}

		/**
		 * Fills the field with the name returned by the generator chosen in the AddDetail
		 * constructor.
		 */
		final void generateName(FieldModel field) throws Exception {
			field.setValue(detail.modelImpl.makeModelName(detail));
		}

		/**
		 * ClassModel of the "Information" group that this form edits.
		 */
		public ClassModel getClassModel() {
			return getClassModel("Information");
		}
	}
}
