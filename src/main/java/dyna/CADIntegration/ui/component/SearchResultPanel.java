/*
 * Shows model search results for one class in a table with a toolbar, and acts on the selected
 * row. setClassOuid must be called before makeTable, which builds the columns from the user's
 * saved result fields in the naming service or, when none are saved, from the class's visible
 * default fields. Each row click runs clickEvent, which checks permissions to enable the open
 * buttons and, inside a ModelSelect window, its select and rename buttons. With preview toggled
 * on, a click also downloads the preview file and hands its path to the owner.
 */
package dyna.CADIntegration.ui.component;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.event.DefaultActionAdapter;
import dyna.CADIntegration.ui.component.swing.DefaultTablePanel;
import dyna.CADIntegration.ui.component.swing.DynaButton;
import dyna.CADIntegration.ui.component.swing.DynaPopupMenu;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.CADIntegration.ui.component.swing.FileTransferDialog;
import dyna.CADIntegration.ui.component.swing.TurnbackAction;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.DOS;
import dyna.framework.service.NDS;
import dyna.framework.service.dos.DOSChangeable;
import dyna.framework.service.dss.FileTransferCallback;
import dyna.uic.UIUtils;
import dyna.util.Utils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class SearchResultPanel extends DefaultTablePanel
{ 
	/**
	 * Services read from DynaMOAD when the panel is built: dos resolves classes and fields, lists
	 * files and removes objects, and nds holds the per-user result-field nodes.
	 */
	private DOS dos = DynaMOAD.dos;
    private NDS nds = DynaMOAD.nds;
    /**
     * Progress dialog for preview downloads, created on the first download and reused after that;
     * clickEvent hides and disposes it when an exception is thrown.
     */
    private FileTransferDialog ftd;
    private CADForCDMS cad;
    /**
     * Hosting window; the open button casts it to Frame and preview clicks cast it to
     * TurnbackAction, so it must be both for those features to work.
     */
    private Window owner;
    /**
     * Class whose results are shown; makeTable does nothing while it is null or empty, and
     * permission checks and delete scripts use it.
     */
    private String classOuid;
    private DynaButton openButton;
    private DynaButton fileOpenButton;
    private DynaButton deleteButton;
    private JToggleButton previewButton;
    private DynaPopupMenu popup;

    public SearchResultPanel(Window owner, CADForCDMS cad, DynaToolBar paramDynaToolBar)
    {
        super(paramDynaToolBar);
    	this.cad = cad;
		this.owner = owner;
		// Failures while building the toolbar are shown in an error dialog instead of being
		// thrown, so the panel is still created.
		try
		{ 
			initialComp();
		} 
		catch (Exception e)
		{
			DynaOptionPane.showDynaMessageDialog(this, e.getLocalizedMessage(), e
					, "ERROR", JOptionPane.ERROR_MESSAGE); 
		}
	}
    
    /**
     * The order sets the layout: open, file-open and delete sit on the left, then the glue pushes
     * the preview toggle to the right edge. getPopupMenu reads these components on its first call.
     */
    private void initialComp() throws Exception
    { 
		getToolBar().add(getOpenButton());
		getToolBar().addSeparator();
		getToolBar().add(getFileOpenButton());
		getToolBar().addSeparator();
		getToolBar().add(getDeleteButton());
		getToolBar().add(Box.createHorizontalGlue());
		getToolBar().add(getPreviewButton());
		updateUI();
    }
    
    /**
     * Created lazily; the field is assigned before the listener is attached, so the nested
     * getDeleteButton call returns this same instance. Unlike the open buttons it starts enabled,
     * because deleteModel filters rows itself.
     */
    private DynaButton getDeleteButton()
    { 
		if(this.deleteButton == null)
		{ 
			this.deleteButton = new DynaButton();
			this.deleteButton.setIcon(new ImageIcon(getClass().getResource("/icons/Delete.gif")));
			this.deleteButton.setMenuText(DynaMOAD.getMSRString("CDMS_J_0011", "Delete", 0));
			this.deleteButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_2010", "Delete Model", 0));
			getDeleteButton().addActionListener(new ActionListener()
			{ 
				public void actionPerformed(ActionEvent paramActionEvent)
				{ 
					try
					{ 
						deleteModel(paramActionEvent);
					} 
					catch (Exception localException)
					{ 
						localException.printStackTrace(System.out); 
					} 
				}
			});
		}

		return this.deleteButton;
    }
	
    /**
     * Starts disabled; checkAuthority enables it only when the selected row grants read
     * permission.
     */
    private DynaButton getOpenButton()
    { 
		if (this.openButton == null)
		{ 
			this.openButton = new DynaButton();
			this.openButton.setIcon(new ImageIcon(getClass().getResource("/icons/Open.gif")));
			this.openButton.setMenuText(DynaMOAD.getMSRString("CDMS_J_0008", "Open", 0));
			this.openButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_2000", "Open Model Information", 0));
			this.openButton.setEnabled(false); 
			getOpenButton().addActionListener(new ActionListener()
			{ 
				public void actionPerformed(ActionEvent paramActionEvent)
				{ 
					try
					{ 
						// Reads the selected row's ouid and opens the information frame for the
						// class that dos resolves from that ouid.
						String str = (String)getClassModel().getValue(getTable().getSelectedRow(), "ouid");
						new InformationFrame((Frame)owner, dos.getClassOuid(str), str, cad).setVisible(true);
					} 
					catch (Exception localException)
					{ 
						localException.printStackTrace(System.out); 
					} 
				}
			});
		}

		return this.openButton;
	}
    
    /**
     * Starts disabled until checkAuthority finds check-out permission for the selected row; the
     * action passes that row's ouid to fileOpenAction.
     */
    private DynaButton getFileOpenButton()
    { 
		if (this.fileOpenButton == null)
		{
			this.fileOpenButton = new DynaButton(); 
			this.fileOpenButton.setIcon(new ImageIcon(getClass().getResource("/icons/CheckOut.gif")));
			this.fileOpenButton.setMenuText(DynaMOAD.getMSRString("CDMS_J_1900", "Open Model", 0));
			this.fileOpenButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_2120", "Open Model by CAD", 0));
			this.fileOpenButton.setEnabled(false); 
			this.fileOpenButton.addActionListener(new DefaultActionAdapter(owner, cad)
			{ 
				public void actionPerformed(ActionEvent paramActionEvent)
				{ 
					try
					{ 
						String str = (String)SearchResultPanel.this.getClassModel().getValue(SearchResultPanel.this.getTable().getSelectedRow(), "ouid");
						fileOpenAction(str);
					} 
					catch (Exception localException)
					{ 
						localException.printStackTrace(System.out); 
					} 
				}
			});
		}

		return this.fileOpenButton;
	}
    
    /**
     * The toggle only holds state: clickEvent reads isSelected to decide whether a left click
     * downloads a preview. getMargin pads it so the icon is centred.
     */
    private JToggleButton getPreviewButton()
    { 
		if (this.previewButton == null)
		{ 
			this.previewButton = new JToggleButton();
			this.previewButton.setHorizontalTextPosition(SwingConstants.CENTER);
			this.previewButton.setVerticalTextPosition(SwingConstants.BOTTOM); 
			this.previewButton.setAlignmentY(0.5F); 
			this.previewButton.setFocusPainted(false); 
			this.previewButton.setIcon(new ImageIcon(getClass().getResource("/icons/ReviewActivity16.gif")));
			this.previewButton.setMargin(getMargin(this.previewButton)); 
			this.previewButton.setMnemonic(KeyEvent.VK_UNDEFINED); 
			this.previewButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_0010", "Preview On/Off", 0));
		} 

		return this.previewButton;
	}
    
    /**
     * Built once from the toolbar components present on the first call, keeping only separators
     * and DynaButtons, so the preview toggle is left out.
     */
    private DynaPopupMenu getPopupMenu()
    { 
		if (this.popup == null)
		{ 
			this.popup = new DynaPopupMenu();
			Component[] arrayOfComponent = getToolBar().getComponents();

			for (int i = 0; i < arrayOfComponent.length; i++)
				if ((arrayOfComponent[i] instanceof JSeparator) || (arrayOfComponent[i] instanceof dyna.CADIntegration.ui.component.swing.DynaButton))
					this.popup.add(arrayOfComponent[i]); 
		} 

		return this.popup;
	}

    /**
     * Builds the column model for classOuid from the node path ::/WORKSPACE/<user
     * id>/RESULTFIELD/<classOuid>, so each user keeps a separate field list per class.
     */
    public void makeTable()
    { 
		if ((this.classOuid == null) || (this.classOuid.equals("")))
			return;

		ClassModel localClassModel = new ClassModel(); 
		String str = (String)this.cad.getSession().getProperty("dynapdm.user.id");
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append("::/WORKSPACE/").append(str).append("/RESULTFIELD/").append(this.classOuid);

		try
		{
			ArrayList fieldlist = null;
			List list = this.nds.getChildNodeList(localStringBuffer.toString());

			// With no saved node, the visible default fields are used; those entries are
			// DOSChangeable field maps, while saved entries are child node names.
			if (list == null)
				fieldlist = makeDefaultFieldTable();
			else
				fieldlist = (ArrayList)list;

			if(fieldlist == null)
				return;

			int k = fieldlist.size();
			FieldModel[] arrayOfField = new FieldModel[k];

			for (int m = 0; m < k; m++)
			{ 
				Object localObject = fieldlist.get(m);
				arrayOfField[m] = new FieldModel();

				// Default fields are used directly. A saved child name is resolved by reading the
				// node value at the path plus "/" plus the child, which gives the field ouid to
				// load from dos.
				if (localObject instanceof DOSChangeable)
				{
					arrayOfField[m].setFieldAddtribute((DOSChangeable)localObject);
				}
				else
				{
					String fieldOuid = this.nds.getValue(new StringBuffer(localStringBuffer.toString()).append("/").append(localObject).toString());
					arrayOfField[m].setFieldAddtribute(this.dos.getField(fieldOuid));
				}
			}

			localClassModel.addField(arrayOfField);
			// The same ClassModel is set on both the table and the panel, because clickEvent and
			// deleteModel read row values through getClassModel.
			getTable().removeAll();
			getTable().setClassModel(localClassModel);
			setClassModel(localClassModel);
		} 
		catch (Exception localException1)
		{
			
				DynaOptionPane.showDynaMessageDialog(this, localException1.getLocalizedMessage(), localException1
						, "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}
    
    /**
     * Pads the button so its icon fills the look-and-feel's default icon size, with any odd pixel
     * going to the bottom or right. Example: a 20x20 size and a 16x15 icon give width 4 and height
     * 5, so the insets are top 2, left 2, bottom 3, right 2. Math.max keeps the insets at zero or
     * more when the icon is larger.
     */
    private Insets getMargin(AbstractButton absbutton)
    {
    	Dimension dimension = UIManager.getDimension("jgoodies.defaultIconSize");
        Icon icon = absbutton.getIcon();
        
        if(dimension != null && icon != null)
        {
            int width = Math.max(0, dimension.width - icon.getIconWidth());
            int height = Math.max(0, dimension.height - icon.getIconHeight());
            int top = height / 2;
            int left = width / 2;
            int bottom = top + height % 2;
            int right = left + width % 2;
            
            return new Insets(top, left, bottom, right);
        }
        else
        {
            // With no default size or no icon, no padding is added.
            return new Insets(0, 0, 0, 0);
        }
    }
    
    /**
     * Returns the class's default fields after Utils.sort, keeping in sorted order only those
     * whose is.visible flag Utils.getBoolean reads as true; it returns null when the class has no
     * default list.
     */
    public ArrayList makeDefaultFieldTable()
		throws Exception
	{
		ArrayList fieldList = CADUtils.getDefaultFieldList(this.dos, this.classOuid);

		if(fieldList == null)
			return null;

		Utils.sort(fieldList);

		if (fieldList != null)
		{
			ArrayList visibleFieldList = new ArrayList();

			for (int i = 0; i < fieldList.size(); i++)
			{
				DOSChangeable localDOSChangeable = (DOSChangeable)fieldList.get(i);

				if (Utils.getBoolean((Boolean)localDOSChangeable.get("is.visible")))
					visibleFieldList.add(localDOSChangeable);
			}

			return visibleFieldList;
		}

		return null;
	}

    public void setClassOuid(String classOuid)
    { 
        this.classOuid = classOuid;
    }

    public String getClassOuid()
    { 
        return this.classOuid;
    }

    public void showPopup(MouseEvent paramMouseEvent)
    { 
        getPopupMenu().show(paramMouseEvent.getComponent(), paramMouseEvent.getX(), paramMouseEvent.getY());
    }
    
    /**
     * Runs on each table click. With no selection it returns early; otherwise the buttons are
     * updated for that row. Right clicks never download a preview, so opening the popup does not
     * start a transfer.
     */
    protected void clickEvent(MouseEvent paramMouseEvent)
    { 
		try
		{ 
			int i = getTable().getSelectedRow();
			if(i == -1)
				return;

			String str = (String)getClassModel().getValue(i, "ouid");
			checkAuthority(str);

			if ((getPreviewButton().isSelected()) && (!SwingUtilities.isRightMouseButton(paramMouseEvent)))
			{ 
				// The path that comes back, or null when the model has no preview file, is passed
				// to the owner.
				String previewPath = downloadPreview(str);
				((TurnbackAction)this.owner).turnBackAction(previewPath);
			} 
		} 
		catch (Exception localException)
		{ 
			localException.printStackTrace(System.out);

			// An exception during the download would leave the progress dialog open, so it is
			// closed here.
			if (this.ftd != null)
			{
				this.ftd.setVisible(false);
				this.ftd.dispose();
			} 
		} 
	}

    /**
     * Each permission is checked for the selected object within classOuid. In a ModelSelect
     * window, select needs check-out, like file-open, and rename needs both create and read.
     */
    private void checkAuthority(String ouid) throws Exception
    {
        boolean hasReadPerm = CADUtils.hasPermission(CADConstant.ACL_READ, this.classOuid, ouid);
        boolean hasCheckOutPerm = CADUtils.hasPermission(CADConstant.ACL_CHECKOUT, this.classOuid, ouid);
        boolean hasCreatePerm = CADUtils.hasPermission(CADConstant.ACL_CREATE, this.classOuid, ouid);
        getOpenButton().setEnabled(hasReadPerm);
        getFileOpenButton().setEnabled(hasCheckOutPerm);

        if(getToolBar().getParentWindow() != null)
            if(getToolBar().getParentWindow() instanceof ModelSelect)
            {
                ModelSelect modelSelect = (ModelSelect)getToolBar().getParentWindow();
                modelSelect.getSelectToolBar().getConfirmButton().setEnabled(hasCheckOutPerm);
                modelSelect.getSelectToolBar().getRenameButton().setEnabled(hasCreatePerm && hasReadPerm);
            }
    }	
    
    /**
     * Asks once for all selected rows, then deletes each eligible row in turn; rows that fail the
     * checks are skipped without notice.
     */
    protected void deleteModel(ActionEvent paramActionEvent)
	throws Exception
    { 
		String classOuid = getClassOuid();
		ClassModel row = null;
		int[] selectedRows = getTable().getSelectedRows();

		if ((selectedRows == null) || (selectedRows.length == 0))
			return;

		try
		{
			int confirm = JOptionPane.showConfirmDialog(null, DynaMOAD.getMSRString("QST_0003", "Selected object will deleted. Are you sure?", 0)
			, DynaMOAD.getMSRString("WRD_0019", "Confirmation", 3), JOptionPane.YES_NO_OPTION);

			// Only YES proceeds. Closing the dialog returns -1 and cancels.
			if (confirm != JOptionPane.YES_OPTION)
				return;

			for (int j = 0; j < selectedRows.length; j++)
			{ 
				row = getClassModel().getRow(selectedRows[j]);
				String ouid = (String)row.getField("ouid").getValue(); 
				String version = (String)row.getField("vf$version").getValue();

				// only work-in-progress versions the user may delete are removed
				if ((ouid == null) || (ouid.equals("")) 
						|| (ouid.equals("null")) || (version == null)
						|| (!version.toLowerCase().equals("wip")) 
						|| (!CADUtils.hasPermission(CADConstant.ACL_DELETE, this.classOuid, ouid)))
					continue;

				// The class's remove.before script can veto a deletion by returning Boolean false;
				// any other result, including null, lets it go ahead. remove.after runs only once
				// remove has returned.
				Object result = Utils.executeScriptFile(DynaMOAD.dos.getEventName(classOuid, "remove.before"), DynaMOAD.dss, ouid);

				if ((result instanceof Boolean) && (!Utils.getBoolean((Boolean)result)))
					continue;

				DynaMOAD.dos.remove(ouid);

				Utils.executeScriptFile(DynaMOAD.dos.getEventName(classOuid, "remove.after"), DynaMOAD.dss, ouid);
			}
		}
		catch (IIPRequestException localIIPRequestException)
		{
			// An IIPRequestException ends the loop, so the rows after the failing one are not
			// processed; other exceptions are passed to the caller.
			localIIPRequestException.printStackTrace();
			DynaOptionPane.showDynaMessageDialog(this, localIIPRequestException.getLocalizedMessage(), localIIPRequestException
					, "ERROR", JOptionPane.ERROR_MESSAGE);
		} 
	}

    /**
     * Downloads the first file whose type id ends with "Preview" to the fixed local preview.jpg
     * path and returns that path. With an empty ouid it returns the path without downloading; with
     * no file list or no preview file it returns null.
     */
    private String downloadPreview(String modelOuid) throws Exception
    {
		String buff = this.cad.cii.getEnvPath("preview.jpg");

		if (modelOuid == null || modelOuid.equals(""))
			return buff;

		ArrayList localArrayList = DynaMOAD.dos.listFile(modelOuid);

		if (localArrayList == null)
			return null;

		HashMap localHashMap = null;
		String description = null;
		String fileTypeId = null;

		for (int i = 0; i < localArrayList.size(); i++)
		{
			localHashMap = (HashMap)localArrayList.get(i);
			description = (String)localHashMap.get("md$description");
			fileTypeId = (String)localHashMap.get("md$filetype.id");

			if ((fileTypeId != null) && (fileTypeId.endsWith("Preview")))
				break;

			// Clearing these after each non-matching entry leaves localHashMap null after the loop
			// unless a match broke out of it.
			localHashMap = null;
			fileTypeId = null;
		}

		if (localHashMap == null)
			return null;

		FileCallBack callBack = new FileCallBack();
		String serverPath = (String)localHashMap.get("md$path");
		long localLong = DynaMOAD.dss.getFileSize(serverPath);

		// The dialog's parent follows the owner's type; a new Frame is used as parent when the
		// owner is neither a Dialog nor a Frame.
		if (this.ftd == null)
		{
			if (this.owner instanceof Dialog){
				this.ftd = new FileTransferDialog((Dialog)this.owner, false);

			}
			else if (this.owner instanceof Frame){
				this.ftd = new FileTransferDialog((Frame)this.owner, false);

			}
			else{
				this.ftd = new FileTransferDialog(new Frame(), false);
			}
		}

		UIUtils.setLocationRelativeTo(this.ftd, this.owner);
		this.ftd.setVisible(true);
		this.ftd.setMaximumSize(new Long(localLong).intValue());

		File modelFile = new File(buff);

		// The previous preview is removed before each download, so the file at the returned path
		// comes from this download.
		if (modelFile.exists())
			modelFile.delete();

		// The download runs on the calling thread; the callback adds each chunk to ftd, so ftd
		// must be set before this call.
		DynaMOAD.dss.downloadFile(serverPath, buff, callBack);

		this.ftd.setVisible(false);
		this.ftd.dispose();

		return buff;
    }

    /**
     * Forwards transferred byte counts to the progress dialog; it depends on ftd having been set
     * by downloadPreview.
     */
    private class FileCallBack
    	implements FileTransferCallback
    {
        public void transferBytes(int paramInt)
        { 
            SearchResultPanel.this.ftd.addSize(paramInt);
        } 
    }
}
