/*
 * Shows a CAD structure, read from the XML file at xmlPath, as a tree and lets the user attach new
 * or existing models under a selected assembly, copy a node and paste it under another assembly,
 * or ask the CAD side for a 2D drawing. The constructor builds the toolbar, the tree and the
 * status bar, then loads a name/path/oldname table into the model field. Each tree selection
 * change reruns the permission check, which enables or disables the new, add, paste and create-2D
 * buttons. Copy fills copyBuffer from the selected node. Paste checks for a duplicate, then
 * addModel writes an ADD record into the XML file, calls the CAD API pasteModel with that file and
 * closes the window.
 */
package dyna.CADIntegration.ui;

import com.jgoodies.swing.ExtLabel;
import com.jgoodies.swing.util.ToolBarButton;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADInterface.CADIntegrationImpl;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.SeqHashMap;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.CADStructureTree;
import dyna.CADIntegration.ui.component.DynaCADFrame;
import dyna.CADIntegration.ui.component.ModelSelect;
import dyna.CADIntegration.ui.component.swing.DynaButton;
import dyna.CADIntegration.ui.component.swing.DynaPopupMenu;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.CADIntegration.ui.component.swing.TurnbackAction;
import dyna.CADIntegration.ui.component.swing.tree.TreeNodeObject;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.dos.DOSChangeable;
import dyna.util.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The cad and dos references used throughout are inherited from DynaCADFrame, not declared here.
 */
public class AddMaster extends DynaCADFrame implements TurnbackAction
{
	/**
	 * Default window size in pixels; initializeSize uses these for the window's size and for
	 * centering it.
	 */
	private int WIDTH = 400;

	private int HEIGHT = 500;
	
	// file path for storing information
	private String xmlPath;

	// save the copied information
	private HashMap copyBuffer;
	
	// model for storing information
	private ClassModel model;

	private DynaToolBar toolBar;

	private DynaButton newButton;

	private DynaButton addButton;

	private DynaButton copyButton;

	private DynaButton pasteButton;

	private DynaButton create2DButton;

	private JButton exitButton;

	private CADStructureTree cadTree;

	private DynaPopupMenu popup;

	private JLabel statusField = new ExtLabel("Copyright (c) 2003-2006, Example Software Co.", true);

