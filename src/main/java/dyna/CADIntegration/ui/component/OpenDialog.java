/*
 * Lists the model named by instanceOuid and its linked models in a table, lets the user pick a
 * download directory and the Invoke option, and hands these choices to fileDownAction when confirm
 * is pressed. Every constructor stores its arguments and then calls initialize, which builds the
 * toolbar and main panel through lazy getters. Building the main panel creates OpenResultPanel,
 * which makes its columns from the user's result-field settings or the visible default fields,
 * then fills one row per link. Rows without read permission raise a warning and disable confirm,
 * and each readable row gets a lock flag from status, checkout and permission checks.
 */
package dyna.CADIntegration.ui.component;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.event.DefaultActionAdapter;
import dyna.CADIntegration.ui.component.swing.BasePanel;
import dyna.CADIntegration.ui.component.swing.BaseTextField;
import dyna.CADIntegration.ui.component.swing.DefaultTablePanel;
import dyna.CADIntegration.ui.component.swing.DynaButton;
import dyna.CADIntegration.ui.component.swing.DynaDialog;
import dyna.CADIntegration.ui.component.swing.DynaPopupMenu;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.client.UIManagement;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.DOS;
import dyna.framework.service.NDS;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.DynaTheme;
import dyna.uic.MUtils;
import dyna.util.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class OpenDialog extends DynaDialog 
{
    /**
     * OUID of the model being opened: its class picks the table columns, and the linked models
     * listed in the table are those CADUtils returns for it. When it is null or empty, no columns
     * are built.
     */
    private String			instanceOuid;
	private String			parentPath;
	/**
	 * Passed unchanged to fileDownAction.
	 */
	private DefaultMutableTreeNode	treeNode;
	/**
	 * When set, supplies the rename field text, and a row for instanceOuid itself then never gets
	 * a lock flag; also passed to fileDownAction.
	 */
	private ClassModel		classModel;
	
    /**
     * Null in the constructor without a window argument; closeWindow disposes this window, not the
     * dialog itself.
     */
    private Window          owner;

    private DynaToolBar     toolBar;
    private DynaButton      confirmButton;
    private DynaButton      cancelButton;
    
    private BasePanel       mainPanel;
    private BasePanel       infoPanel;
    private BaseTextField   pathField;
    private BaseTextField   renameField;
    private DynaButton      pathButton;
    private JCheckBox		invokeCheckBox;
    private OpenResultPanel	tablePanel;
//----------------------------------------------------------------------------------------------
//  Method
//----------------------------------------------------------------------------------------------
    /**
     * Default constructor
     */
    public OpenDialog(CADForCDMS cdms, String instanceOuid) throws Exception
    {
        // Leaves owner, treeNode, parentPath and classModel null, so the path field starts at the
        // configured default path and the rename field stays empty.
        super(cdms);
        
        this.instanceOuid	= instanceOuid;

        setTitle(DynaMOAD.getMSRString("CDMS_J_1900", "Open Model", 0));
        
        initialize();
    }
    
    /**
     * OpenDialog 생성자
     *
     * @param frame <code>Frame</code>
     * @param cdms <code>CADForCDMS</code>
     * @param instanceOuid <code>String</code>
     */
    public OpenDialog(Frame frame, CADForCDMS cdms, String instanceOuid) throws Exception 
    {
		// Delegates with null treeNode, parentPath and classModel.
		this(frame, cdms, instanceOuid, null, null);
    }

    /**
     * OpenDialog 생성자
     *
     * @param frame <code>Frame</code>
     * @param cdms <code>CADForCDMS</code>
     * @param instanceOuid <code>String</code>
     * @param treeNode <code>DefaultMutableTreeNode</code>
     * @param parentPath <code>String</code>
     */
    public OpenDialog(Frame frame, CADForCDMS cdms, String instanceOuid, DefaultMutableTreeNode treeNode, String parentPath) throws Exception 
    {
		this(frame, cdms, instanceOuid, treeNode, parentPath, null);
    }

    /**
     * OpenDialog 생성자
     *
     * @param owner <code>Frame</code>
     * @param cdms <code>CADForCDMS</code>
     * @param instanceOuid <code>String</code>
     * @param treeNode <code>DefaultMutableTreeNode</code>
     * @param parentPath <code>String</code>
     * @param classModel <code>ClassModel</code>
     */
    public OpenDialog(Frame owner, CADForCDMS cdms, String instanceOuid, DefaultMutableTreeNode treeNode
    				, String parentPath, ClassModel classModel) throws Exception 
    {
        super(owner, cdms);

        this.instanceOuid	= instanceOuid;
        this.owner			= owner;
        this.treeNode		= treeNode;
        this.parentPath		= parentPath;
        this.classModel		= classModel;
        
		setTitle(DynaMOAD.getMSRString("CDMS_J_1900", "Open Model", 0));
        
		initialize();
    }

    /**
     * OpenDialog 생성자
     *
     * @param dialog <code>Dialog</code>
     * @param cdms <code>CADForCDMS</code>
     * @param instanceOuid <code>String</code>
     */
    public OpenDialog(Dialog dialog, CADForCDMS cdms, String instanceOuid) throws Exception 
    {
		this(dialog, cdms, instanceOuid, null, null, null);
    }
    
    /**
     * OpenDialog 생성자
     *
     * @param dialog <code>Dialog</code>
     * @param cdms <code>CADForCDMS</code>
     * @param instanceOuid <code>String</code>
     * @param treeNode <code>DefaultMutableTreeNode</code>
     * @param parentPath <code>String</code>
     */
    public OpenDialog(Dialog dialog, CADForCDMS cdms, String instanceOuid, DefaultMutableTreeNode treeNode
    								, String parentPath) throws Exception 
    {
		this(dialog, cdms, instanceOuid, treeNode, parentPath, null);
    }
    
    /**
     * OpenDialog 생성자
     *
     * @param owner <code>Dialog</code>
     * @param cdms <code>CADForCDMS</code>
     * @param instanceOuid <code>String</code>
     * @param treeNode <code>DefaultMutableTreeNode</code>
     * @param parentPath <code>String</code>
     * @param classModel <code>ClassModel</code>
     */
    public OpenDialog(Dialog owner, CADForCDMS cdms, String instanceOuid, DefaultMutableTreeNode treeNode
    					, String parentPath, ClassModel classModel) throws Exception 
    {
        super(owner, cdms);
        
        this.instanceOuid	= instanceOuid;
        this.owner			= owner;
        this.treeNode		= treeNode;
        this.parentPath		= parentPath;
        this.classModel		= classModel;

		setTitle(DynaMOAD.getMSRString("CDMS_J_1900", "Open Model", 0));
		
        initialize();
    }
    
    /**
     * Must run after the constructor has set the fields, because the lazy getters read parentPath,
     * classModel and instanceOuid while building. A null or empty parentPath is replaced here by
     * the "defaultpath" entry of CADConstant.properties, before the path field copies it.
     */
    private void initialize() throws IIPRequestException
    {
        JPanel contentPane = (JPanel) getContentPane();
        
		if (parentPath == null || parentPath.equals(""))
		{
			parentPath	= (String)CADConstant.properties.get("defaultpath");
		}
		
        // The toolbar is built before the main panel, so the confirm button already exists when
        // OpenResultPanel disables it for unreadable rows.
        contentPane.add(getToolBar(), BorderLayout.NORTH);
        contentPane.add(getMainPanel(), BorderLayout.CENTER);
        
        // The width comes from OpenResultPanel.getWidth, which returns the summed widths of the
        // configured columns, not the component width; columns of 80, 120 and 80 give a
        // 280-pixel-wide dialog.
        setSize(new Dimension(getTablePanel().getWidth(), 500));
        
        setLocation();
    }
   
    private DynaToolBar getToolBar()
    {
        // The field is assigned before the nested getToolBar calls, so they return this toolbar
        // instead of recursing; the other lazy getters rely on the same order.
        if (toolBar == null)
        {
            toolBar = new DynaToolBar();
            
            getToolBar().add(getConfirmButton());
            getToolBar().add(getCancelButton());
        }
        
        return toolBar;
    }
    
    private DynaButton getConfirmButton()
    {
        if (confirmButton == null)
        {
            confirmButton = new DynaButton();
            confirmButton.setIcon(new ImageIcon(getClass().getResource("/icons/Ok.gif")));
            
            // The table's class model, the path text and the checkbox state are read at click
            // time. Any exception is only printed to standard output.
            getConfirmButton().addActionListener(new DefaultActionAdapter(owner, cad)
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
						fileDownAction(getTablePanel().getTable().getClassModel(), instanceOuid, getPathField().getText()
                            		, getInvokeCheckBox().isSelected(), treeNode, classModel);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace(System.out);
                    }
                }
            });
        }
        
        return confirmButton;
    }
    
    private DynaButton getCancelButton()
    {
        if (cancelButton == null)
        {
            cancelButton = new DynaButton();
            cancelButton.setIcon(new ImageIcon(getClass().getResource("/icons/Cancel.gif")));
            
            getCancelButton().addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) 
                {
                    // Closes this dialog without calling fileDownAction.
                    dispose();
                }
            });
        }
        
        return cancelButton;
    }
    
    private BasePanel getMainPanel() throws IIPRequestException
    {
        if (mainPanel == null)
        {
            mainPanel = new BasePanel(this);
            mainPanel.setLayout(new BorderLayout());
            
            // getTablePanel may ask DOS for the class OUID, which is why this getter declares
            // IIPRequestException.
            getMainPanel().add(getInfoPanel(), BorderLayout.NORTH);
            getMainPanel().add(getTablePanel(), BorderLayout.CENTER);
        }

        return mainPanel;
    }
    
    private BasePanel getInfoPanel()
    {
        if (infoPanel == null)
        {
            infoPanel = new BasePanel();
            infoPanel.setLayout(new GridBagLayout());
            infoPanel.setBackground(DynaTheme.panelBackgroundColor);
            
            GridBagConstraints gbc = new GridBagConstraints();
            
            // One constraint object is reused for all three rows: column 0 with weightx 1 and
            // horizontal fill, so path, rename and checkbox each span the full width, stacked by
            // gridy 0 to 2.
            gbc.weightx = 1.0;
            
            gbc.gridx = 0;
            gbc.gridy = 0;
            
            gbc.insets = new Insets(5, 10, 0, 10);
            gbc.fill = GridBagConstraints.HORIZONTAL;
            
            getInfoPanel().add(getPathField(), gbc);
            
            gbc.gridy = 1;
            
            getInfoPanel().add(getRenameField(), gbc);
            
            gbc.gridy = 2;
            getInfoPanel().add(getInvokeCheckBox(), gbc);
        }
        
        return infoPanel;
    }
    
    /**
     * Open dialog에서 model을 download 받을 path를 나타내는 field
     *
     * @return <code>BaseTextField</code>
     */
    private BaseTextField getPathField()
    {
        if (pathField == null)
        {
            pathField = new BaseTextField(this);
            pathField.setTitle("Path");
            // Not editable, so the text changes only through selectPath, started by the button
            // added inside the field.
            pathField.setEditable(false);
            pathField.setDisabledTextColor(Color.black);
            pathField.setTitleWidth(90);
            pathField.setText(parentPath);
    
            // getPathButton calls getPathField again to size itself; this returns at once because
            // pathField is already assigned.
            pathField.add(getPathButton());
        }
        
        return pathField;
    }
    
    private BaseTextField getRenameField()
    {
        if (renameField == null)
        {
            renameField = new BaseTextField(this);
            renameField.setTitle(DynaMOAD.getMSRString("CDMS_J_1800", "Renamed Model Name", 0));
            // Read-only; it shows the "name" value of classModel when one was given and stays
            // empty otherwise.
            renameField.setEditable(false);
            renameField.setDisabledTextColor(Color.black);
            renameField.setTitleWidth(90);
            
            if (classModel != null)
            {
            	renameField.setText((String)classModel.getField("name").getValue());
            }
        }
        
        return renameField;
    }
    
    private DynaButton getPathButton()
    {
        if (pathButton == null)
        {
            pathButton = new DynaButton();
            pathButton.setIcon(new MUtils.ComboBoxButtonIcon());
            pathButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_0100", "Generate Name", 0));
            
            // A square button whose side equals the path field's preferred height.
            int height = getPathField().getPreferredSize().height;
            
            Dimension iconBtnDimension = new Dimension(height, height);
            
            pathButton.setPreferredSize(iconBtnDimension);
            pathButton.setMaximumSize(iconBtnDimension);
            pathButton.setMinimumSize(iconBtnDimension);
            
            getPathButton().addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    selectPath();
                }
            });
        }
        
        return pathButton;
    }
    
    private JCheckBox getInvokeCheckBox()
    {
		if (invokeCheckBox == null)
		{
		    invokeCheckBox = new JCheckBox();
		    // Checked by default; its state is passed to fileDownAction.
		    invokeCheckBox.setSelected(true);
		    invokeCheckBox.setBackground(UIManagement.panelBackGround);
		    invokeCheckBox.setText(DynaMOAD.getMSRString("WRD_0070", "Invoke", 3));
		}
		
		return invokeCheckBox;
    }
    
    private OpenResultPanel getTablePanel() throws IIPRequestException
    {
        if (tablePanel == null)
        {
            // Creating the panel builds and fills the table at once, so warning or error dialogs
            // can appear while this dialog is still being constructed.
            tablePanel = new OpenResultPanel(this, cad, getClassOuid());
        }

        return tablePanel;
    }
    
    /**
     * 현재 open되는 model의 class OUID를 얻는다.
     *
     * @return <code>String</code>
     * @throws IIPRequestException
     */
    private String getClassOuid() throws IIPRequestException
    {
        // Returns null without a DOS call when instanceOuid is null or empty; makeTable then
        // builds no columns.
        String classOuid = null;
        
        if (!Utils.isNullString(instanceOuid))
        {
            classOuid = dos.getClassOuid(instanceOuid);
        }
        
        return classOuid;
    }

    private void selectPath()
    {
        // Only directories can be chosen; cancelling or closing the chooser leaves the path
        // unchanged, and approving replaces it with the absolute path.
        JFileChooser fileChooser = new JFileChooser();
		
		fileChooser.setFileHidingEnabled(true);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.addChoosableFileFilter(null);
		
		if (fileChooser.showDialog(this, "Select") != JFileChooser.APPROVE_OPTION)
		{
		    return;
		}
	
		getPathField().setText(fileChooser.getSelectedFile().getAbsolutePath());
    }
    
    protected void closeWindow()
    {
        owner.dispose();
    }
    
