/*
 * Shows a window where the user views and changes the checkout lock of one model and of its linked
 * sub-models, then applies those changes to the file checkouts on confirm. While the window is
 * built, the sub-model table and the info panel read checkout information for each model. They
 * record in originLock whether the current user already holds each lock. Ticking the box or
 * double-clicking a row runs permission, working-state and checkout checks before a lock can be
 * marked. On confirm, each model whose marked lock differs from originLock has its files checked
 * out or their checkouts cancelled, and the failures gathered in three lists are shown in one
 * warning before the window closes.
 */
package dyna.CADIntegration.ui;

import com.jgoodies.swing.ExtLabel;
import com.jgoodies.swing.util.ToolBarButton;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.DynaCADFrame;
import dyna.CADIntegration.ui.component.event.DefaultActionAdapter;
import dyna.CADIntegration.ui.component.swing.BasePanel;
import dyna.CADIntegration.ui.component.swing.DynaTable;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.dos.DOSChangeable;
import dyna.util.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The nested panels keep a back reference to this frame, call its package-private methods and read
 * its originLock and instanceOuid fields directly.
 */
public class LockManager extends DynaCADFrame
{
    private JLabel statusField = new ExtLabel(
        "Copyright (c) 2003-2006, Innovative PLM Solutions LTD.", true);
    private DynaToolBar toolBar; //Tool Bar
    //<Tool Bar>
    private JButton exitButton; //Exit Button
    private JButton confirmButton; //Confirm Button
    private JPanel  centerPanel; //Basic Information and Sub-Model List Panel
    private InfoPanel mainInfoPanel;
    private LinkTablePanel linkTablePanel;
    /**
     * Ouid of the main model; it is set before initialize so the panels built there receive it.
     */
    private String instanceOuid = null;
    /**
     * Maps a model ouid to a Boolean that is true when, at load time, the model was checked out
     * and its checkout user id equalled CADConstant.userID. LinkTablePanel.refresh fills it for
     * sub-models and initializeData for the main model; the lock actions unbox its entries, so an
     * ouid missing from it makes them throw.
     */
    private HashMap originLock = new HashMap();
    /**
     * Names of models whose files another user checked out, as "name : user name(id)", led by a
     * heading entry added while the list is empty.
     */
    private ArrayList otherlist = new ArrayList();
    /**
     * Names of models whose files are already checked out by the current user or carry no user id,
     * led by one heading entry.
     */
    private ArrayList alreadylist = new ArrayList();
    /**
     * Names of models the current user may not lock, led by one heading entry; changeModelStatus
     * fills it when hasPermission fails.
     */
    private ArrayList deniedlist = new ArrayList();
    /** * Lock Manager 생성자. parent window, cdms object, model ouid를 받는다.*/
    public LockManager(Window ownerFrame, CADForCDMS cdms, String instanceOuid) throws Exception
    {
        super(ownerFrame, cdms);
        this.instanceOuid = instanceOuid;
        // Components are built first because initializeSize measures them and initializeData
        // writes into the info panel's fields; any exception is printed and the frame keeps
        // whatever was built.
        try
        {
            initialize();
            initializeSize();
            this.setTitle(DynaMOAD.getMSRString(
                "CDMS_J_2500", "Locking Manager", 0));
            initializeData();
        }
        catch (Exception exception)
        {
        	exception.printStackTrace(System.out);
        }
    }
    /** * 컴포넌트를 생성 배치한다. */
    private void initialize()
    {
        JPanel contentPanel = (JPanel)this.getContentPane();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(getToolBar(), BorderLayout.NORTH); //Tool Bar
        contentPanel.add(getCenterPanel(), BorderLayout.CENTER);
        contentPanel.add(DynaMOAD.buildStatusBar(statusField),
            BorderLayout.SOUTH);
    }
    /** * Tool Bar를 생성한다. */
    private DynaToolBar getToolBar()
    {
        // Built once; the glue pushes the exit button to the right edge, away from confirm.
        if (toolBar == null)
        {
            toolBar = new DynaToolBar();
            toolBar.add(this.getConfirmButton());
            toolBar.add(Box.createHorizontalGlue());
            toolBar.add(this.getExitButton());
        }
        return toolBar;
    }
    private JButton getConfirmButton()
    {
        if (confirmButton == null)
        {
            confirmButton = new ToolBarButton( new ImageIcon(this.getClass()
                .getResource("/icons/Ok.gif")));
            // The main model's change is applied first and the sub-models' after it, so the
            // failure lists hold entries from both before the dialog is shown.
            getConfirmButton().addActionListener(new DefaultActionAdapter(owner, cad)
            {
                public void actionPerformed(ActionEvent e) 
                {
                    try
                    {
                    	// Unboxing relies on the entry that initializeData stored for the main
                    	// model.
                    	boolean originMstLock = ((Boolean)originLock.get(instanceOuid)).booleanValue();
                    	boolean mstLock = getMainInfoPanel().getLockCheckBox().isSelected();
                        changeModelStatus(true, originMstLock, mstLock, instanceOuid);
                        changeSubModelStatus();
                        // errList joins the lists in the order already, other, denied, each one
                        // starting with its own heading.
                        if ( alreadylist.size() > 0 || otherlist.size() > 0  )
                        {
                            ArrayList errList = new ArrayList();
                            for (int i = 0 ; i < alreadylist.size(); i++){ errList.add(alreadylist.get(i)); }
                            for (int i = 0 ; i < otherlist.size(); i++){ errList.add(otherlist.get(i)); }
                            for (int i = 0 ; i < deniedlist.size(); i++){ errList.add(deniedlist.get(i)); }
                            DynaOptionPane.showDynaMessageDialog(
                            		LockManager.this,
                                DynaMOAD.getMSRString("CDMS_J_2510", "You can not lock this model because you don't have ownership of it." , 0),
                                errList, "Warning", JOptionPane.WARNING_MESSAGE);
                        }
                        // The window is disposed whether or not the warning appeared; an exception
                        // thrown earlier in the try skips this and leaves the window open.
                        LockManager.this.dispose();
                    }
                    catch(Exception exception)
                    {
                    	exception.printStackTrace(System.out);
                    }
                }
            });
        }
        return confirmButton;
    }
    private JButton getExitButton()
    {
        if (exitButton == null)
        {
        	exitButton = new ToolBarButton( new ImageIcon(this.getClass()
                .getResource("/icons/Exit.gif")));
        	exitButton.setToolTipText(DynaMOAD.getMSRString(
                "CDMS_J_0001", "Exit", 0));
        	// Exit closes the window without applying any lock change.
        	getExitButton().addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent exitEvent)
                {
                    dispose();
                }
            });
        }
        return exitButton;
    }
    
    private JPanel getCenterPanel()
    {
        if (centerPanel == null)
        {
            centerPanel = new JPanel();
            centerPanel.setLayout(new BorderLayout());
          	centerPanel.add(getMainInfoPanel(), BorderLayout.NORTH);
            centerPanel.add(getLinkTablePanel(), BorderLayout.CENTER);
        }
        return centerPanel;
    }
    
    /**
     * Package-private so the nested panels can reach the frame's info panel.
     */
    final InfoPanel getMainInfoPanel()
    {
    	if ( mainInfoPanel == null)
    	{
    		// The frame is passed twice, as the owning LockManager and as the parent window.
    		mainInfoPanel = new InfoPanel(this, LockManager.this, cad, instanceOuid);
    		mainInfoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
    				DynaMOAD.getMSRString("CDMS_J_2210", "Basic Infoamtion" ,0)));
    	}
    	return mainInfoPanel;
    }
    
    final LinkTablePanel getLinkTablePanel()
    {
   		if ( linkTablePanel == null)
    	{
    		linkTablePanel = new LinkTablePanel(this, this.instanceOuid);
    		linkTablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
    				DynaMOAD.getMSRString("CDMS_J_2410", "Sub-Model List" ,0)));
   		}     	
    	return linkTablePanel;
    }

    /**
     * Desktop Session Object 를 삭제함.
     */
    public void removeSessionObject()
    {
        // Removes this frame's session entry under the fixed key returned by getObjectID.
        super.removeSessionObject(this.getObjectID(), true);
    }
    
    public String getObjectID()
    {
        return "dynapdm.cdms.lock";
    }
    
    /**
     * 창 크기와 위치를 설정함.
     */
    public void initializeSize()
    {
        // Width is the wider of the two panels plus 30, and height is the sum of the info panel,
        // table and toolbar heights. Example: an info panel of 400x120, a table of 350x200 and a
        // toolbar 30 high give a window of 430x350.
        int width   = 0;
        int height  = 0;
        int centerW = -1 ;
        int centerH = -1;
        
        Dimension topDimension = getMainInfoPanel().getPreferredSize();
        width = topDimension.width;
        height = topDimension.height;
        
        Dimension dimension = getLinkTablePanel().getPreferredSize();
        if(width == 0 || width < dimension.width)
            width = dimension.width;

        height += dimension.height;
        height += getToolBar().getPreferredSize().height;
        // If either total is 0, the size stays at -1 by -1.
        if(width > 0 && height > 0)
        {
            centerW = width  + 30;
            centerH = height;
        }

        this.setSize(new Dimension(centerW, centerH));
        
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window by subtracting half its size from half the screen size; the 430x350
        // example on a 1920x1080 screen lands at (745, 365).
        this.setLocation((screenDim.width / 2) - (centerW / 2), (screenDim.height / 2) - (centerH / 2));
    }

    private void initializeData() throws Exception
    {
    	// The name comes from the model object, while the checkout state comes from the file that
    	// getCheckOutInformation selects.
    	DOSChangeable mst = DynaMOAD.dos.get(instanceOuid);
    	HashMap newCheckInfo = this.getCheckOutInformation(instanceOuid);
    	getMainInfoPanel().getNameField().setText( (String)mst.get("name") );
    	if (newCheckInfo != null )
    	{
        	boolean ck = CADUtils.isCheckedOut(newCheckInfo);	// Model Checked-Out 유무
        	boolean isOwner = (ck && CADConstant.userID.equals(newCheckInfo.get("md$user.id"))); //Checked-Out 되어있고 사용자가 Check-Out 자 인지 유무
        	// originLock is written from the checkout information, which is empty for a model
        	// with no files.
        	originLock.put(instanceOuid, Boolean.valueOf(isOwner)); //원본 lock 상태 저장
        	
            // setSelected fires the checkbox listener, which calls mstLockAction; originLock
            // already holds this ouid, so the unboxing there works, and a lock the user already
            // owns skips every check.
            if ( ck )
            {
            	getMainInfoPanel().getOwnerField().setText((String)newCheckInfo.get("md$user.name"));
            	getMainInfoPanel().getDateField().setText((String)newCheckInfo.get("md$checkedout.date"));
            	getMainInfoPanel().getLockCheckBox().setSelected(isOwner);            	
            }
    	}
    }
    
    /**
     * 모델의 CAD 파일(Assembly, Part, Drawing) 정보를 찾는다.
     * 해당 파일이 없으면 마지막 파일 정보를 반환한다.
     * A model with no files gives empty information, which counts as not checked out.
     * @param modelOuid
     * @return checkout 정보
     * @throws Exception
     */
    private HashMap getCheckOutInformation(String modelOuid) throws Exception
    {
        ArrayList list  = null;
        HashMap map = new HashMap();
        boolean contiune = true;

        list = DynaMOAD.dos.listFile(modelOuid);
        // A null file list leaves map as the new empty map.
        if ( list != null )
        {
            // Stops at the first file whose type id is the assembly, part or drawing id from
            // cad.cii. Example: files typed document, part and drawing return the part's map.
            for(int i = 0; contiune  && i < list.size(); i++)
            {
                map = (HashMap)list.get(i);
                String filetype = (String)map.get("md$filetype.id");
                if( filetype != null && (filetype.equals(cad.cii.getAssemblyID())
                    || filetype.equals(cad.cii.getPartID()) || filetype.equals(cad.cii.getDrawingID())))
                    contiune = false;
            }
        }
        return map;
    }
   
   /**
    * Runs when the main box is ticked, and a model already locked by the user passes with no
    * checks. Otherwise the model must be working, permitted and not checked out; if any of these
    * fails a warning appears and the box is cleared, which fires the listener again but does
    * nothing because the box is then unticked.
    */
   private void mstLockAction(String modelOuid) throws Exception
   {
	   if ( !((Boolean)originLock.get(modelOuid)).booleanValue() )
	   {
		   if (!CADUtils.isWorking(modelOuid) || !hasPermission(modelOuid))
		   {
            DynaOptionPane.showDynaMessageDialog(LockManager.this,
			               "CDMS_J_2510", "You can not lock this model because you don't have ownership of it."  ,
                         "Warning", JOptionPane.WARNING_MESSAGE);
                getMainInfoPanel().getLockCheckBox().setSelected(false);
		   }
           else
		   {
               HashMap chkf = this.getCheckOutInformation(modelOuid);
               if (CADUtils.isCheckedOut(chkf) )
               {
                   DynaOptionPane.showDynaMessageDialog(LockManager.this,
                               "CDMS_J_2520",
                               "This model was Checked-out by other user.",
                               "Warning", JOptionPane.WARNING_MESSAGE);
                   getMainInfoPanel().getLockCheckBox().setSelected(false);
                   return;
               }
		   }
	   }	   
   }
   
   /**
    * Checks a sub-model the same way as mstLockAction, but returns whether the lock may be marked
    * instead of clearing a checkbox, and message true suppresses the dialogs. isCK starts true, so
    * the result is true only when the model was not originally locked, is working and permitted,
    * and its checkout information shows no checkout; an originally locked model returns false.
    */
   final boolean detLockAction(boolean message, String modelOuid) throws Exception
   {
       boolean isCK = true;
	   if ( !((Boolean)originLock.get(modelOuid)).booleanValue() )
	   {
		   if (!CADUtils.isWorking(modelOuid) || !hasPermission(modelOuid))
		   {
               if ( !message )
            	   DynaOptionPane.showDynaMessageDialog(this,
			            "CDMS_J_2510", "You can not lock this model because you don't have ownership of it."  ,
                      "Warning", JOptionPane.WARNING_MESSAGE);
		   }
		   else
		   {
	           HashMap chkf = this.getCheckOutInformation(modelOuid);
	           isCK = CADUtils.isCheckedOut(chkf);
	           if (isCK)
	           {
                if ( !message )
	 	            DynaOptionPane.showDynaMessageDialog(this,
		                    "CDMS_J_2520",
		                    "This model was Checked-out by other user.",
		                    "Warning", JOptionPane.WARNING_MESSAGE);
		       }
		   }
	   }
       return !isCK;
   }   
   
    /**
     * Does nothing unless changeData differs from the original state. Locking needs hasPermission
     * and checks out each file that is not yet checked out. Unlocking cancels each file checkout
     * whose user id is the current user. The originLock parameter hides the field of the same
     * name.
     */
    private void changeModelStatus(boolean isMaster, boolean originLock, boolean changeData, String modelOuid) throws Exception
    {
    	if ( originLock != changeData )
    	{
            if ( changeData )
            {
            	if (this.hasPermission(modelOuid))
            	{
            		ArrayList files = dos.listFile(modelOuid);
            		HashMap cInfo = null;
            		if( files != null )
            		{
                        for(int i = 0; i < files.size(); i++)
                        {
                    		cInfo = (HashMap)files.get(i);
                    		if( CADUtils.isCheckedOut(cInfo) )
                            {
                // An already checked-out file is not checked out again; it only adds a name to
                // alreadylist or otherlist.
                checkError(cInfo);
            }else{
                    			// The class's file.checkout.before script receives the file
                    			// information. A Boolean false result skips this file, while any
                    			// other result, null included, lets the checkout proceed.
                    			Object result = Utils.executeScriptFile(DynaMOAD.dos.getEventName(
                                        DynaMOAD.dos.getClassOuid(modelOuid), "file.checkout.before"), DynaMOAD.dss, cInfo);
                               // 사전 스크립트가 false 를 반환하면 Check-Out 하지 않는다
                               if (result instanceof Boolean && !((Boolean) result).booleanValue()){
                                   continue;
                               } else {
                        	         DynaMOAD.dos.checkoutFile(modelOuid, cInfo);
                        	         // The after script runs only after checkoutFile returns
                        	         // without throwing.
                        	         Utils.executeScriptFile(DynaMOAD.dos.getEventName(
                                        DynaMOAD.dos.getClassOuid(modelOuid),
                                        "file.checkout.after"), DynaMOAD.dss, cInfo);
                        			}
                            }
                        }
            		}
            	}
            	else
            	{
            		// Without permission no file is touched; the model's name joins deniedlist,
            		// whose first entry becomes its heading.
            		DOSChangeable tmp = DynaMOAD.dos.get(modelOuid);
            		if ( deniedlist.size() == 0 )
            			deniedlist.add(DynaMOAD.getMSRString("", "The Model list of Permission Denied", 0));
            		deniedlist.add(tmp.get("name"));
            	}
            }
            else
            {
                HashMap info = null;
	            ArrayList files = null;
	            String ownerID = null;
	            files = dos.listFile(modelOuid);

	                if( files != null )
	                {
	                    for(int i = 0; i < files.size(); i++)
	                    {
	                        info = (HashMap)files.get(i);
	                        ownerID = (String)info.get("md$user.id");
	                        // Files checked out by other users, or with no user id, are left as
	                        // they are.
	                        if ( CADConstant.userID.equals(ownerID) )
	                        {
	                            // The main model's checkouts are cancelled through dos directly
	                            // and the sub-models' through Utils.cancelCheckOutFile.
	                            if ( isMaster){
				                           DynaMOAD.dos.cancelCheckoutFile(modelOuid, info);
	                            } else {
                                           Utils.cancelCheckOutFile(DynaMOAD.dos, modelOuid, info);
	                            }
	                        }
	                    }
	                }
            }
   		 }
    }
    
    private boolean hasPermission(String modelOuid) throws Exception
    {
        // Both ACL checks always run because & does not short-circuit; the result is true only
        // when checkout and update are both allowed.
        boolean result = true;
        String classOuid = DynaMOAD.dos.getClassOuid(modelOuid);
        result = result & CADUtils.hasPermission(CADConstant.ACL_CHECKOUT, classOuid, modelOuid);
        result = result & CADUtils.hasPermission(CADConstant.ACL_UPDATE, classOuid, modelOuid);      	
        return result;
    }
    /**
     * For each table row whose lock cell differs from its originLock entry, every ouid that
     * listAllLinkForCADIntegration returns for that row's model goes to changeModelStatus as a
     * sub-model with the row's original and new state. Example: a row that was false and is now
     * true, with three linked ouids, makes three lock attempts.
     */
    private void changeSubModelStatus() throws Exception
    {
        DynaTable table = getLinkTablePanel().getTable();
    	ClassModel model = table.getClassModel();
    	int rowCount = table.getRowCount();
    	if ( rowCount > 0 )
    	{
	    	boolean isOriginLock = false;
	    	boolean isLock = false;
	    	String modelOuid = null;

	    	ArrayList linkList = null;
	    	
	    	for ( int i=0; i < rowCount; i++)
	    	{
	    		modelOuid = (String)model.getValue(i, "ouid");
	    		// Unboxing relies on refresh having stored an entry for this row's ouid.
	    		isOriginLock = ((Boolean)originLock.get(modelOuid)).booleanValue();
	    		isLock = ((Boolean)model.getValue(i, "lock")).booleanValue();
	    		if ( isOriginLock !=  isLock )
	    		{
                    linkList = CADUtils.listAllLinkForCADIntegration(modelOuid);
                    if ( linkList != null )
                    {
                        for ( int x=0; x < linkList.size(); x++ )
                        {
                                changeModelStatus(false, isOriginLock, isLock, (String)linkList.get(x));
                        }
                    }
	    		}
	    	}
    	}
    }	
    
    /**
     * An owner that is the current user, or null, goes to alreadylist. An owner that is non-null
     * and not the current user goes to otherlist as "name : user name(user id)". Both headings use
     * message key CDMS_J_2530.
     */
    private void checkError(HashMap data)
    {
        // The name for the already case is looked up through the data's ouid key, and for the
        // other case through md$ouid. Each list receives its heading only before its first name.
        // An exception during a lookup is printed and that name is not added.
        String owner = (String)data.get("md$user.id");
        try
        {
            if( CADUtils.isCheckedOut(data) )
            {
            	if( owner == null || owner.equals(CADConstant.userID) )
				{            		
					if( alreadylist.size() == 0)
						alreadylist.add(DynaMOAD.getMSRString("CDMS_J_2530", "Already checked-out Model" ,0));
                    alreadylist.add(DynaMOAD.dos.get((String)data.get("ouid")).get("name"));
				}
				else
				{
					if( otherlist.size() == 0)
						otherlist.add(DynaMOAD.getMSRString("CDMS_J_2530", "Other user checked-out Model" ,0));
					otherlist.add(DynaMOAD.dos.get((String)data.get("md$ouid")).get("name") + " : " + data.get("md$user.name") + "(" + owner + ")");
				}
            }
        }catch(Exception exception){
			exception.printStackTrace(System.out);
        }    	
    }
    
    /**
     * Scroll pane holding the sub-model table; refresh fills it at construction and writes each
     * sub-model's original lock into the frame's originLock.
     */
    static class LinkTablePanel extends JScrollPane
    {
        private String   instanceOuid = null;
        private ClassModel classModel = null;
        private DynaTable table = null;
        final LockManager lockManager;
        
        public LinkTablePanel(LockManager parent, String instanceOuid)
        {
            // Creates the pane with no view; initialize then sets the table as the viewport before
            // refresh fills it.
            super(null);
            lockManager = parent;
            this.instanceOuid = instanceOuid;
            initialize();
            refresh();
        }
        
        public void initialize()
        {
            setViewportView(getTable());
        }
         
        /**
         * Built once; an exception while building is printed and the current table value, possibly
         * null, is returned.
         */
        public DynaTable getTable()
        {
            try{
                if (table == null) {
                    table = new DynaTable();
                    table.setClassModel(getClassModel());
                    table.addMouseListener(new MouseAdapter()
                    {
                        public void mouseClicked(MouseEvent e)
                        {
                            // A double-click toggles the lock cell of the selected row. A locked
                            // row is unmarked with no checks, and an unlocked row is marked only
                            // if detLockAction, with its dialogs shown, returns true. Nothing
                            // reaches the server until confirm.
                            if(e.getClickCount() == 2)
                            {
                                try
                                {
                                    int currentRow = getTable().getSelectedRow();
                                    if (currentRow != -1)
                                    {
                                        ClassModel model = getTable().getClassModel();
                                        boolean isLock = ((Boolean)model.getValue(currentRow, "lock")).booleanValue();
                                        boolean setLock = true;
                                        if (isLock)
                                        	setLock = false;
                                        else
                                        	setLock = lockManager.detLockAction(false, (String) model.getValue(currentRow, "ouid"));                                    	
                                    	model.setValue(Boolean.valueOf(setLock) , currentRow, "lock");
                                        getTable().refresh();
                                    }
                                }
                                catch (Exception exception)
                                {
                                	exception.printStackTrace(System.out);
                                }
                            }
                        }
                    });
                }
            }
            catch (Exception exception)
            {
            	exception.printStackTrace(System.out);
            }
            return table;
        }
        
        /**
         * Columns are lock, checked-out, name, owner id and owner name in that order; refresh
         * fills cells by field name, so the owner columns take the md$user.id and md$user.name
         * values from the checkout information.
         */
        private ClassModel getClassModel() throws Exception
        {
            FieldModel field = null;
            if (classModel == null)
            {
                classModel = new ClassModel();
                field = new FieldModel();
                field.setName("lock");
                field.setTitle("CDMS_J_2553", "Lock");
                field.setType((byte) 1);
                field.setVisible(true);
                field.setWidth(40);
                classModel.addField(field);
                
                field = new FieldModel();
                field.setName("isCheckOut");
                field.setTitle("CDMS_J_2554", "Checked-Out");
                field.setType((byte) 1);
                field.setVisible(true);
                field.setWidth(40);
                classModel.addField(field);
                
                field = new FieldModel();
                field.setName("name");
                field.setTitle("CDMS_J_2550","Model Name");
                field.setVisible(true);
                field.setWidth(100);
                classModel.addField(field);
                
                field = new FieldModel();
                field.setName("md$user.id");
                field.setTitle("CDMS_J_2555", "Owner ID");
                field.setVisible(true);
                field.setWidth(100);
                classModel.addField(field);
                
                field = new FieldModel();
                field.setName("md$user.name");
                field.setTitle("CDMS_J_2556", "Owner Name");
                field.setVisible(true);
                field.setWidth(100);
                classModel.addField(field);
            }
            return classModel;
        }
        
        /**
         * Rebuilds the rows from the models that listLinkForCADIntegration returns for the main
         * ouid, one row per listed ouid, with index as the row number.
         */
        private void refresh()
        {
        	try
            {
                ClassModel cm = getTable().getClassModel();
                if (cm == null) {
                    return;
                }
                cm.removeAllRow();
                
                ArrayList files = null;
                // This local shadows the field; it holds each linked ouid in turn, while the list
                // itself is read through this.instanceOuid.
                String instanceOuid = null;
                
                int index = 0;
                
                files = DynaMOAD.dos.listLinkForCADIntegration(this.instanceOuid);
                cm.removeAllRow();
                for(int si = 0; files != null && si < files.size(); si++)
                {
                    instanceOuid = (String)files.get(si);
                    HashMap cInfo = lockManager.getCheckOutInformation(instanceOuid);	// Model Check-Out 정보
                    boolean ck = CADUtils.isCheckedOut(cInfo);	// Model Checked-Out 유무
                	for (int lp = 0; lp < cm.getFieldCount(); lp++)
                	{
                		String key = cm.getField(lp).getName();
                		if ( key.equals("name") )
                		{
                            cm.setValue(DynaMOAD.dos.get(instanceOuid).get(key) , index, key);
                		}
                		else if ( key.equals("lock") )
                		{
                        	// True only when the model is checked out and its checkout user is the
                        	// current user; the same value becomes the originLock entry that
                        	// confirm compares against.
                        	Boolean isOwner = Boolean.valueOf(ck && CADConstant.userID.equals(cInfo.get("md$user.id"))); //Checked-Out 되어있고 사용자가 Check-Out 자 인지 유무
                        	cm.setValue(isOwner , index, key);
                        	lockManager.originLock.put(instanceOuid, isOwner); //원본 lock 상태 저장
                		}
                		else if ( key.equals("isCheckOut") )
                		{
                        	cm.setValue(Boolean.valueOf( ck ) , index, key);
                		}
                		else if ( key.equals("ouid") )
                		{
                            cm.setValue(instanceOuid , index, key);
                		}
                		else
                		{
                            // Any other column takes the value under the same key in the checkout
                            // information, or null when that key is absent.
                            cm.setValue(cInfo.get(key) , index, key);
                		}                		
                	}
                	index++;
                }
                getTable().setClassModel(cm);
                getTable().refresh();
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }        	
        }
    }
    
    
	/**
	 * Top panel showing the main model's name, checkout date and owner, with the lock checkbox and
	 * a button that copies the checkbox state onto the sub-model rows.
	 */
	static class InfoPanel extends BasePanel
	{
		private JLabel	  nameLabel	= null;
		private JLabel	  dateLabel	= null;
		private JLabel	  ownerLabel	= null;
		private JTextField nameField	= null;
		private JTextField dateField	= null;
		private JTextField ownerField	= null;
		private JCheckBox lockCheckBox = null;
		private JButton	  allowButton = null;
		final LockManager lockManager;
		
		/**
		 * The cad and modelOuid arguments are not kept. The panel reads everything through
		 * lockManager.
		 */
		public InfoPanel(LockManager parent, Window ownerFrame, CADForCDMS cad, String modelOuid) 
		{
			super(ownerFrame);
			lockManager = parent;
			this.nameLabel 		= null;
			this.dateLabel 		= null;
			this.ownerLabel 	= null;
			this.nameField 		= null;
			this.dateField		= null;
			this.ownerField 	= null;
			this.lockCheckBox	= null;
			this.allowButton 	= null;
			try
            {
				initComponent();
			}
            catch(Exception exception)
            {
            	exception.printStackTrace(System.out);
            }
		}
		
		private void initComponent() throws Exception
		{
			// Labels sit in column 0, rows 0 to 2, with their read-only fields in column 1; the
			// checkbox takes row 3 on the left and the button row 3 aligned right.
			this.setLayout(new GridBagLayout());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.insets = new Insets(5, 20, 5, 10);
			constraints.anchor = GridBagConstraints.WEST;
			
			constraints.gridx = 0;
			constraints.gridy = 0;
			add(getNameLabel(), constraints);

			constraints.gridx = 0;
			constraints.gridy = 1;
			add(getDateLabel(), constraints);

			constraints.gridx = 0;
			constraints.gridy = 2;
			add(getOwnerLabel(), constraints);

			constraints.gridx = 1;
			constraints.gridy = 0;
			add(getNameField(), constraints);

			constraints.gridx = 1;
			constraints.gridy = 1;
			add(getDateField(), constraints);

			constraints.gridx = 1;
			constraints.gridy = 2;
			add(getOwnerField(), constraints);
			
			constraints.gridx = 0;
			constraints.gridy = 3;
			add(getLockCheckBox(), constraints);
			
			constraints.gridx = 1;
			constraints.gridy = 3;
			constraints.anchor = GridBagConstraints.EAST;
			add(getAllowButton(), constraints);			
		}

		private JLabel getNameLabel()
		{
			if(nameLabel == null)
			{
				nameLabel = new JLabel();
				nameLabel.setText(DynaMOAD.getMSRString("CDMS_J_2550","Model Name",0));
			}
			return nameLabel;
		}
		
		private JLabel getDateLabel()
		{
			if(dateLabel == null)
			{
				dateLabel = new JLabel();
				dateLabel.setText(DynaMOAD.getMSRString("CDMS_J_2551","Check-Out Date",0));
			}
			return dateLabel;
		}

		private JLabel getOwnerLabel()
		{
			if(ownerLabel == null)
			{
				ownerLabel = new JLabel();
				ownerLabel.setText(DynaMOAD.getMSRString("CDMS_J_2552","Owner",0));
			}
			return ownerLabel;
		}
		
		private JTextField getNameField()
		{
			if(nameField == null)
			{
				nameField = new JTextField();
				nameField.setDisabledTextColor(Color.black);
				nameField.setEditable(false);
				// The preferred size of 300 by 22 sets the panel's preferred width, which
				// initializeSize uses for the window.
				nameField.setPreferredSize(new Dimension(300, 22));
			}
			return nameField;
		}

		private JTextField getDateField()
		{
			if(dateField == null)
			{
				dateField = new JTextField();
				dateField.setDisabledTextColor(Color.black);
				dateField.setEditable(false);
				dateField.setPreferredSize(new Dimension(300, 22));
			}
			return dateField;
		}

		private JTextField getOwnerField()
		{
			if(ownerField == null)
			{
				ownerField = new JTextField();
				ownerField.setDisabledTextColor(Color.black);
				ownerField.setEditable(false);
				ownerField.setPreferredSize(new Dimension(300, 22));
			}
			return ownerField;
		}
		
		/**
		 * Package-private so the frame can read and set it; each state change goes through
		 * mainItemStateChanged, and its exceptions are printed.
		 */
		final JCheckBox getLockCheckBox()
		{
			if (this.lockCheckBox == null)
			{
				lockCheckBox = new JCheckBox();
				lockCheckBox.setText(DynaMOAD.getMSRString("CDMS_J_2553","Lock",0));
				lockCheckBox.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e)
					{
						 try
		                    {
								mainItemStateChanged(e);
							}
		                    catch(Exception exception)
		                    {
		                    	exception.printStackTrace(System.out);
		                    }
					}
				});
			}
			return lockCheckBox;
		}
		
		private JButton getAllowButton()
		{
			if (this.allowButton == null)
			{
				allowButton = new JButton();
				allowButton.setText(DynaMOAD.getMSRString("CDMS_J_2560","하위모델에 적용", 0));
				// When the main box is ticked, each unlocked row is checked silently by
				// detLockAction and marked with the result, while rows already marked stay as they
				// are. When the box is clear, every row is unmarked. Only the table values change
				// here.
				allowButton.addActionListener(new ActionListener()
                {
					public void actionPerformed(ActionEvent e)
					{
						try{
							ClassModel model = lockManager.getLinkTablePanel().getTable().getClassModel();
							int rowCount = lockManager.getLinkTablePanel().getTable().getRowCount();
							if (rowCount > 0)
							{
								boolean isLock = false;
								if ( lockManager.getMainInfoPanel().getLockCheckBox().isSelected() )
								{
									for (int lp = 0; lp < rowCount; lp++)
									{
										if (!((Boolean)model.getValue(lp, "lock")).booleanValue())
										{
			                            	isLock = lockManager.detLockAction(true, (String) model.getValue(lp, "ouid"));
			                            	model.setValue(Boolean.valueOf(isLock) , lp, "lock");
										}
									}
								}
								else
								{
									for (int lp = 0; lp < rowCount; lp++)
									{
										if (((Boolean)model.getValue(lp, "lock")).booleanValue())
											model.setValue(Boolean.valueOf(false) , lp, "lock");
									}
								}
								lockManager.getLinkTablePanel().getTable().refresh();
							}
						}
                        catch(Exception exception)
                        {
                        	exception.printStackTrace(System.out);
                        }					
					}
				});
			}
			return allowButton;
		}	
		
		/**
		 * Main Model Lock Checkbox Event.
		 * @param changeEvt
	    */
		final void mainItemStateChanged(ItemEvent changeEvt) throws Exception
	    {
			if ( lockManager.getMainInfoPanel().getLockCheckBox().isSelected() )
			{
				lockManager.mstLockAction(lockManager.instanceOuid);
			}
	    }
	}
}