	/**
	 * Exceptions from layout or sizing are caught and shown in an error dialog, so the constructor
	 * still completes; only the superclass call can make it throw.
	 */
	public AddMaster(Window parent, CADForCDMS cad, String xmlPath) throws Exception
	{
		super(parent, cad);
		this.xmlPath = xmlPath;
		this.setTitle(DynaMOAD.getMSRString("CDMS_J_1300", "ADD Manager", 0));

		try
		{
			initialize();
			initializeSize();
		}
		catch (Exception e)
		{
			DynaOptionPane.showDynaMessageDialog(this, e.getLocalizedMessage(), e, "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * getCADTree reads the XML structure and the model list while it builds the tree;
	 * setModelInformation then loads the separate name/path table that the add button searches.
	 */
	private void initialize() throws Exception
	{
		JPanel contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(new BorderLayout(0, 3));
		contentPane.add(getToolBar(), BorderLayout.NORTH);
		contentPane.add(getCADTree(), BorderLayout.CENTER);
		contentPane.add(DynaMOAD.buildStatusBar(this.statusField), BorderLayout.SOUTH);

		setModelInformation();
	}

	/**
	 * Each getter creates its component once and returns the same instance afterwards; the popup
	 * menu and checkPermission depend on getting the same buttons the toolbar holds.
	 */
	private DynaToolBar getToolBar()
	{
		if (this.toolBar == null)
		{
			this.toolBar = new DynaToolBar();
			getToolBar().add(getNewButton(), -1);
			getToolBar().add(getAddButton(), -1);
			getToolBar().add(getCreate2DButton(), -1);
			getToolBar().addSeparator();
			getToolBar().add(getCopyButton(), -1);
			getToolBar().add(getPasteButton(), -1);
			// Horizontal glue takes up the spare width, which pushes the exit button to the far
			// right of the toolbar.
			getToolBar().add(Box.createHorizontalGlue());
			getToolBar().add(getExitButton());
		}

		return this.toolBar;
	}

	private DynaButton getNewButton()
	{
		if (this.newButton == null)
		{
			this.newButton = new DynaButton();
			this.newButton.setIcon(new ImageIcon(getClass().getResource("/icons/New.gif")));
			this.newButton.setMenuText(DynaMOAD.getMSRString("CDMS_J_0003", "New", 0));
			this.newButton.setToolTipText(DynaMOAD
					.getMSRString("CDMS_J_1101", "Create a model", 0));

			getNewButton().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// New is allowed only when the selected node's type equals the assembly ID;
					// parts and drawings get an information dialog.
					if(!getSelectedObjectType().equals(cad.getCADInterface().getAssemblyID()) )
					{
						DynaOptionPane.showDynaMessageDialog(AddMaster.this, "CDMS_I_1000", "Can not add a model to PART", "Information", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					TreePath path = getCADTree().getTree().getSelectionPath();
					// Everything before the last CADConstant.sp is the directory of xmlPath; with
					// separator "/" and "a/b/c.xml" this gives "a/b". With no separator,
					// lastIndexOf returns -1 and substring throws.
					String packagePath = xmlPath.substring(0, xmlPath.lastIndexOf(CADConstant.sp));

					try
					{
						// AddDetail gets this frame as its parent and the selected node as the
						// place where the new model goes.
						AddDetail addDetail = new AddDetail(AddMaster.this, cad, (DefaultMutableTreeNode) path
								.getLastPathComponent(), packagePath);
						addDetail.setVisible(true);
					}
					catch (Exception ex)
					{
						DynaOptionPane.showDynaMessageDialog(null, ex.getLocalizedMessage(), ex, "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
		return this.newButton;
	}

	private DynaButton getAddButton()
	{
		if (this.addButton == null)
		{
			this.addButton = new DynaButton();
			this.addButton.setIcon(new ImageIcon(getClass().getResource("/icons/add_att.gif")));
			this.addButton.setMenuText(DynaMOAD.getMSRString("CDMS_J_0004", "Add", 0));
			this.addButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_1301",
					"Add exist model", 0));

			getAddButton().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(!getSelectedObjectType().equals(cad.getCADInterface().getAssemblyID()) )
					{
						DynaOptionPane.showDynaMessageDialog(AddMaster.this, "CDMS_I_1000", "Can not add a model to PART", "Information", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					// Add has the same assembly-only rule, but it also shows a message when
					// nothing is selected.
					TreePath path = getCADTree().getTree().getSelectionPath();
					if (path == null)
					{
						DynaOptionPane.showDynaMessageDialog(AddMaster.this, "CDMS_I_1020", "There is not a target model", "Information", JOptionPane.INFORMATION_MESSAGE);
						return;
					}

					DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
					
					String selPath = null;
					String name = ((TreeNodeObject) treeNode.getUserObject()).getName();
					
					
					// get information of the selected node.
					// get the path information used to search the model.
					if (model != null)
					{
						// Linear scan of the table loaded by setModelInformation; the first row
						// whose name matches the node's name supplies the folder where the model
						// search starts.
						for (int i = 0; i < model.getRowCount(); i++)
						{
							String modelName = (String) model.getValue(i, "name");

							if (modelName != null && modelName.equals(name))
							{
								selPath = (String) model.getValue(i, "path");
								break;
							}
						}
					}
						
					// Empty text and the literal text "null" count as no path, and the search then
					// starts in the directory of xmlPath.
					if (selPath == null || selPath.equals("") || selPath.equals("null"))
					{
						// just use xmlPath's path
						selPath = xmlPath.substring(0, xmlPath.lastIndexOf(CADConstant.sp));
					}
					
					
					try
					{
						ModelSelect fileSearch = new ModelSelect(AddMaster.this, cad, treeNode, selPath);
						fileSearch.setVisible(true);						
					}
					catch (Exception ex)
					{
						DynaOptionPane.showDynaMessageDialog(null, ex.getLocalizedMessage(), ex, "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
		return this.addButton;
	}

	private DynaButton getCopyButton()
	{
		if (this.copyButton == null)
		{
			this.copyButton = new DynaButton();
			this.copyButton.setIcon(new ImageIcon(getClass().getResource("/icons/Copy.gif")));
			this.copyButton.setMenuText(DynaMOAD.getMSRString("CDMS_J_0005", "Copy", 0));
			this.copyButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_1400",
					"Copy Model", 0));

			getCopyButton().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Copy does not check the type, so parts can be copied too; the type rule is
					// applied only at paste time.
					TreePath path = getCADTree().getTree().getSelectionPath();

					if (path == null)
					{
						return;
					}
					
					// Each copy replaces the buffer with a fresh map holding ouid, name, type and
					// the tree node; addModel later puts a count into this same map.
					if(copyBuffer != null)
					    copyBuffer = null;

					copyBuffer = new HashMap();
					copyBuffer.put("ouid", getSelectedObjectOuid());
					copyBuffer.put("name", getSelectedObjectName());
					copyBuffer.put("type", getSelectedObjectType());
					// The tree node itself is kept so that paste can compare it with the children
					// of the target node.
					copyBuffer.put("node", path.getLastPathComponent());
				}
			});
		}
		return this.copyButton;
	}

	private DynaButton getPasteButton()
	{
		if (this.pasteButton == null)
		{
			this.pasteButton = new DynaButton();
			this.pasteButton.setIcon(new ImageIcon(getClass().getResource("/icons/Paste.gif")));
			this.pasteButton.setMenuText(DynaMOAD.getMSRString("CDMS_J_0006", "Paste", 0));
			this.pasteButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_1500",
					"Paste Model", 0));

			getPasteButton().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Paste does nothing until a copy has filled the buffer.
					if (copyBuffer == null)
						return;
					
					if( !getSelectedObjectType().equals(cad.getCADInterface().getAssemblyID()) )
					{
						DynaOptionPane.showDynaMessageDialog(AddMaster.this, "CDMS_I_1000", "Can not add a model to PART", "Information", JOptionPane.INFORMATION_MESSAGE);
						return;
					}

					try
					{
						TreePath path = getCADTree().getTree().getSelectionPath();
						
						if (path == null)
						{
							DynaOptionPane.showDynaMessageDialog(AddMaster.this, "CDMS_I_1020", "There is not a target model", "Information", JOptionPane.INFORMATION_MESSAGE);
							return;
						}

						// if same object exist in the same parent, stop copy
						boolean isExist = CADUtils.isExistSameModel((DefaultMutableTreeNode) path.getLastPathComponent(), 
								(DefaultMutableTreeNode) copyBuffer.get("node"));
						
						// Boolean.parseBoolean returns true only for "true", in any case. A
						// missing property (null) or any other text blocks duplicates. For
						// example, "TRUE" allows a duplicate, while "yes" blocks it.
						String permitDuplicate = (String) CADConstant.properties.get("permitDuplicateModel");
						if (!Boolean.parseBoolean(permitDuplicate) && isExist)
						{
							DynaOptionPane.showDynaMessageDialog(AddMaster.this, "CDMS_I_1010", "Duplicated assembly in the parent", "Information", JOptionPane.INFORMATION_MESSAGE);
							return;
						}

						addModel();
					}
					catch (Exception ex)
					{
						// Failures while pasting are only printed to standard output; the user
						// sees no dialog.
						ex.printStackTrace(System.out);
					}
				}
			});
		}
		return this.pasteButton;
	}

	private DynaButton getCreate2DButton()
	{
		if (this.create2DButton == null)
		{
			this.create2DButton = new DynaButton();
			this.create2DButton.setIcon(new ImageIcon(getClass().getResource("/icons/ReferenceDrawing16.gif")));
			this.create2DButton.setMenuText(DynaMOAD.getMSRString("", "Create 2D", 0));
			this.create2DButton.setToolTipText(DynaMOAD.getMSRString("",
					"Create 2D Drawing", 0));

			getCreate2DButton().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Create 2D rejects only drawing nodes; both assemblies and parts pass this
					// check.
					if(getSelectedObjectType().equals(cad.getCADInterface().getDrawingID()))
					{
						DynaOptionPane.showDynaMessageDialog(AddMaster.this, "CDMS_I_1000", "Can not add a model to 2D Drawing", "Information", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					// The node's tooltip object is a HashMap holding "path" and "name"; joining
					// them with CADConstant.sp gives the full file location passed to create2D,
					// e.g. "C:/work" and "top.asm" become "C:/work" + sp + "top.asm".
					TreePath path = getCADTree().getTree().getSelectionPath();
					DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
					
					TreeNodeObject userObject = (TreeNodeObject) treeNode.getUserObject();
					HashMap ob = (HashMap) userObject.getToolTipObject();
					
					StringBuffer sb = new StringBuffer();
					sb.append(ob.get("path")).append(CADConstant.sp).append(ob.get("name"));

					cad.callCADAPI("create2D", new Object[] { sb.toString() });
				}
			});
		}

		return this.create2DButton;
	}