//----------------------------------------------------------------------------------------------
//  Inner Class
//----------------------------------------------------------------------------------------------
	private static class OpenResultPanel extends DefaultTablePanel 
	{
	    /**
	     * Name of the leading lock column; refreshTable writes each row's lock result under it.
	     */
	    private final    String				LOCK_NAME;
	    /**
	     * Number of fixed leading columns (lock, type, path, oldname) that makeTable places before
	     * the configured fields, which therefore start at this index.
	     */
	    private final    int				CUSTOM_FIELD_COUNT;			// Custom 필드의 개수
	    private DOS				dos;
	    private NDS				nds;
	    private CADForCDMS		cad;
	    private String			classOuid;
	    private DynaPopupMenu	popup;
	    /**
	     * Sum of the widths of the configured columns only, accumulated by makeTable and returned
	     * by getWidth; it stays 0 if makeTable adds no columns.
	     */
	    private int				totalWidth;
	    /**
	     * OUIDs of rows lacking read permission, created on the first one found; null means every
	     * row was readable.
	     */
	    private ArrayList		unReadableList	= null;
	    
	    /**
	     * A static nested class has no implicit outer instance, so this reference gives access to
	     * the dialog's instanceOuid, classModel and confirm button.
	     */
	    private final OpenDialog	openDialog;
	    
//----------------------------------------------------------------------------------------------
//      Method
//----------------------------------------------------------------------------------------------
	    
	    public OpenResultPanel(OpenDialog openDialog, CADForCDMS cad)
	    {
	        super(null);
	        
	        this.openDialog		= openDialog;
	        
	        LOCK_NAME			= "lock";
	        CUSTOM_FIELD_COUNT	= 4;
	        totalWidth			= 0;
	
	        // DOS and NDS come from DynaMOAD's shared service fields.
	        dos					= DynaMOAD.dos;
	        nds					= DynaMOAD.nds;
	        this.cad			= cad;
	    }
	    
	    public OpenResultPanel(OpenDialog openDialog, CADForCDMS cad, String classOuid)
	    {
	        this(openDialog, cad);
	        
	        this.classOuid	= classOuid;

	        // Any failure while building is shown in an error dialog, and the panel keeps whatever
	        // was built so far.
	        try
	        {
	            initialComp();
	        }
	        catch (Exception e)
	        {
	            DynaOptionPane.showDynaMessageDialog(this, e.getLocalizedMessage(), e, "ERROR", 0);
	        }
	    }
	    
	    private void initialComp() throws Exception
	    {
	        // makeTable must run first, because refreshTable reads the class model it installs and
	        // returns early when there is none.
	        makeTable();
	        
	        refreshTable();
	        
	        // The warning lists the names of the unreadable models, and confirm is disabled so
	        // nothing is downloaded; those rows already got a false lock flag.
	        if (unReadableList != null && unReadableList.size() > 0) 
	        {
	        	ArrayList unReadableInfo = getUnReadableInfo(unReadableList);
	        	
		        String unReadableMsg = DynaMOAD.getMSRString("CDMS_J_1030",
						"The model has child model(s) which doesn't have permission.", 0);
		        
		        DynaOptionPane.showDynaMessageDialog(openDialog, unReadableMsg, unReadableInfo, "WARNING", 0);
		        openDialog.getConfirmButton().setEnabled(false);
	        }
	    }
	    
	    private ArrayList getUnReadableInfo(ArrayList unReadableList) throws Exception
	    {
	        // The first entry is a header, followed by one "name" value per OUID, in list order,
	        // each fetched from DOS.
	        ArrayList message = new ArrayList();
	        message.add("Unreadable Model List\n\n");
	        DOSChangeable dosChangeable = null;
	        Object str = null;
	        
			for (int i =0; i < unReadableList.size(); i++)
			{
				String ouid = (String)unReadableList.get(i);
				
				dosChangeable = dos.get(ouid);
				str = dosChangeable.get("name");
				
				message.add(str);
			}
	        
	        return message;
	    }
	    
	    private DynaPopupMenu getPopupMenu()
	    {
	        if (popup == null)
	        {
	            popup = new DynaPopupMenu();
	            
	            // Container.add removes a component from its old parent, so these toolbar controls
	            // move into the popup; looping over the array taken beforehand keeps the indexes
	            // valid while the toolbar empties.
	            Component[] comps = getToolBar().getComponents();
	            
	            for (int i = 0; i < comps.length; ++i)
	            {
	                popup.add(comps[i]);
	            }
	        }
	        
	        return popup;
	    }
	    
	    public void makeTable()
	    {
			// Without a class OUID no columns are made and the table is left as it was.
			if (classOuid == null || classOuid.equals(""))
			{
			    return;
			}
			
	        ClassModel classModel = new ClassModel();
	        String userId = (String)cad.getSession().getProperty("dynapdm.user.id");
	        // Per-user node of result-field settings; user id "u1" and class "C1" give
	        // "::/WORKSPACE/u1/RESULTFIELD/C1".
	        String resultFieldPath = "::/WORKSPACE/" + userId + "/RESULTFIELD/" + classOuid;
	        FieldModel[] fieldModel = null;
	        
	        try 
	        {
	            ArrayList al = nds.getChildNodeList(resultFieldPath);
				
				// 해당 class에 대해서  Result Field에 정의된 것이 없다면 Default Field에서 가져와서 그린다.
				if (al == null)
				{
				    al = makeDefaultFieldTable();
				}
				
				// Still null when the class has no default field list; then no columns are built.
				if (al == null)
				{
				    return;
				}
				
	            // With 5 configured fields the array has 9 entries: indexes 0 to 3 are the fixed
	            // columns and 4 to 8 the configured ones.
	            fieldModel = new FieldModel[al.size() + CUSTOM_FIELD_COUNT];

	            // Only the lock column gets a type, a width of 40 and a visible title; the other
	            // three fixed columns get just a name and a hidden title, and refreshTable fills
	            // them from the link properties like any other column.
	            fieldModel[0] = new FieldModel();
	                    
	            fieldModel[0].setTitle("", "Lock");
	            fieldModel[0].setName(LOCK_NAME);
	            fieldModel[0].setType((byte) 1);
	            fieldModel[0].setWidth(40);
	            fieldModel[0].setVisible(true);
	            fieldModel[0].setTitleVisible(true);
	            fieldModel[0].setCustomMake(true);
	            
	            fieldModel[1] = new FieldModel();
	            
	            fieldModel[1].setName("type");
	            fieldModel[1].setTitle("Type", "Type"); 
	            fieldModel[1].setTitleVisible(false);
	            fieldModel[1].setCustomMake(true);
	            
	            fieldModel[2] = new FieldModel();
	            
	            fieldModel[2].setName("path");
	            fieldModel[2].setTitle("Path", "Path");
	            fieldModel[2].setTitleVisible(false);
	            fieldModel[2].setCustomMake(true);
	            
	            fieldModel[3] = new FieldModel();
	            
	            fieldModel[3].setName("oldname");
	            fieldModel[3].setTitle("Old_Name", "Old_Name");
	            fieldModel[3].setTitleVisible(false);
	            fieldModel[3].setCustomMake(true);
	            
	            // The four fixed columns are added first so they keep column indexes 0 to 3.
	            classModel.addField(fieldModel[0]);
	            classModel.addField(fieldModel[1]);
	            classModel.addField(fieldModel[2]);
	            classModel.addField(fieldModel[3]);

	            Object 	fieldName = null;

	            for (int i = CUSTOM_FIELD_COUNT; i < fieldModel.length; ++i)
	            {
					fieldModel[i] = new FieldModel();
					fieldName = al.get(i - CUSTOM_FIELD_COUNT);

					// Entries from the default list are field objects used directly; entries from
					// NDS are child names, and the value stored at resultFieldPath + "/" + name is
					// the field OUID passed to dos.getField.
					if (fieldName instanceof DOSChangeable)
					{
					    fieldModel[i].setFieldAddtribute((DOSChangeable)fieldName);
					}
					else
					{	    	    	
					    String fieldTemp = nds.getValue(new StringBuffer(resultFieldPath).append("/").append(fieldName).toString());
					    fieldModel[i].setFieldAddtribute(dos.getField(fieldTemp));
					}

					// A zero width becomes 80; configured widths 0, 120 and 0 yield totalWidth
					// 280, and the fixed columns never count.
					if (fieldModel[i].getWidth() == 0)
					{
					    fieldModel[i].setWidth(80);
					}
	                
	                totalWidth += fieldModel[i].getWidth();
	            }
	            
	            classModel.addField(fieldModel);
	            
	            // The same model is installed in both the table and the panel.
	            getTable().removeAll();
	            getTable().setClassModel(classModel);
	            
	            setClassModel(classModel);
	        }
	        catch(Exception e)
	        {
	            // On failure the table keeps its previous model and totalWidth keeps what was
	            // added before the error.
	            DynaOptionPane.showDynaMessageDialog(this, e.getLocalizedMessage(), e, "ERROR", 0);
	        }
		}
	    
	    public ArrayList makeDefaultFieldTable() throws Exception
	    {
	        ArrayList fieldVector = null;

	        // Returns null when CADUtils finds no default fields, and makeTable then builds no
	        // columns.
	        fieldVector = CADUtils.getDefaultFieldList(dos, classOuid);
			
			if (fieldVector == null)
			{
				return null;
			}
			
			// Sorting happens before filtering, so the kept fields stay in sorted order; only
			// fields whose "is.visible" value passes Utils.getBoolean are kept. When none pass,
			// the empty list gives a table with just the four fixed columns.
			Utils.sort(fieldVector);
			
			if (fieldVector != null)
			{
				ArrayList newFieldVector = new ArrayList();
				
				DOSChangeable field = null;
				Boolean isVisible = null;
				
				for (int i = 0; i < fieldVector.size(); ++i)
				{
					field		= (DOSChangeable)fieldVector.get(i);
					isVisible	= (Boolean)field.get("is.visible");
					
					if (Utils.getBoolean(isVisible))
					{
						newFieldVector.add(field);
					}
				}
				
				return newFieldVector;
			}
			
			return null;
	    }
	    
	    public void setClassOuid(String classOuid)
	    {
	        this.classOuid = classOuid;
	    }
	    
	    public String getClassOuid()
	    {
	        return classOuid;
	    }
	    
	    public void showPopup(MouseEvent e)
	    {
	        getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
	    }

	    /**
	     * Overrides the component width with the configured column total; initialize uses it as
	     * the dialog width.
	     */
	    public int getWidth()
	    {
	        return totalWidth;
	    }
	    
	    private void refreshTable() throws Exception
	    {
	    	// Row i of the table corresponds to the i-th linked OUID in this list; a null list or
	    	// a missing class model leaves the table empty.
	    	ArrayList listAllLinkProperties = CADUtils.listAllLinkForCADIntegration(openDialog.instanceOuid);
	    	ClassModel cm = getTable().getClassModel();

			if (listAllLinkProperties == null || cm == null)
			{
			    return;
			}
			
			DOSChangeable lprs;
			String fieldName    = null;
			FieldModel fieldN   = null;
			Object value 	    = null;
			boolean readable    = false;
			boolean lock        = false;
			
			for (int i = 0; i < listAllLinkProperties.size(); ++i)
			{
				lprs = dos.get((String)listAllLinkProperties.get(i));
				
				for (int j = 0; j < cm.getFieldCount(); ++j)
				{
					fieldN      = cm.getField(j);
					fieldName   = fieldN.getName();
					value       = lprs.get(fieldName);
					
					// For a type 24 column the value stored under "name@" plus the field name is
					// shown. For type 16, a value other than null, "" or "null" is taken as an
					// OUID and replaced by that object's "md$number".
					if (fieldN.getType() == 24)
					{				
						value = lprs.get("name@" + fieldName);
					}
					else if (fieldN.getType() == 16
							&& value != null
							&& !value.equals("")
							&& !value.equals("null"))
					{
						value = dos.get((String)value).get("md$number");
					}

					cm.setValue(value, i, j);
				}
				
				// The OUID is read back from the row's "ouid" column filled just above, so
				// permission and lock checks depend on that column being among the fields.
				String ouid = (String)cm.getValue(i, "ouid");
				
				readable = hasReadable(ouid);
				if (!readable)
				{
					if (unReadableList == null)
					{
					    unReadableList = new ArrayList();
					}
					unReadableList.add(ouid);
				}
				
				// The lock checks are only made for readable models
				lock = readable && isLock(ouid, (String)cm.getValue(i, "vf$version"));
				
				// Overwrites whatever the field loop wrote into the lock column for this row.
				cm.setValue(lock, i, LOCK_NAME);
			}
			
			// One refresh after all rows are filled.
			getTable().refresh();
	    }

		private boolean hasReadable(String ouid) throws Exception 
		{
			String classOuid2;
			boolean permission = true;
			
			// Read permission is checked against the object's own class, not the class of the
			// opened model.
			classOuid2		= dos.getClassOuid(ouid);
			permission		= CADUtils.hasPermission(CADConstant.ACL_READ, classOuid2, ouid);
			
			return permission;
		}
	    
	    private boolean isLock(String ouid, String version) throws Exception
	    {
	        // Starts true and each condition is combined with the non-short-circuit &=, so every
	        // check, including the file list and permission lookups, runs even after one has
	        // failed.
	        boolean isLock =true;
	    	
			// False when the dialog was given a classModel and this row is the opened instance
			// itself.
			isLock	&= (openDialog.classModel == null || !ouid.equals(openDialog.instanceOuid));
			isLock	&= emptyProcess(ouid, version);
	        isLock	&= !CADUtils.isCheckedOut(getCheckOutInformation(ouid));
	        isLock	&= hasPermission(ouid);
	        
	        return isLock;
	    }
	    
	    private boolean emptyProcess(String ouid, String version) throws Exception
	    {
	        boolean ep = true;
	    	
	    	// True only if the version equals "wip" ignoring case, then exactly "wip", and the
	    	// status is CRT, REJ or WIP; version "WIP" ends false at the exact check, and "wip"
	    	// with status "REJ" gives true.
	    	ep = version != null && version.toLowerCase().equals("wip");
	        	
	    	if (ep)
	    	{
	    		if (version != null && !version.equals(""))
	    		{
	    			ep = ep & version.equals("wip");
	    		}
	    		
	    		String state = dos.getStatus(ouid);
	    		ep &= state.equals("CRT")
				        || state.equals("REJ")
				        || state.equals("WIP");
	    	}
	        
	        return ep;
	    }
	    
	    private boolean hasPermission(String ouid) throws Exception
	    {
			String classOuid = dos.getClassOuid(ouid);
			
			// Both update and checkout permission are required.
			boolean hasPermission = CADUtils.hasPermission(CADConstant.ACL_UPDATE, classOuid, ouid);
			hasPermission &= CADUtils.hasPermission(CADConstant.ACL_CHECKOUT, classOuid, ouid);
			
			return hasPermission;
	    }
	    
		private HashMap getCheckOutInformation(String ouid) throws Exception
		{
			HashMap checkoutInformation = null;
			 
			 // Returns the first file map whose "md$filetype.id" equals the assembly, part or
			 // drawing ID of cad.cii; if none matches, the last map examined is returned, and null
			 // when the list is null or empty. CADUtils.isCheckedOut reads the result.
			 ArrayList fileList2 = DynaMOAD.dos.listFile(ouid);

			 if (fileList2 != null) 
			 {
				 for (int i = 0; i < fileList2.size(); ++i) 
				 {
					 String ft_id;
					 
					 checkoutInformation = (HashMap)fileList2.get(i);
					 ft_id = (String)checkoutInformation.get("md$filetype.id");

					 if (ft_id != null && (ft_id.equals(cad.cii.getAssemblyID()) || ft_id.equals(cad.cii.getPartID()) || ft_id.equals(cad.cii.getDrawingID()))) 
					 {
						 break;
					 }
				 }
			 }
			 
			 return checkoutInformation;
		}
	}
}
