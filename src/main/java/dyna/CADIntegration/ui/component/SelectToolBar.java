/*
 * Toolbar for placing a search result into a CAD model tree: its select and rename buttons act on
 * the row selected in the owning SearchResultPanel. Both start disabled, and
 * SearchResultPanel.checkAuthority enables them for each row from the check-out, create and read
 * permissions. Before either action, the model's structure is compared with the target tree node,
 * and when duplicates are not permitted and the same model is found, an information message stops
 * the action. Select then opens an OpenDialog and rename an AddDetail dialog, each given the tree
 * node and model path.
 */
package dyna.CADIntegration.ui.component;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.SeqHashMap;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.ui.AddDetail;
import dyna.CADIntegration.ui.component.swing.DynaButton;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

class SelectToolBar extends DynaToolBar
{ 
    private CADForCDMS cad;
    /**
     * Tree node the chosen model goes under; it is used in the duplicate check and passed to both
     * dialogs.
     */
    private DefaultMutableTreeNode treeNode;
    /**
     * Passed unchanged to both dialogs.
     */
    private String modelPath;
    private DynaButton confirmButton;
    private DynaButton renameButton;

    public SelectToolBar(CADForCDMS cad, DefaultMutableTreeNode treeNode, String modelPath)
    {
        this.cad = cad;
        this.treeNode = treeNode;
        this.modelPath = modelPath;
        
		try
		{ 
			initialize();
		} 
		catch (Exception e)
		{
			DynaOptionPane.showDynaMessageDialog(this, e.getLocalizedMessage(),
				e, "ERROR", JOptionPane.ERROR_MESSAGE); 
		} 
	}

    private void initialize() throws Exception
    { 
		// Both buttons are inserted at index 0, so rename ends up before select; the separator is
		// added after everything the toolbar already holds.
		add(getConfirmButton(), 0);
		add(getRenameButton(), 0);
		addSeparator();
    }

    public DynaButton getConfirmButton()
    { 
        if(confirmButton == null)
        { 
            confirmButton = new DynaButton();
            confirmButton.setIcon(new ImageIcon(getClass().getResource("/icons/ok_st_obj.gif")));
            confirmButton.setMenuText(DynaMOAD.getMSRString("CDMS_J_0002", "Select", 0));
            confirmButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_1700", "Select Model", 0));
            confirmButton.setEnabled(false); 
            getConfirmButton().addActionListener(new ActionListener()
            { 
                public void actionPerformed(ActionEvent paramActionEvent)
                { 
                    // The owner must be the SearchResultPanel that holds the results; a missing,
                    // empty or "null" ouid ends the action without a message.
                    SearchResultPanel localSearchResult = (SearchResultPanel)owner;
                    ClassModel localClassModel = localSearchResult.getClassModel();
                    int wantedRow = localSearchResult.getTable().getSelectedRow();
                    String modelOuid = (String)localClassModel.getValue(wantedRow, "ouid");

                    if((modelOuid == null) || (modelOuid.equals("")) || (modelOuid.equals("null")))
                        return;

                    try
                    {
                        // The structure list is built from the model's files and compared against
                        // treeNode to find the same model already under it.
                        SeqHashMap localHashMap = CADUtils.getStructureList(modelOuid, DynaMOAD.dos.listFile(modelOuid));
                        boolean existSameModel = CADUtils.isExistSameModel(treeNode, localHashMap);
                        // Duplicates are allowed only when the property holds the text true,
                        // ignoring case; a missing property parses as false.
                        boolean permitDuplicateModel = Boolean.parseBoolean((String)CADConstant.properties.get("permitDuplicateModel"));

                        if((!permitDuplicateModel) && (existSameModel))
                        {
                            DynaOptionPane.showDynaMessageDialog(parent, "CDMS_I_1010"
                                , "Duplicated assembly in the parent", "Information", JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }

                        // parent is cast to Frame, so the toolbar must sit in a Frame for this
                        // dialog to open.
                        new OpenDialog((Frame)parent, cad, modelOuid, treeNode, modelPath).setVisible(true);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace(System.out);
                        DynaOptionPane.showDynaMessageDialog(parent, e.getLocalizedMessage(),
                            e, "ERROR", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }

        return confirmButton;
    }

    public DynaButton getRenameButton()
    { 
        if(renameButton == null)
        { 
            renameButton = new DynaButton();
            renameButton.setIcon(new ImageIcon(getClass().getResource("/icons/New.gif")));
            renameButton.setMenuText(DynaMOAD.getMSRString("CDMS_J_0007", "Rename", 0));
            renameButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_1800", "Rename Model", 0));
            renameButton.setEnabled(false); 
            getRenameButton().addActionListener(new ActionListener()
            { 
                public void actionPerformed(ActionEvent paramActionEvent)
                { 
                    // Runs the same checks as the select button; only the dialog that opens
                    // differs.
                    SearchResultPanel localSearchResult = (SearchResultPanel)owner;
                    ClassModel localClassModel = localSearchResult.getClassModel();
                    int i = localSearchResult.getTable().getSelectedRow();
                    String modelOuid = (String)localClassModel.getValue(i, "ouid");

                    if((modelOuid == null) || (modelOuid.equals("")) || (modelOuid.equals("null")))
                        return;

                    try
                    {
                        SeqHashMap localHashMap = CADUtils.getStructureList(modelOuid, DynaMOAD.dos.listFile(modelOuid));
                        boolean existSameModel = CADUtils.isExistSameModel(treeNode, localHashMap);
                        boolean permitDuplicateModel = Boolean.parseBoolean((String)CADConstant.properties.get("permitDuplicateModel"));

                        if((!permitDuplicateModel) && (existSameModel))
                        {
                            DynaOptionPane.showDynaMessageDialog(parent, "CDMS_I_1010"
                                , "Duplicated assembly in the parent", "Information", JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }

                        // Opens AddDetail for the chosen model under treeNode; parent must be a
                        // Frame here as well.
                        new AddDetail((Frame)parent, cad, treeNode, modelPath, modelOuid, true, null).setVisible(true);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace(System.out);
                        DynaOptionPane.showDynaMessageDialog(parent, e.getLocalizedMessage(),
                            e, "ERROR", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }

        return renameButton;
    }
}