	private JButton getExitButton()
	{
		if (this.exitButton == null)
		{
			this.exitButton = new ToolBarButton(new ImageIcon(getClass().getResource("/icons/Exit.gif")));
			this.exitButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_0001", "Exit", 0));
			getExitButton().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Closes only this window; nothing is written to the XML file.
					dispose();
				}
			});
		}

		return this.exitButton;
	}

	private CADStructureTree getCADTree()
	{
		if (this.cadTree == null)
		{
			try
			{
				// If building the tree fails, the error is printed and cadTree stays null, so the
				// next call tries to build it again.
				cadTree = new CADStructureTree(cad, getCADStructure(), getModelList());
				getCADTree().getTree().addMouseListener(new MouseAdapter()
				{
					public void mouseReleased(MouseEvent e)
					{
						// The popup check runs on mouse release, which is when some platforms
						// report the popup trigger.
						if(e.isPopupTrigger())
						{
							getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
						}
					}
				});
				
				getCADTree().getTree().addTreeSelectionListener( new TreeSelectionListener()
				{
					public void valueChanged( TreeSelectionEvent e)
					{
						try
						{
							// Every selection change recomputes which buttons are enabled for the
							// newly selected node.
							checkPermission();
						}
						catch (Exception ex)
						{
							ex.printStackTrace(System.out);
						}
					}
				}
				);
			}
			catch (Exception e)
			{
				e.printStackTrace(System.out);
			}
		}

		return this.cadTree;
	}

	/**
	 * Only DynaButton and JSeparator entries from the toolbar are taken. A button becomes a menu
	 * item and a separator a new one, since a Swing component can have only one parent and the
	 * toolbar keeps its own.
	 */
	final DynaPopupMenu getPopupMenu()
	{
		if(this.popup == null)
		{
			this.popup = new DynaPopupMenu();
			Component[] components = getToolBar().getComponents();
			for(int i = 0 ; i < components.length ; i++)
			{
				if( components[i] instanceof DynaButton || components[i] instanceof JSeparator)
				{
					this.popup.add(components[i] instanceof JSeparator ? new JSeparator() : components[i]);
				}
			}
		}
		return this.popup;
	}

	/**
	 * read xml file and return data stored in xml as SeqHashMap
	 * 
	 * @return SeqHashMap
	 */
	private SeqHashMap getCADStructure() throws Exception
	{
		return CADUtils.readXMLStructure("CAD", this.xmlPath);
	}

	/**
	 * Builds a column model with the three fixed columns lock, type and path, then one column per
	 * result field, and fills it from the XML file. It returns a map from each row's name to a
	 * SeqHashMap of that row's values keyed by field title. It returns null when no field list can
	 * be found or no row produces values.
	 */
	private HashMap getModelList() throws Exception
	{
		CADIntegrationImpl cadIntegration = cad.getCADInterface();
		String packageName = cadIntegration.getPackageName();
		String className = cadIntegration.getPartClassName();
		
		// The package and the part class are looked up by name to get the class ouid, which the
		// field-list path and the default fields both need.
		String packageOuid = (String) dos.getPackageWithName(packageName).get("ouid");
		String classOuid = (String) dos.getClassWithName(packageOuid, className).get("ouid");
		
		// make default model.
		ClassModel model = new ClassModel();
		FieldModel[] fieldModels = null;
		
		String userOuid = (String) cad.getSession().getProperty("dynapdm.user.id");
		// Workspace path under which this user's saved result fields for the part class are
		// listed, for example "::/WORKSPACE/u1/RESULTFIELD/c9" for user u1 and class c9.
		String path = new StringBuffer().append("::/WORKSPACE/").append(userOuid).append("/RESULTFIELD/").append(classOuid).toString();

		String fieldOuid = null;
		ArrayList fieldList = null;
		
		fieldList = DynaMOAD.nds.getChildNodeList(path);
		if (fieldList == null)
		{
			fieldList = makeDefaultFieldTable(classOuid);
		}
		if (fieldList == null)
			return null;
		
		// The three fixed columns come first. With 5 result fields there are 8 columns, and
		// indices 3 to 7 take fieldList entries 0 to 4.
		int fieldSize = fieldList.size() + 3;
		
		fieldModels = new FieldModel[fieldSize];
		
		// lock field
		fieldModels[0] = new FieldModel();
		fieldModels[0].setTitle("", "Lock");
		fieldModels[0].setName("lock");
		fieldModels[0].setType((byte) 1);
		fieldModels[0].setWidth(40);
		fieldModels[0].setVisible(true);
		fieldModels[0].setTitleVisible(true);
		fieldModels[0].setCustomMake(true);
		
		
		fieldModels[1] = new FieldModel();
		fieldModels[1].setName("type");
		fieldModels[1].setTitle("Type", "Type");
		fieldModels[1].setTitleVisible(false);
		fieldModels[1].setCustomMake(true);

		// path field
		fieldModels[2] = new FieldModel();
		fieldModels[2].setName("path");
		fieldModels[2].setTitle("Path", "Path");
		fieldModels[2].setTitleVisible(false);
		fieldModels[2].setCustomMake(true);

		model.addField(fieldModels[0]);
		model.addField(fieldModels[1]);
		model.addField(fieldModels[2]);

		Object value = null;
		for (int iIndex = 3; iIndex < fieldSize; iIndex++)
		{
			value = fieldList.get(iIndex - 3);
			fieldModels[iIndex] = new FieldModel();

			// Default lists hold field objects directly. Saved lists hold child node names, whose
			// value under the path is a field ouid that dos.getField resolves.
			if (value instanceof DOSChangeable)
			{
				fieldModels[iIndex].setFieldAddtribute((DOSChangeable) value);
			}
			else
			{
				fieldOuid = DynaMOAD.nds.getValue(new StringBuffer(path).append("/").append(value).toString());
				fieldModels[iIndex].setFieldAddtribute(dos.getField(fieldOuid));
			}
		}
		
		model.addField(fieldModels);
		
		// read file and apply meta data
		ClassModel cModel = CADUtils.readXMLInformation(this.xmlPath, model);
		
		HashMap result = null;
		String name = null;
		if (cModel != null)
		{
			for (int iIndex = 0; iIndex < cModel.getRowCount(); iIndex++)
			{
				SeqHashMap ob = null;
				
				for (int jIndex = 0; jIndex < cModel.getFieldCount(); jIndex++)
				{
					FieldModel f = cModel.getField(jIndex);
					name = f.getName();
					
					// Only server-defined columns and the path column are copied, so lock and type
					// are left out; ouid is skipped as well.
					if (!f.isCustomMake() || name.equals("path"))
					{
						if (name.equals("ouid"))
							continue;

						if (ob == null)
							ob = new SeqHashMap();

						value = cModel.getSelectedName(iIndex, f.getName());
						
						// Path and name are stored under their fixed names as well as under their
						// titles, so readers can find them without knowing the title text.
						if (name.equals("path") || name.equals("name") )
							ob.put(name, value);
						
						ob.put(f.getTitle(), value);
					}
				}

				if (ob != null)
				{
					if (result == null)
						result = new HashMap();

					// Rows are keyed by name, so a later row with the same name replaces an
					// earlier one.
					result.put(cModel.getValue(iIndex, "name"), ob);
				}
			}
		}

		return result;
	}

	/**
	 * Rebuilds the same column model as getModelList so that writeXML gets the file's full rows.
	 * It then records the selected target together with the buffered copy, and hands the file to
	 * the CAD side.
	 */
	private void addModel() throws Exception
	{
		CADIntegrationImpl cadIntegration = cad.getCADInterface();
		String packageName = cadIntegration.getPackageName();
		String className = cadIntegration.getPartClassName();
		
		String packageOuid = (String) dos.getPackageWithName(packageName).get("ouid");
		String classOuid = (String) dos.getClassWithName(packageOuid, className).get("ouid");
		
		/////////////////////// make default model ///////////////////////////
		ClassModel model = new ClassModel();
		FieldModel[] fieldModels = null;
		
		String userOuid = (String) cad.getSession().getProperty("dynapdm.user.id");
		String path = new StringBuffer().append("::/WORKSPACE/").append(userOuid).append("/RESULTFIELD/").append(classOuid).toString();

		String fieldOuid = null;
		ArrayList fieldList = null;
		
		fieldList = DynaMOAD.nds.getChildNodeList(path);
		if (fieldList == null)
		{
			fieldList = makeDefaultFieldTable(classOuid);
		}
		if (fieldList == null)
			return;
		
		int fieldSize = fieldList.size() + 3;
		fieldModels = new FieldModel[fieldSize];
		
		// lock field
		fieldModels[0] = new FieldModel();
		fieldModels[0].setTitle("", "Lock");
		fieldModels[0].setName("lock");
		fieldModels[0].setType((byte) 1);
		fieldModels[0].setWidth(40);
		fieldModels[0].setVisible(true);
		fieldModels[0].setTitleVisible(true);
		fieldModels[0].setCustomMake(true);
		
		
		// reference type field
		fieldModels[1] = new FieldModel();
		fieldModels[1].setName("type");
		fieldModels[1].setTitle("Type", "Type");
		fieldModels[1].setTitleVisible(false);
		fieldModels[1].setCustomMake(true);

		// path field
		fieldModels[2] = new FieldModel();
		fieldModels[2].setName("path");
		fieldModels[2].setTitle("Path", "Path");
		fieldModels[2].setTitleVisible(false);
		fieldModels[2].setCustomMake(true);

		model.addField(fieldModels[0]);
		model.addField(fieldModels[1]);
		model.addField(fieldModels[2]);

		Object value = null;
		for (int iIndex = 3; iIndex < fieldSize; iIndex++)
		{
			value = fieldList.get(iIndex - 3);
			fieldModels[iIndex] = new FieldModel();

			if (value instanceof DOSChangeable)
			{
				fieldModels[iIndex].setFieldAddtribute((DOSChangeable) value);
			}
			else
			{
				fieldOuid = DynaMOAD.nds.getValue(new StringBuffer(path).append("/").append(value).toString());
				fieldModels[iIndex].setFieldAddtribute(dos.getField(fieldOuid));
			}
		}
		
		model.addField(fieldModels);
		
		// read file and apply meta data
		ClassModel cModel = CADUtils.readXMLInformation(xmlPath, model);
		
		// The target is taken from the current tree selection, which may differ from the node that
		// was copied.
		HashMap selected = new HashMap();
		selected.put("ouid", getSelectedObjectOuid());
		selected.put("name", getSelectedObjectName());
		selected.put("type", getSelectedObjectType());
		
		/////////////////////// set select object //////////////
		ArrayList list = new ArrayList();
		// The count is written into the shared copyBuffer map itself, so it stays there for later
		// pastes of the same copy.
		copyBuffer.put("count", "1");
		list.add(this.copyBuffer);
		
		SeqHashMap map = new SeqHashMap();
		// Maps the target node's description to a list holding the one model to add under it.
		map.put(selected, list);

		// add selected information into xml file.
		CADUtils.writeXML("ADD", cModel, map, this.xmlPath);
		
		// let the CAD side paste the model from the xml file.
		cad.callCADAPI("pasteModel", new Object[] { xmlPath });
		
		// The window closes after a paste goes through, so further edits need a new window.
		dispose();
	}

	/**
	 * Returns the class's default fields, sorted, and keeps only those whose "is.visible" flag is
	 * true. It returns null when no default list exists and an empty list when none are visible;
	 * an empty list leaves only the three fixed columns.
	 */
	private ArrayList makeDefaultFieldTable(String classOuid) throws Exception
	{
		ArrayList fieldList = null;
		ArrayList aList = null;
		
		// Get Result Field List
		fieldList = CADUtils.getDefaultFieldList(dos, classOuid);
		
		if (fieldList == null)
			return null;
		
		Utils.sort(fieldList);
		
		if (fieldList != null)
		{
			DOSChangeable field = null;
			aList = new ArrayList();
			
			for (int iIndex = 0; iIndex < fieldList.size(); iIndex++)
			{
				field = (DOSChangeable) fieldList.get(iIndex);
				if (Utils.getBoolean((Boolean) field.get("is.visible")))
					aList.add(field);
			}
		}
		
		return aList;
	}

	/**
	 * initialize setting information
	 * 
	 * @throws Exception
	 */
	private void setModelInformation() throws Exception
	{
		// make default model.
		ClassModel model = new ClassModel();
		FieldModel[] fieldModels = null;

		fieldModels = new FieldModel[3];

		// name field
		fieldModels[0] = new FieldModel();
		fieldModels[0].setName("name");
		fieldModels[0].setTitle("", "Name");
		fieldModels[0].setTitleVisible(false);
		fieldModels[0].setCustomMake(true);

		// path field
		fieldModels[1] = new FieldModel();
		fieldModels[1].setName("path");
		fieldModels[1].setTitle("Path", "Path");
		fieldModels[1].setTitleVisible(false);
		fieldModels[1].setCustomMake(true);

		// old name field
		fieldModels[2] = new FieldModel();
		fieldModels[2].setName("oldname");
		fieldModels[2].setTitle("Old_Name", "Old_Name");
		fieldModels[2].setTitleVisible(false);
		fieldModels[2].setCustomMake(true);

		model.addField(fieldModels[0]);
		model.addField(fieldModels[1]);
		model.addField(fieldModels[2]);

		// The result becomes the table that the add button searches by name; if it is null, that
		// search is skipped and the directory of xmlPath is used.
		this.model = CADUtils.readXMLInformation(this.xmlPath, model);
	}

	public void removeSessionObject()
	{
		// Removes this window's session entry using the fixed key from getObjectID.
		removeSessionObject(getObjectID(), true);
	}
	
	public String getObjectID()
	{
		return "dynapdm.cdms.add";
	}

	public void initializeSize()
	{
		int width = 0;
		int hHeight = 0;

		if (width > 0 && hHeight > 0)
		{
			this.WIDTH = width + 30;
			this.HEIGHT = hHeight + 60;
		}

		// Centers the window on the screen; a 400×500 window on a 1920×1080 screen is placed at
		// (760, 290).
		setSize(new Dimension(this.WIDTH, this.HEIGHT));
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(screenSize.width / 2 - this.WIDTH / 2, screenSize.height / 2 - this.HEIGHT / 2);
	}

	public String getSelectedObjectOuid()
	{
		// These getters go through getCADTree, so the tree is built if it does not exist yet, and
		// they return whatever it reports for the current selection.
		return getCADTree().getSelectedObjectOuid();
	}

	public String getSelectedObjectName()
	{
		return getCADTree().getSelectedObjectName();
	}

	public String getSelectedObjectType()
	{
		return getCADTree().getSelectedObjectType();
	}
	
	/**
	 * A stored object (ouid not empty, "null" or "NEW") needs update permission, and a new one
	 * needs create permission; that result alone controls Create 2D. Add, New and Paste also need
	 * link permission.
	 */
	private void checkPermission() throws Exception
	{
		String ouid = getSelectedObjectOuid();
		String type = getSelectedObjectType();
		
		boolean isOk = true;
		
		isOk = isOk & (type != null || !type.equals("") || !type.equals("null"));
		
		if(ouid != null && !ouid.equals("") && !ouid.equals("null") && !ouid.equals("NEW"))
		{
			isOk = isOk & hasModifyPermission(CADConstant.ACL_UPDATE, ouid, type);
		}
		else
		{
			isOk = isOk & hasModifyPermission(CADConstant.ACL_CREATE, ouid, type);
		}
		
		this.getCreate2DButton().setEnabled(isOk);
		
		// On booleans, & evaluates both sides, so the link permission query still runs when isOk
		// is already false.
		isOk = isOk & hasModifyPermission(CADConstant.ACL_LINK, ouid, type);

		this.getAddButton().setEnabled(isOk);
		this.getNewButton().setEnabled(isOk);
		this.getPasteButton().setEnabled(isOk);
	}
	
	/**
	 * A stored object is checked against its own class, found through dos.getClassOuid. For a new
	 * object the class depends on the type: assemblies and drawings use their own class names. Any
	 * other type passes only if it is a part and the request is for create permission. For
	 * example, a new part asking for link permission always gets false.
	 */
	private boolean hasModifyPermission(String aclMethod, String ouid, String type) throws Exception
	{
		boolean isOk = true;
		
		if(ouid != null && !ouid.equals("") && !ouid.equals("null") && !ouid.equals("NEW"))
		{
			isOk = isOk & CADUtils.hasPermission(aclMethod, dos.getClassOuid(ouid), ouid);
		}
		else
		{
			String packageName = this.cad.getCADInterface().getPackageName();
			
			String clsName = null;
			
			if( type.equals(cad.getCADInterface().getAssemblyID()) )
			{
				clsName = cad.getCADInterface().getAssemblyClassName();
			}
			else if( type.equals(cad.getCADInterface().getDrawingID()) )
			{
				clsName = cad.getCADInterface().getDrawingClassName();
			}
			
			if(clsName != null)
			{
				isOk = isOk & CADUtils.hasPermission(aclMethod, packageName, clsName, "0");
			}
			else
			{
				boolean isPart = type.equals( cad.getCADInterface().getPartID() );
				isPart = isPart & aclMethod.equals(CADConstant.ACL_CREATE);
				
				clsName = null;
				
				if( isPart )
				{
					clsName = cad.getCADInterface().getPartClassName();
				}
				
				// && stops early here, so hasPermission is not called when the class name is still
				// null, that is, when the object is not a part or the request is not for create.
				isOk = isOk & (isPart && CADUtils.hasPermission(aclMethod, packageName, clsName, "0"));
			}
		}
		
		return isOk;
	}
	
	/**
	 * The TurnbackAction callback has no body, so calling it has no effect.
	 */
	public void turnBackAction(Object arg) throws Exception
	{

	}
}
