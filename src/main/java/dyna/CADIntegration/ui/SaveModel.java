/*
 * Builds the save window that lists the models described in an XML information file, lets the user
 * fill in server attributes for each row, and then saves the models to the server. A save click
 * checks the rows, writes the rows and the chosen transformation formats back to the file, and
 * asks the CAD side to run "saveModel". When returnFromCAD reports success, uploadModel creates or
 * updates a server object per row and queues each model file plus its expected export and
 * attachment files. upload then sends the queue on a worker and checks in version-up entries, and
 * linkModel rebuilds the parent and child links from the file's structure section. infoModel is
 * the shared record of rows throughout, invalidModelList carries rows that getNotCheckoutList
 * flags into uploadModel, and aclCheckList collects the files that failed.
 */
package dyna.CADIntegration.ui;

import com.jgoodies.swing.ExtLabel;
import com.jgoodies.swing.util.ToolBarButton;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.socket.ReturnImpl;
import dyna.CADIntegration.ui.component.DynaCADFrame;
import dyna.CADIntegration.ui.component.InformationFrame;
import dyna.CADIntegration.ui.component.swing.DynaButton;
import dyna.CADIntegration.ui.component.swing.DynaCheckBox;
import dyna.CADIntegration.ui.component.swing.DynaTable;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.CADIntegration.ui.component.swing.TurnbackAction;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.CADIntegration.xml.XMLUtils;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.CADIntegration.ui.component.swing.FileTransferDialog;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.framework.service.dss.FileTransferCallback;
import dyna.uic.SwingWorker;
import dyna.uic.UIUtils;
import dyna.util.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 *  CAD Save Model<br>
 */
public class SaveModel extends DynaCADFrame
        implements TurnbackAction, ReturnImpl
{

    /**
     * Check boxes for the 2D output formats, filled by initTransType and read by getTransMap. It
     * stays null when the transformation settings have no "d2d" group, and getTransMap then skips
     * 2D entirely.
     */
    private ArrayList transList2D;

    /**
     * Check boxes for the 3D output formats, filled and read the same way as transList2D, and null
     * when there is no "d3d" group.
     */
    private ArrayList transList3D;

    /**
     * Upload queue for one save. Each entry is a map with md$ouid, md$path (server target),
     * md$description (local file), md$filetype.id, and for existing files md$version plus the
     * do.versionup flag. uploadModel, updateAttachFile and addUploadFileList fill it, and
     * uploadModel sets it back to null once upload has taken it.
     */
    private ArrayList uploadFileList;

    /**
     * Path of the information file. Rows, attachments and structure are read from it, it is
     * rewritten on each save click, and it is the argument passed to the CAD "saveModel" call.
     */
    private String xmlPath;

    /**
     * Rows read from xmlPath, one per model, with at least "ouid", "name", "path" and "type"
     * columns. The "ouid" column holds a server ouid, "NEW", or an empty or "null" value. Row i
     * here is shown as row i of the table.
     */
    private ClassModel infoModel;

    /**
     * Parent Node to ArrayList of child Nodes, as read from the "CAD" structure of xmlPath in
     * linkModel.
     */
    private HashMap cadStructureMap;

    private DynaToolBar toolBar;

    private DynaButton saveButton;

    private DynaButton openButton;

    private JButton exitButton;

    private JPanel mainPanel;

    private SaveInfoTable table;

    private JPanel detailPanel;

    private JPanel optionPanel;

    private DynaCheckBox transCheckBox;

    private DynaCheckBox previewCheckBox;

    private JPanel transPanel;

    private JLabel d2dLabel;

    private JLabel d3dLabel;

    /**
     * Fixed notice shown along the bottom of the window; no code here changes its text.
     */
    private JLabel statusField = new ExtLabel(
            "Copyright (c) 2003-2006, Example Software Co.", true);


    /**
     * Callback handed from upload to the worker, which copies it into its own field when it is
     * created.
     */
    FileTransferCallback _ftc;

    /**
     * Progress dialog for transfers. uploadModel creates it once, sizes it with the total byte
     * count and shows it, FileCallBack advances it, and the worker's finished step hides and
     * disposes it.
     */
    FileTransferDialog ftd;

    /**
     * Queue handed from upload to the worker, which copies it when it is created, so later changes
     * to uploadFileList do not affect a running transfer.
     */
    ArrayList _uploadFileList;

    /**
     * Files that could not be saved: local paths whose upload threw, and md$description values
     * whose checkin threw. The worker's finished step compares its size with the queue size and
     * lists its entries in the result message.
     */
    ArrayList aclCheckList;

    /**
     * Ouids whose CAD model files have their checkout cancelled in the worker's finished step;
     * empty or null entries are skipped.
     */
    ArrayList deleteList;

    /**
     * Rows to leave out of the upload, rebuilt by each getNotCheckoutList call. Check-out problems
     * add the row's ouid, and permission problems add the row's name, so uploadModel matches on
     * either value.
     */
    private ArrayList invalidModelList;

    public SaveModel(Window owner,
                     CADForCDMS cad,
                     String xmlPath)
            throws Exception
    {
        // The owner and CAD session go to the base frame; the inherited cad and dos members used
        // throughout come from there.
        super(owner, cad);
        this.xmlPath = xmlPath;

        // Building the components reads the XML file and queries the server, so any failure lands
        // here. The error is shown, the frame is disposed, and the constructor still returns
        // normally.
        try
        {
            initComponent();
            repaint();

            // 타이틀 변경
            setTitle(DynaMOAD.getMSRString("CDMS_J_1200",
                                           "Save Model",
                                           0));

        }
        catch (Exception ex)
        {
            DynaOptionPane.showDynaMessageDialog(this,
                                                 ex.getLocalizedMessage(),
                                                 ex,
                                                 "ERROR",
                                                 0);
            ex.printStackTrace(System.out);
            dispose();
        }
    }

    /**
     * Assembles the window, then adds the format check boxes. getMainPanel must run first, because
     * the table it builds loads infoModel, and the detail panel holds the transformation panel
     * that initTransType fills.
     */
    private void initComponent()
            throws Exception
    {
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setLayout(new BorderLayout(3,
                                               3));
        contentPane.add(getToolBar(),
                        BorderLayout.NORTH);
        contentPane.add(getMainPanel(),
                        BorderLayout.CENTER);
        contentPane.add(statusField,
                        BorderLayout.SOUTH);

        initTransType();

        setSize(new Dimension(1024,
                              600));
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        // Centres the 1024 x 600 window by subtracting half its size from the screen centre. For
        // example, a 1920 x 1080 screen gives a left edge of 960 - 512 = 448 and a top of 540 -
        // 300 = 240.
        setLocation(d.width / 2 - 512,
                    d.height / 2 - 300);
    }

    /**
     * Built once on first call. The horizontal glue pushes the exit button to the far right.
     */
    private DynaToolBar getToolBar()
    {
        if (toolBar == null)
        {
            toolBar = new DynaToolBar();
            toolBar.add(getSaveButton());
            toolBar.add(getOpenButton());

            toolBar.add(Box.createHorizontalGlue());
            toolBar.add(getExitButton());
        }
        return toolBar;
    }

    /**
     * Lazily creates the save button. Its listener is the entry point of a save: it checks the
     * rows, rewrites the information file, and hands control to the CAD side.
     */
    private DynaButton getSaveButton()
    {
        if (saveButton == null)
        {
            saveButton = new DynaButton(new ImageIcon(getClass().getResource("/icons/save.gif")));
            saveButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_1200",
                                                            "Save Model",
                                                            0));

            // saveButton is already assigned at this point, so this getter call returns the same
            // button and does not recurse.
            getSaveButton().addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    try
                    {
                        // With no rows loaded there is nothing to save.
                        if (infoModel == null)
                        {
                            return;
                        }

                        // Rows whose ouid is null, empty or "null" block the save, and their names
                        // are listed in the error. The call also marks those rows in the table
                        // renderer. "NEW" still counts as an ouid here, because the NEW-to-empty
                        // rewrite comes further down.
                        ArrayList invalidList = existInvalidModel();
                        if (invalidList != null)
                        {
                            DynaOptionPane.showDynaMessageDialog(SaveModel.this,
                                                                 DynaMOAD.getMSRString(
                                                                          "CDMS_E_5000",
                                                                          "",
                                                                          0),
                                                                 invalidList,
                                                                 "ERROR",
                                                                 0);
                            return;
                        }

                        // Runs the check-out and permission checks and, as a side effect, rebuilds
                        // invalidModelList, which uploadModel later uses to skip rows. Answering 1
                        // in the confirm dialog cancels; any other answer continues with the
                        // flagged rows excluded.
                        ArrayList confirmList = getNotCheckoutList();
                        if (confirmList != null)
                        {
                            if (DynaOptionPane.showDynaConfirmDialog(SaveModel.this,
                                                                     DynaMOAD.
                                                                     getMSRString(
                                                                             "CDMS_W_5000",
                                                                             "The Model exist that can not check in",
                                                                             0),
                                                                     confirmList,
                                                                     "WARNING",
                                                                     0) ==
                                1)
                            {
                                return;
                            }
                        }


                        // Every "NEW" value in any column is cleared to an empty string before the
                        // file is written. uploadModel then sees an empty ouid and takes its
                        // new-model branch.
                        FieldModel[] fields = infoModel.getFields();

                        Object value = null;

                        for (int i = 0;
                             i < infoModel.getRowCount();
                             i++)
                        {
                            for (int j = 0;
                                 j < fields.length;
                                 j++)
                            {
                                value = infoModel.getValue(i,
                                                           fields[j].getName());
                                if (value != null && value.equals("NEW"))
                                {
                                    // Imported Before이면서 ouid를 못찾은 경우
                                    infoModel.setValue("",
                                                       i,
                                                       fields[j].getName());
                                }
                            }

                        }

                        // information File에 정보를 갱신한다.
                        CADUtils.writeXML("ImportRename",
                                          infoModel,
                                          null,
                                          getTransMap(),
                                          xmlPath);
                        // 다음처리를 위해 CAD에 요청
                        cad.callCADAPI(SaveModel.this,
                                       "saveModel",
                                       new Object[]
                                       {xmlPath});
                    }
                    catch (Exception ex)
                    {
                        // Failures in this handler are only printed; no dialog is shown and
                        // nothing is sent to the CAD side.
                        ex.printStackTrace(System.out);
                    }
                }
            });

        }
        return saveButton;
    }

    /**
     * Package-private and final so the nested table can trigger it on a double-click. The listener
     * picks an editor for the selected row: an InformationFrame for rows with an ouid, or an
     * AddDetail for rows without one. Both receive this frame as their TurnbackAction, so their
     * result comes back through turnBackAction.
     */
    final DynaButton getOpenButton()
    {
        if (openButton == null)
        {
            openButton = new DynaButton();
            openButton.setIcon(new ImageIcon(getClass().getResource("/icons/Open.gif")));
            openButton.setMenuText(DynaMOAD.getMSRString("CDMS_J_0008",
                                                         "Open",
                                                         0));
            openButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_2000",
                                                            "Open Model Information",
                                                            0));

            // openButton is already assigned here, so this getter call returns the same button.
            getOpenButton().addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    try
                    {
                        // The ouid is read from the table's own model. The row index is shared
                        // with infoModel because refreshTable copies rows by the same index.
                        ClassModel cm = getTable().getClassModel();

                        int selectedRow = getTable().getSelectedRow();
                        if (selectedRow == -1)
                        {
                            return;
                        }

                        String ouid = (String) cm.getValue(selectedRow,
                                                           "ouid");

                        String typeOUID = null;
                        String path = null;

                        String pkgOUID = null;
                        // The literal text "null" is treated like a missing ouid, as it is
                        // throughout the class.
                        if (ouid != null && !ouid.equals("") &&
                            !ouid.equals("null"))
                        {
                            // For a new row the class ouid is looked up by name inside the
                            // configured package. Only the assembly and part types are mapped
                            // here; any other type leaves typeOUID null.
                            if (ouid.equals("NEW"))
                            {
                                String modelType = (String)
                                                   infoModel.getField(
                                        selectedRow,
                                        "type").
                                                   getValue();
                                if (modelType == null ||
                                    modelType.equals("") ||
                                    modelType.equals("null"))
                                {
                                    return;
                                }
                                else
                                {
                                    pkgOUID = (String) DynaMOAD.dos.
                                              getPackageWithName(cad.cii.
                                            getPackageName()).get(
                                            "ouid");

                                    if (modelType.equals(cad.cii.
                                            getAssemblyID()))
                                    {
                                        typeOUID = (String) DynaMOAD.dos.
                                                getClassWithName(pkgOUID,
                                                cad.cii.getAssemblyClassName()).
                                                get("ouid");
                                    }
                                    else if (modelType.equals(cad.cii.
                                            getPartID()))
                                    {
                                        typeOUID = (String) DynaMOAD.dos.
                                                getClassWithName(pkgOUID,
                                                cad.cii.getPartClassName()).
                                                get("ouid");
                                    }

                                }

                            }
                            else
                            {
                                // An existing row takes its class ouid from the server object
                                // itself.
                                typeOUID = dos.getClassOuid(ouid);

                            }

                        }

                        // The editor receives the infoModel row, so it sees every column and not
                        // just the displayed ones; the table's row is used only when no infoModel
                        // exists.
                        ClassModel selectedModel = null;
                        if (infoModel == null)
                        {
                            selectedModel = cm.getRow(selectedRow);
                        }
                        else
                        {
                            selectedModel = infoModel.getRow(selectedRow);
                        }
                        path = (String) selectedModel.getValue("path");

                        if (ouid != null && !ouid.equals("") &&
                            !ouid.equals("null"))
                        {
                            // A new row needs create rights on its class, checked with "0" as the
                            // object argument, and the editor opens with an empty ouid. An
                            // existing row needs update rights on its own object.
                            if (ouid.equals("NEW"))
                            {
                                if (CADUtils.hasPermission(CADConstant.ACL_CREATE,
                                        typeOUID,
                                        "0"))
                                {

                                    new InformationFrame(SaveModel.this,
                                            typeOUID,
                                            "",
                                            cad,
                                            selectedModel,
                                            SaveModel.this).setVisible(true);
                                }
                                else
                                {
                                    DynaOptionPane.showDynaMessageDialog(
                                            null,
                                            DynaMOAD.getMSRString(
                                                    "CDMS_E_5020",
                                                    "Permission denied",
                                                    0),
                                            CADConstant.ACL_CREATE,
                                            "ERROR",
                                            0);

                                }
                            }
                            else
                            {
                                if (CADUtils.hasPermission(CADConstant.ACL_UPDATE,
                                        typeOUID,
                                        ouid))
                                {
                                    new InformationFrame(SaveModel.this,
                                            typeOUID,
                                            ouid,
                                            cad,
                                            selectedModel,
                                            SaveModel.this).setVisible(true);
                                }
                                else
                                {
                                    DynaOptionPane.showDynaMessageDialog(
                                            null,
                                            DynaMOAD.getMSRString(
                                                    "CDMS_E_5020",
                                                    "Permission denied",
                                                    0),
                                            CADConstant.ACL_UPDATE,
                                            "ERROR",
                                            0);

                                }
                            }

                        }
                        else
                        {
                            // A row with no ouid at all maps its type to a class name, with
                            // unknown types falling back to the file class. It is checked by
                            // package and class name with the four-argument permission call.
                            String modelType = (String) selectedModel.getValue(
                                    "type");
                            String className = null;

                            if (modelType.equals(cad.cii.getAssemblyID()))
                            {
                                className = cad.cii.getAssemblyClassName();
                            }
                            else if (modelType.equals(cad.cii.getDrawingID()))
                            {
                                className = cad.cii.getDrawingClassName();

                            }
                            else if (modelType.equals(cad.cii.getPartID()))
                            {
                                className = cad.cii.getPartClassName();
                            }
                            else
                            {
                                className = cad.cii.getFileClassName();
                            }

                            if (CADUtils.hasPermission(CADConstant.ACL_CREATE,
                                    cad.cii.getPackageName(),
                                    className,
                                    "0"))
                            {

                                // Opens the detail editor with the row's local folder and its
                                // empty or "null" ouid.
                                new AddDetail(SaveModel.this,
                                              cad,
                                              selectedModel,
                                              path,
                                              ouid,
                                              true,
                                              SaveModel.this).setVisible(true);
                            }
                            else
                            {
                                DynaOptionPane.showDynaMessageDialog(
                                        null,
                                        DynaMOAD.getMSRString("CDMS_E_5020",
                                                              "Permission denied",
                                                              0),
                                        CADConstant.ACL_CREATE,
                                        "ERROR",
                                        0);

                            }
                        }

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace(System.out);
                    }
                }
            });

        }
        return openButton;
    }

    /**
     *  닫기 버튼
     */
    private JButton getExitButton()
    {
        if (exitButton == null)
        {
            exitButton = new ToolBarButton(new ImageIcon(getClass().getResource("/icons/Exit.gif")));
            exitButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_0001",
                                                            "Exit",
                                                            0));

            getExitButton().addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    dispose();
                }
            });
        }
        return exitButton;
    }

    /**
     * The table fills the centre and the option and format panels sit below it.
     */
    private JPanel getMainPanel()
            throws Exception
    {
        if (mainPanel == null)
        {
            mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            mainPanel.add(getTable(),
                          BorderLayout.CENTER);
            mainPanel.add(getDetailPanel(),
                          BorderLayout.SOUTH);
        }
        return mainPanel;
    }

    /**
     * Built once. Constructing the table loads infoModel through getInfoModel, so the first call
     * reads the XML file and queries the server. The part class ouid from getClassOuid selects the
     * column layout.
     */
    private SaveInfoTable getTable()
            throws Exception
    {
        if (table == null)
        {
            table = new SaveInfoTable(this, cad, getClassOuid(), getInfoModel());
            table.setBorder(BorderFactory.createTitledBorder(BorderFactory.
                    createEtchedBorder(),
                    DynaMOAD.getMSRString("CDMS_J_1210",
                                          "Save Option",
                                          0)));
        }
        return table;
    }

    /**
     * Stacks the option check boxes above the format panel that initTransType fills.
     */
    private JPanel getDetailPanel()
    {
        if (detailPanel == null)
        {
            detailPanel = new JPanel();
            detailPanel.setLayout(new BorderLayout());
            detailPanel.add(getOptionPanel(),
                            BorderLayout.NORTH);
            detailPanel.add(getTransPanel(),
                            BorderLayout.CENTER);

        }
        return detailPanel;
    }

    /**
     * Holds the two global switches: transformation on or off, and preview image on or off.
     */
    private JPanel getOptionPanel()
    {
        if (optionPanel == null)
        {
            optionPanel = new JPanel();

            optionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.
                    createEtchedBorder(),
                    DynaMOAD.getMSRString("CDMS_J_1210",
                                          "Save Option",
                                          0)));

            optionPanel.setLayout(new FlowLayout(FlowLayout.LEFT,
                                                 10,
                                                 0));
            optionPanel.add(getTransCheckBox());
            optionPanel.add(getPreviewCheckBox());

        }
        return optionPanel;
    }

    /**
     * Selected by default. Each state change runs checkStatus to enable or disable the individual
     * format boxes. While it is cleared, getTransMap leaves out the 2D and 3D groups even if boxes
     * are still ticked.
     */
    private DynaCheckBox getTransCheckBox()
    {
        if (transCheckBox == null)
        {
            transCheckBox = new DynaCheckBox();
            transCheckBox.setText(DynaMOAD.getMSRString("CDMS_J_0009",
                                                        "Transformation",
                                                        0));
            transCheckBox.setSelected(true);

            getTransCheckBox().addItemListener(new java.awt.event.ItemListener()
            {
                public void itemStateChanged(java.awt.event.ItemEvent evt)
                {
                    checkStatus();
                }
            });

        }
        return transCheckBox;
    }

    /**
     * Selected by default. While it is selected, getTransMap adds a "Preview" group with a single
     * JPEG entry using the "jpg" extension.
     */
    private DynaCheckBox getPreviewCheckBox()
    {
        if (previewCheckBox == null)
        {
            previewCheckBox = new DynaCheckBox();
            previewCheckBox.setText(DynaMOAD.getMSRString("CDMS_J_0010",
                                                          "Preview",
                                                          0));

            previewCheckBox.setTextOUID("true",
                                        "false");

            previewCheckBox.setSelected(true);
        }
        return previewCheckBox;
    }

    /**
     * Created empty here; initTransType adds a label and a row of format boxes for each of 2D and
     * 3D.
     */
    private JPanel getTransPanel()
    {
        if (transPanel == null)
        {
            transPanel = new JPanel();
            transPanel.setLayout(new GridBagLayout());
            transPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.
                    createEtchedBorder(),
                    DynaMOAD.getMSRString("CDMS_J_1220",
                                          "Transformation Type",
                                          0)));

        }
        return transPanel;
    }

    /**
     * Row heading for the 2D format boxes, created once.
     */
    private JLabel get2DLabel()
    {
        if (d2dLabel == null)
        {
            d2dLabel = new JLabel();
            d2dLabel.setText("2D : ");
        }
        return d2dLabel;
    }

    /**
     * Row heading for the 3D format boxes, created once.
     */
    private JLabel get3DLabel()
    {
        if (d3dLabel == null)
        {
            d3dLabel = new JLabel();
            d3dLabel.setText("3D : ");
        }
        return d3dLabel;
    }

    /**
     * Mirrors the transformation switch onto every JCheckBox child of the format panel. The row
     * labels are not check boxes, so they stay as they are.
     */
    private void checkStatus()
    {
        boolean selected = getTransCheckBox().isSelected();

        Component[] items = getTransPanel().getComponents();
        if (items != null)
        {
            for (int i = 0;
                 i < items.length;
                 i++)
            {
                if (items[i] instanceof JCheckBox)
                {
                    ((JCheckBox) items[i]).setEnabled(selected);
                }
            }
        }

    }

    /**
     * Lays out one grid row per transformation group. Column 0 holds the label, and each format in
     * the group gets its own box in the next column. Box order follows HashMap iteration, so it is
     * not fixed. For example, two 2D formats give the label at (0,0) and boxes at (1,0) and (2,0).
     */
    private void initTransType()
            throws Exception
    {
        // The settings map holds a "d2d" and a "d3d" group. Each group maps a key to a map with
        // the format's display "name" and its file "ext".
        HashMap transTypeMap = XMLUtils.readTransType();
        HashMap d2dTypeMap = (HashMap) transTypeMap.get("d2d");
        HashMap d3dTypeMap = (HashMap) transTypeMap.get("d3d");

        int col = 0;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        // One GridBagConstraints object is reused for every cell, so gridx and gridy are reset
        // before each add.
        gbc.insets = new Insets(5,
                                10,
                                0,
                                10);
        gbc.fill = GridBagConstraints.HORIZONTAL;

        if (d2dTypeMap != null)
        {
            if (transList2D == null)
            {
                transList2D = new ArrayList();
            }

            col = 0;
            gbc.gridy = 0;
            gbc.gridx = col++;
            getTransPanel().add(get2DLabel(),
                                gbc);

            DynaCheckBox dc = null;

            HashMap map = null;
            String name = null;
            for (Iterator i = d2dTypeMap.keySet().iterator();
                 i.hasNext(); )
            {
                name = (String) i.next();
                map = (HashMap) d2dTypeMap.get(name);
                name = (String) map.get("name");

                gbc.gridx = col++;
                dc = new DynaCheckBox();
                // The extension is stored on the box. getTransMap reads it back with
                // getSelectedOuid and uses it as the output file suffix, while the display name
                // becomes the map key.
                dc.setTextOUID((String) map.get("ext"),
                               null);
                dc.setText(name);
                dc.setName(name);
                // Every format starts selected, so by default all configured formats are
                // requested.
                dc.setSelected(true);
                transList2D.add(dc);
                getTransPanel().add(dc,
                                    gbc);
            }
        }

        if (d3dTypeMap != null)
        {
            if (transList3D == null)
            {
                transList3D = new ArrayList();
            }

            col = 0;
            // The 3D row goes on grid row 1 only when a 2D row exists; otherwise it takes row 0.
            gbc.gridy = d2dTypeMap == null ? 0 : 1;
            gbc.gridx = col++;
            getTransPanel().add(get3DLabel(),
                                gbc);

            DynaCheckBox dc = null;

            HashMap map = null;
            String name = null;
            for (Iterator i = d3dTypeMap.keySet().iterator();
                 i.hasNext(); )
            {
                name = (String) i.next();
                map = (HashMap) d3dTypeMap.get(name);
                name = (String) map.get("name");

                gbc.gridx = col++;
                dc = new DynaCheckBox();
                dc.setTextOUID((String) map.get("ext"),
                               null);
                dc.setText(name);
                dc.setName(name);
                dc.setSelected(true);
                transList3D.add(dc);
                getTransPanel().add(dc,
                                    gbc);
            }

        }

    }

    /**
     * Resolves the part class ouid by looking up the configured package and then the part class
     * name inside it. This class drives both the table columns and the class definition attached
     * to infoModel.
     */
    private String getClassOuid()
            throws IIPRequestException
    {
        String packageName = cad.cii.getPackageName();
        String classFile = cad.cii.getPartClassName();

        DOSChangeable pkg = DynaMOAD.dos.getPackageWithName(packageName);
        DOSChangeable ufile = DynaMOAD.dos.getClassWithName(
                (String) pkg.get("ouid"),
                classFile);

        return (String) ufile.get("ouid");

    }

    /**
     * Built once. It starts from the save template, attaches the part class definition, fills the
     * rows from the information file, and then applies CADUtils.removeDuplicateModel on the "name"
     * column. uploadModel still skips repeated names on its own.
     */
    private ClassModel getInfoModel()
            throws
            Exception
    {

        if (infoModel == null)
        {
            infoModel = CADUtils.getSaveModel();

            infoModel.setDOSChangeable(DynaMOAD.dos.getClass(getClassOuid()));

            CADUtils.readXMLInformation(xmlPath,
                                        infoModel);
            CADUtils.removeDuplicateModel("name",
                                          infoModel);

        }

        return infoModel;
    }

    /**
     * Returns a new map every time, never null: "Preview" maps to {"JPEG":"jpg"}, and "2D" and
     * "3D" map box labels to extensions. Empty groups are left out. For example, with the switch
     * on and one 2D box labelled X with extension x selected, plus preview on, the result is
     * {Preview:{JPEG:jpg}, 2D:{X:x}}.
     */
    private HashMap getTransMap()
    {
        HashMap transList = null;
        HashMap d2dTransList = null;
        HashMap d3dTransList = null;

        // 2D/3D Transformation이 필요한 경우
        if (getTransCheckBox().isSelected())
        {
            if (transList2D != null)
            {
                DynaCheckBox dc = null;

                for (int i = 0;
                     i < transList2D.size();
                     i++)
                {
                    dc = (DynaCheckBox) transList2D.get(i);
                    if (dc.isSelected())
                    {
                        if (d2dTransList == null)
                        {
                            d2dTransList = new HashMap();
                        }
                        // Keyed by the box label, so two selected boxes with the same label leave
                        // a single entry, the later one winning.
                        d2dTransList.put(dc.getText(),
                                         dc.getSelectedOuid());
                    }
                }
            }

            if (transList3D != null)
            {
                DynaCheckBox dc = null;

                for (int i = 0;
                     i < transList3D.size();
                     i++)
                {
                    dc = (DynaCheckBox) transList3D.get(i);
                    if (dc.isSelected())
                    {
                        if (d3dTransList == null)
                        {
                            d3dTransList = new HashMap();
                        }
                        d3dTransList.put(dc.getText(),
                                         dc.getSelectedOuid());
                    }
                }
            }
        }

        // The map reflects the check boxes at the moment of the call. The save click and
        // getTransFile4EachModel each call it separately, so changing a box between the two
        // changes which files are expected.
        transList = new HashMap();
        HashMap previewMap = null;
        if (getPreviewCheckBox().isSelected())
        {
            previewMap = new HashMap();
            previewMap.put("JPEG",
                           "jpg");
            transList.put("Preview",
                          previewMap);
        }

        if (d2dTransList != null)
        {
            transList.put("2D",
                          d2dTransList);
        }
        if (d3dTransList != null)
        {
            transList.put("3D",
                          d3dTransList);
        }
        return transList;
    }

    /**
     * Sets a 500 x 300 size, separate from the 1024 x 600 that initComponent applies.
     */
    public void initializeSize()
    {
        setSize(new Dimension(500,
                              300));
    }

    /**
     * Removes this frame's session entry under the key from getObjectID, passing true.
     */
    public void removeSessionObject()
    {
        removeSessionObject(getObjectID(),
                            true);
    }

    /**
     * Fixed session key for this window.
     */
    public String getObjectID()
    {
        return "dynapdm.cdms.save";
    }

    /**
     * Receives {ClassModel, suffix} from an editor and writes every field of the returned model
     * into the selected row of both infoModel and the table model. The "name" field gets "." plus
     * the suffix appended when the suffix is non-empty; for example, name "bolt" with suffix "prt"
     * becomes "bolt.prt".
     */
    public void turnBackAction(Object returnValue)
            throws Exception
    {
        Object[] models = (Object[]) returnValue;
        ClassModel model = (ClassModel) models[0];
        String selected = (String) models[1];

        // 선택한 Struct Model의 정보를 를 읽어서
        FieldModel[] fields = model.getFields();

        // 현재 List에서 선택한 row
        int selectedRow = getTable().getSelectedRow();

        Object value = null;
        ClassModel cm = getTable().getClassModel();
        for (int k = 0;
             k < fields.length;
             k++)
        {
            String name = fields[k].getName();
            value = fields[k].getValue();
            if (name.equals("name") &&
                selected != null && !selected.equals(""))
            {
                value = value + "." + selected;
            }
            // Both models are written at the same index; this relies on the table's row order
            // matching infoModel, which refreshTable keeps.
            infoModel.setValue(value,
                               selectedRow,
                               name);
            cm.setValue(value,
                        selectedRow,
                        name);
        }
        // infoModel에 set한다
        getTable().setInfoModel(infoModel);
        // Rebuilds the table from the updated infoModel, then re-marks rows that still lack an
        // ouid. The returned list is not needed here; only the highlighting matters.
        getTable().refreshTable();
        existInvalidModel();
    }

    /**
     * Callback from the CAD side after "saveModel". The first parameter is turned into text and
     * parsed with Boolean.valueOf, so only a case-insensitive "true" proceeds; any other value,
     * "null" included, ends the save silently.
     */
    public void returnFromCAD(ArrayList paramList)
    {

        boolean result = Boolean.valueOf(String.valueOf(paramList.get(0)));
        if (!result)
        {
            return;
        }

        try
        {
            // Any error during the upload preparation is printed and shown in a dialog. Server
            // objects already created or updated before the error are left as they are.
            uploadModel();

        }
        catch (Exception ex)
        {
            ex.printStackTrace(System.out);
            DynaOptionPane.showDynaMessageDialog(this,
                                                 ex.getLocalizedMessage(),
                                                 ex,
                                                 "ERROR",
                                                 0);
        }
    }

    /**
     * List중 CDMOuid가 없는 Model의 정보를 Table에서 표시한다<br>
     * @throws Exception
     * @return ArrayList
     */
    private ArrayList existInvalidModel()
            throws Exception
    {
        Object value = null;
        ArrayList messageList = null;
        for (int i = 0;
             i < infoModel.getRowCount();
             i++)
        {
            value = infoModel.getValue(i,
                                       "ouid");
            if (value == null ||
                (value != null && (value.equals("") || value.equals("null"))))
            {
                if (messageList == null)
                {
                    messageList = new ArrayList();
                }
                messageList.add(infoModel.getValue(i,
                        "name"));
                // setInvalid(true) is set as soon as any row lacks an ouid; this method never sets
                // it back to false, while rows that now have an ouid are still removed from the
                // invalid set.
                getTable().getTable().getCellRenderer().setInvalid(true);
                getTable().getTable().getCellRenderer().addInvalidRow(i);
            }
            else
            {
                getTable().getTable().getCellRenderer().removeInvalidRow(i);
            }
        }

        // Repaints the table so the renderer's new row flags show.
        getTable().getTable().updateUI();
        return messageList;
    }

    /**
     * 권한 또는 다른 User가 Check-out한 Model이 있는지 검사한다<br>
     * @throws Exception
     * @return ArrayList
     */
    private ArrayList getNotCheckoutList()
            throws Exception
    {
        ArrayList confirmList = null;

        String ouid = null;

        ArrayList notCheckedOutList = null;
        ArrayList otherCheckedUserList = null;
        ArrayList invalidRefList = null;

        HashMap map = null;

        ClassModel cm = null;
        ArrayList fileList = null;

        String checkedOut = null;

        String checkedIn = null;

        String userID = null;

        Object _type = null;

        // Cleared on every check, so flags from an earlier save click do not carry over.
        if (invalidModelList != null)
        {
            invalidModelList = null;
        }

        for (int i = 0;
             i < infoModel.getRowCount();
             i++)
        {
            cm = infoModel.getRow(i);
            ouid = (String) cm.getValue("ouid");

            // Only rows that already exist on the server have files to inspect; new rows go
            // straight to the permission check.
            if (!ouid.equals("NEW"))
            {
                // Imported Before이면서 ouid가 있는 경우에만
                fileList = dos.listFile(ouid);

                if (fileList != null)
                {
                    checkedOut = null;
                    checkedIn = null;
                    userID = null;

                    for (int j = 0;
                         j < fileList.size();
                         j++)
                    {
                        map = (HashMap) fileList.get(j);
                        _type = map.get(
                                "md$filetype.id");
                        userID = (String) map.
                                 get("md$user.id");

                        // Only files whose file type equals the row's "type" are judged, so
                        // attachments of other types do not affect the check-out status.
                        if (_type != null &&
                            _type.equals(cm.getValue("type")))
                        {
                            checkedOut = (String) map.get(
                                    "md$checkedout.date");
                            checkedIn = (String) map.get(
                                    "md$checkedin.date");

                            // A file counts as checked out when its checked-out stamp is set and
                            // sorts at or after its checked-in stamp, using plain string
                            // comparison. A file checked out by the current user passes, while
                            // another user's check-out flags the row's ouid.
                            if (checkedOut != null && !checkedOut.equals("") &&
                                !checkedOut.equals("null") &&
                                checkedOut.compareTo(checkedIn) >= 0)
                            {
                                if (userID != null &&
                                    !userID.equals(CADConstant.userID))
                                {
                                    if (otherCheckedUserList == null)
                                    {
                                        otherCheckedUserList = new
                                                ArrayList();
                                        otherCheckedUserList.add(DynaMOAD.
                                                getMSRString("CDMS_J_1212",
                                                "Other user checked-out Model",
                                                0));
                                    }

                                    otherCheckedUserList.add(
                                            cm.getValue("name")
                                            + " : " + map.
                                            get("md$user.name") +
                                            "(" + userID + ")");

                                    if (invalidModelList == null)
                                    {
                                        invalidModelList = new ArrayList();
                                    }
                                    invalidModelList.add(ouid);
                                }
                            }
                            else
                            {
                                if (notCheckedOutList == null)
                                {
                                    notCheckedOutList = new ArrayList();
                                    notCheckedOutList.add(DynaMOAD.getMSRString(
                                            "CDMS_J_1211",
                                            "Not checked-out Model",
                                            0));
                                }
                                notCheckedOutList.add(cm.getValue("name"));

                                if (invalidModelList == null)
                                {
                                    invalidModelList = new ArrayList();
                                }
                                invalidModelList.add(ouid);
                            }
                        }
                    }
                }
            }

            // Every row, new or existing, must pass hasPermission; a failure is reported in the
            // third section.
            if (!hasPermission(cm))
            { // ACL_CHECKIN/ACL_CREATE/ACL_LINK 권한이 없으면
                // ACL문제 표시
                if (invalidRefList == null)
                {
                    invalidRefList = new ArrayList();
                    invalidRefList.add(DynaMOAD.getMSRString(
                            "",
                            "Do not have Permission Model",
                            0));
                }
                invalidRefList.add(cm.getValue("name"));

                if (invalidModelList == null)
                {
                    invalidModelList = new ArrayList();
                }
                // By name: a new row's ouid "NEW" is emptied before the upload.
                invalidModelList.add(cm.getValue("name"));
            }
        }

        // Sections are copied in a fixed order so the dialog always shows the not-checked-out
        // group first.
        if (notCheckedOutList != null)
        {
            confirmList = new ArrayList();
            for (int i = 0;
                 i < notCheckedOutList.size();
                 i++)
            {
                confirmList.add(notCheckedOutList.get(i));
            }
        }

        if (otherCheckedUserList != null)
        {
            if (confirmList == null)
            {
                confirmList = new ArrayList();
            }
            else
            {
                confirmList.add("\n\n");
            }
            for (int i = 0;
                 i < otherCheckedUserList.size();
                 i++)
            {
                confirmList.add(otherCheckedUserList.get(i));
            }
        }

        if (invalidRefList != null)
        {
            if (confirmList == null)
            {
                confirmList = new ArrayList();
            }
            else
            {
                confirmList.add("\n\n");
            }
            for (int i = 0;
                 i < invalidRefList.size();
                 i++)
            {
                confirmList.add(invalidRefList.get(i));
            }
        }

        // 권한이 없거나 이미 CheckedOut된 model이 있을 경우에는 saving시 알려준다
        return confirmList;
    }

    /**
     * 하나의 Model을 check-in하기 위한 ACL이 있는지 확인한다
     *
     * @param cm ClassModel
     * @throws Exception
     * @return boolean
     */
    private boolean hasPermission(ClassModel cm)
            throws Exception
    {
        boolean hasPerm = true;

        String ouid = (String) cm.getValue("ouid");

        String pkgOUID = null;
        String typeOUID = null;

        pkgOUID = cad.cii.getPackageName();

        String modelType = (String) cm.getValue("type");
        // A new row is checked by package and class name, with "0" as the object argument. The
        // class comes from the row type, and unknown types fall back to the file class. Check-in
        // and create rights are always required, and link rights are also required for the
        // assembly class.
        if (ouid.equals("NEW"))
        {

            if (modelType.equals(cad.cii.getAssemblyID()))
            {
                typeOUID = cad.cii.getAssemblyClassName();
            }
            else if (modelType.equals(cad.cii.getDrawingID()))
            {
                typeOUID = cad.cii.getDrawingClassName();

            }
            else if (modelType.equals(cad.cii.getPartID()))
            {
                typeOUID = cad.cii.getPartClassName();
            }
            else
            {
                typeOUID = cad.cii.getFileClassName();
            }

            hasPerm &= CADUtils.hasPermission(CADConstant.ACL_CHECKIN,
                                              pkgOUID,
                                              typeOUID,
                                              "0");

            hasPerm &= CADUtils.hasPermission(CADConstant.ACL_CREATE,
                                              pkgOUID,
                                              typeOUID,
                                              "0");

            if (typeOUID.equals(cad.cii.getAssemblyClassName()))
            {
                hasPerm &= CADUtils.hasPermission(CADConstant.ACL_LINK,
                                                  pkgOUID,
                                                  typeOUID,
                                                  "0");
            }

        }
        else
        {
            // An existing row is checked against its own server object: check-in and update rights
            // on that object, plus link rights in the branch below.
            typeOUID = DynaMOAD.dos.getClassOuid(ouid);

            hasPerm &= CADUtils.hasPermission(CADConstant.ACL_CHECKIN,
                                              typeOUID,
                                              ouid);

            hasPerm &= CADUtils.hasPermission(CADConstant.ACL_UPDATE,
                                              typeOUID,
                                              ouid);

            if (modelType.equals(cad.cii.getAssemblyClassName()))
            {
                hasPerm &= CADUtils.hasPermission(CADConstant.ACL_LINK,
                        typeOUID,
                        ouid);

            }
        }

        return hasPerm;

    }

    /**
     *   List를 읽어서 saving을 진행한다<br>
     * @throws Exception
     *
     */
    private void uploadModel()
            throws Exception
    {
        String assemblyClassOUID = null;
        String partClassOUID = null;
        String drawingClassOUID = null;

        // Class ouids are resolved once up front. A class name that is empty or "null" leaves its
        // ouid null.
        String pkgOUID = infoModel.getPackageOuid();
        String className = null;

        className = cad.cii.getAssemblyClassName();
        if (className != null && !className.equals("") &&
            !className.equals("null"))
        {
            assemblyClassOUID = (String) dos.getClassWithName(pkgOUID,
                    className).get("ouid");
        }

        className = cad.cii.getPartClassName();
        if (className != null && !className.equals("") &&
            !className.equals("null"))
        {
            partClassOUID = (String) dos.getClassWithName(pkgOUID,
                    className).get("ouid");
        }

        className = cad.cii.getDrawingClassName();
        if (className != null && !className.equals("") &&
            !className.equals("null"))
        {
            drawingClassOUID = (String) dos.getClassWithName(pkgOUID,
                    className).get("ouid");
        }

        uploadFileList = new ArrayList();

        String type = null;
        String path = null;
        String client = null;
        ClassModel cm = null;
        Object _type = null;
        String ouid = null;

        String modelName = null;

        String description = null;

        // Running total of bytes to send. Each file length is narrowed to int with intValue before
        // it is added, and the total becomes the progress dialog's maximum.
        int maximun = 0;

        // 처리가 끝난 혹은 새모델로 등록한 먼트 Model List

        ArrayList existedList = new ArrayList();

        for (int i = 0;
             i < infoModel.getRowCount();
             i++)
        {
            cm = infoModel.getRow(i);
            ouid = (String) cm.getValue("ouid");
            path = (String) cm.getValue("path");
            type = (String) cm.getValue("type");
            modelName = (String) cm.getValue("name");

            // Rows flagged by getNotCheckoutList are skipped before they are added to existedList:
            // by ouid for their check-out, by name for their permission. A later row with the same
            // name and another ouid can therefore still be saved after a check-out flag.
            if (invalidModelList != null &&
                (invalidModelList.indexOf(ouid) > -1 || invalidModelList.indexOf(modelName) > -1))
            {
                continue;
            }
            // Expected export files first, then the attachments named in the information file for
            // this model.
            ArrayList imageList = getAttachFile(modelName,
                                                path);

            // Only the first row with a given name is processed; later rows with the same name are
            // skipped. For example, rows "a", "b", "a" process "a" and "b" once each.
            if (!existedList.contains(modelName))
            {
                existedList.add(modelName);
            }
            else
            {
                continue;
            }

            // 기존 Model
            if (ouid != null && !ouid.equals("") && !ouid.equals("null") &&
                !ouid.equals("NEW"))
            {
                // Model Update
                updateModel(cm);

                String modelPath_Version = null;

                boolean canAdd = true;
                String version = null;

                ArrayList aFile = dos.listFile(ouid);

                HashMap map = null;

                // Picks the first server file of an assembly, part or drawing type whose type is
                // not also produced by an export or attachment. That file's version and server
                // path become the version-up target; if none qualifies, both stay null.
                for (int j = 0;
                     j < aFile.size();
                     j++)
                {
                    map = (HashMap) aFile.get(j);

                    _type = map.get("md$filetype.id");
                    if (_type.equals(cad.cii.getAssemblyID()) ||
                        _type.equals(cad.cii.getPartID()) ||
                        _type.equals(cad.cii.getDrawingID()))
                    {
                        canAdd = true;
                        if (imageList != null)
                        {
                            for (int k = 0;
                                 k < imageList.size();
                                 k++)
                            {
                                // canAdd becomes false as soon as any image entry has the same
                                // file type as this server file, so that file is left for
                                // updateAttachFile to version up instead.
                                canAdd &= _type.equals(((HashMap) imageList.get(
                                        k)).get("md$filetype.id")) ? false : true;
                            }
                        }

                        if (canAdd)
                        {
                            version = (String) map.get("md$version");
                            modelPath_Version = (String) map.get("md$path");
                            break;
                        }
                    }
                }

                String serverVersionModelPath = modelPath_Version;

                // Stores the chosen server path in the row's server-path column.
                infoModel.setValue(modelPath_Version,
                                   i,
                                   CADConstant.SERVER_PATH_NAME);

                client = path + CADConstant.sp + modelName;
                File file = new File(client);

                description = file.getAbsolutePath();
                // A missing local model file stops the whole method with an exception before
                // anything is queued for transfer, while server changes already made for earlier
                // rows stay in place.
                if (file == null || !file.isFile())
                {
                    throw new Exception("Not exist file : " + (file == null ?
                            "" : file.getAbsolutePath()));
                }

                maximun += new Long(file.length()).intValue();

                HashMap targetMap = new HashMap();
                targetMap.put("md$ouid",
                              ouid);
                targetMap.put("md$path",
                              serverVersionModelPath);
                targetMap.put("md$description",
                              description);
                targetMap.put("md$version",
                              version);

                targetMap.put("md$filetype.id",
                              type);
                // The do.versionup flag makes the worker check this file in after its upload.
                targetMap.put("do.versionup",
                              Boolean.TRUE);

                uploadFileList.add(targetMap);

                maximun += updateAttachFile(aFile,
                                            imageList,
                                            ouid);

            }
            else
            { // 새 Model
                // Clearing the ouid keeps it out of the new object, because addModel skips empty
                // values.
                cm.setValue("",
                            "ouid");
                type = (String) cm.getValue("type");
                if (type == null)
                {
                    throw new Exception("ModelType not Found");
                }

                // className is reused here to hold the class ouid. A type other than assembly,
                // part or drawing stops the save with an exception.
                if (type.equals(cad.cii.
                                getAssemblyID()))
                {
                    className = assemblyClassOUID;
                }
                else if (type.equals(cad.cii.
                                     getPartID()))
                {
                    className = partClassOUID;
                }
                else if (type.equals(cad.cii.
                                     getDrawingID()))
                {
                    className = drawingClassOUID;
                }
                else
                {
                    throw new Exception("Invalid Model Type");
                }

                String thisVersionOuid = addModel(cm,
                        className);

                // Writes the new ouid back into infoModel so linkModel can find this model by name
                // when its structure node has no ouid.
                infoModel.setValue(thisVersionOuid,
                                   i,
                                   "ouid");

                client = path + CADConstant.sp + modelName;
                File file = new File(client);

                if (file == null || !file.isFile())
                {
                    throw new Exception("Not exist file : " + (file == null ?
                            "" : file.getAbsolutePath()));
                }
                description = file.getAbsolutePath();

                maximun += new Long(file.length()).intValue();

                HashMap vInfomap = new HashMap();
                vInfomap.put("md$filetype.id",
                             type);
                vInfomap.put("md$des",
                             description);

                // Registers a file slot on the new object; the returned server path is the upload
                // target. The entry carries no do.versionup flag, so the worker uploads it without
                // a checkin.
                String filePath = dos.attachFile(thisVersionOuid,
                        vInfomap);

                infoModel.setValue(filePath,
                                   i,
                                   CADConstant.SERVER_PATH_NAME);

                HashMap targetMap = null;

                targetMap = new HashMap();
                targetMap.put("md$ouid",
                              thisVersionOuid);
                targetMap.put("md$path",
                              filePath);
                targetMap.put("md$description",
                              description);

                targetMap.put("md$filetype.id",
                              type);
                uploadFileList.add(targetMap);

                maximun += addUploadFileList(imageList,
                                             thisVersionOuid);
            }
        }

        // The dialog is created on the first save and reused for later ones, with its size and
        // position refreshed each time.
        if (ftd == null)
        {
            ftd = new FileTransferDialog(this,
                                         false);

        }
        UIUtils.setLocationRelativeTo(ftd,
                                      this);
        ftd.setMaximumSize(maximun);
        ftd.setVisible(true);

        FileCallBack ftc = new FileCallBack();
        upload(uploadFileList,
               ftc);

        // The worker already holds its own reference to the queue, so clearing the field does not
        // affect the transfer.
        uploadFileList = null;

        // Called once upload has started the worker, using the ouids written into infoModel during
        // this pass.
        linkModel();
    }

    /**
     * update Model과 이미지파일이 이미 올라가 있으면 version up을 위해서 UploadFileList에 넣는다<br>
     * @throws IIPRequestException
     * @param aFile ArrayList
     * @param imgList ArrayList
     * @param ouid String
     * @return int
     */
    private int updateAttachFile(ArrayList aFile,
                                 ArrayList imgList,
                                 String ouid)
            throws IIPRequestException
    {
        int max = 0;

        Object _type = null;
        HashMap map = null;

        ArrayList arr = null;
        HashMap vInfomap = null;

        String partNumber = null;

        HashMap imgMap = null;
        String description = null;
        String path = null;

        DOSChangeable changeable = DynaMOAD.dos.get(ouid);
        if (aFile.size() > 0 && imgList != null)
        {
            // 새로운 Version에 Image file들을 Version Up
            for (int i = 0;
                 i < aFile.size();
                 i++)
            {

                arr = aFile;
                map = (HashMap) arr.get(i);
                _type = (String) map.get("md$filetype.id");
                path = (String) map.get("md$path");

                String version = (String) map.get("md$version");

                // Model 이름과 같은 Model File은 Version up 안한다
                if ((_type.equals(cad.cii.getAssemblyID()) ||
                     _type.equals(cad.cii.getPartID()) ||
                     _type.equals(cad.cii.getDrawingID())))
                {
                    description = (String) map.get("md$description");
                    // Takes the text after the last CADConstant.sp in the description; for
                    // example, "work" + sp + "bolt" gives "bolt".
                    partNumber = description.substring(description.lastIndexOf(
                            CADConstant.sp) + 1);
                    if (partNumber.equals(changeable.get("name")))
                    {
                        continue;
                    }
                }

                for (int j = 0;
                     j < imgList.size();
                     j++)
                {
                    imgMap = (HashMap) imgList.get(j);

                    description = (String) imgMap.get("md$description");

                    if (_type.equals(imgMap.get("md$filetype.id")))
                    {
                        File file = new File(description);

                        // A missing local image is skipped but stays in imgList, so the leftover
                        // pass below meets it again and skips it there too.
                        if (file == null || !file.isFile())
                        {
                            continue;
                        }
                        description = file.getAbsolutePath();

                        max += new Long(file.length()).intValue();
                        vInfomap = new HashMap();
                        vInfomap.put("md$ouid",
                                     ouid);
                        vInfomap.put("md$path",
                                     path);
                        vInfomap.put("md$description",
                                     description);
                        vInfomap.put("md$version",
                                     version);

                        vInfomap.put("md$filetype.id",
                                     _type);
                        vInfomap.put("do.versionup",
                                     Boolean.TRUE);

                        uploadFileList.add(vInfomap);

                        // Removing the matched image and breaking at once keeps the loop indices
                        // valid and stops one image from versioning up two server files.
                        imgList.remove(j);

                        break; // 한개만 Version Up
                    }
                }

            }

        }

        // Images that matched no existing server file are registered as new files on the same
        // object.
        if (imgList.size() > 0)
        {
            max += addUploadFileList(imgList,
                                     ouid);
        }

        return max;
    }

    /**
     * 이미지 화일을 List에 추가한다<br>
     *
     * @param imgList ArrayList : 이미지화일 리스트
     * @param ouid String : 이미지화일이 붙을 Model의 ouid
     * @return int : 추가된 이미지파일들의 File Size
     * @throws IIPRequestException
     */
    private int addUploadFileList(ArrayList imgList,
                                  String ouid)
            throws
            IIPRequestException
    {
        int max = 0;

        HashMap map = null;
        HashMap vInfomap = null;

        Object type = null;
        String description = null;

        if (imgList != null)
        {
            for (int i = 0;
                 i < imgList.size();
                 i++)
            {
                map = (HashMap) imgList.get(i);
                description = null;

                description = (String) map.get("md$description");
                type = map.get("md$filetype.id");

                File file = new File(description);
                if (file != null && file.isFile())
                {
                    max += new Long(file.length()).intValue();
                }
                else
                {
                    continue;
                }
                description = file.getAbsolutePath();

                vInfomap = new HashMap();
                vInfomap.put("md$filetype.id",
                             type);
                vInfomap.put("md$des",
                             description);

                // The path returned by the server becomes the upload target for this image.
                String filePath = dos.attachFile(ouid,
                        vInfomap);

                vInfomap = new HashMap();
                vInfomap.put("md$ouid",
                             ouid);
                vInfomap.put("md$path",
                             filePath);
                vInfomap.put("md$description",
                             description);
                vInfomap.put("md$filetype.id",
                             type);
                uploadFileList.add(vInfomap);
            }
        }
        return max;
    }

    /**
     * 해당 Model에 연관된 이미지 파일 정보를 가져온다<br>
     *
     * @param modelName String : Model File 명
     * @param path String : Model File 경로
     * @throws Exception
     * @return Model의 이미지 파일들의 리스트
     */
    private ArrayList getAttachFile(String modelName,
                                    String path)
            throws
            Exception
    {

        ArrayList imageList = new ArrayList();

        getTransFile4EachModel(imageList,
                               modelName,
                               path);

        getAttachFile4EachModel(imageList,
                                modelName,
                                path);

        return imageList;
    }

    /**
     *  struct 정보에서 정의한 파일 종류별로 이미지 정보를 가져온다<br>
     *
     * @param modelName String : Model File 명
     * @param path String : Model File 경로
     * @throws Exception
     */
    private void getAttachFile4EachModel(ArrayList imageList,
                                         String modelName,
                                         String path)
            throws
            Exception
    {
        HashMap attachList = XMLUtils.readAttachList(xmlPath);

        ArrayList arrayList = null;
        if (attachList != null)
        {
            arrayList = (ArrayList) attachList.get(modelName);
        }

        HashMap arr = null;
        HashMap map = null;
        Object fileTypeID = null;
        Object filePath = null;

        if (arrayList != null)
        {
            for (int i = 0;
                 i < arrayList.size();
                 i++)
            {
                arr = (HashMap) arrayList.get(i);

                fileTypeID = arr.get("filetype.id");
                filePath = arr.get("path");

                map = new HashMap();
                map.put("md$filetype.id",
                        fileTypeID);
                map.put("md$description",
                        filePath);

                if (imageList == null)
                {
                    imageList = new ArrayList();
                }

                imageList.add(map);
            }
        }
    }

    /**
     * Transformation property에 정의된 확장자에 맞는 파일정보를 가져온다<br>
     *
     * @param modelName String : Model File 명
     * @param path String : Model File 경로
     * @throws Exception
     */
    private void getTransFile4EachModel(ArrayList imageList,
                                        String modelName,
                                        String path)
            throws
            Exception
    {
        HashMap transMap = getTransMap();

        if (transMap != null)
        {
            String typeName = null;
            String fileTypeID = null;

            HashMap formatMap = null;
            HashMap map = null;

            for (Iterator typeList = transMap.keySet().iterator();
                 typeList.hasNext(); )
            {
                typeName = (String) typeList.next();
                formatMap = (HashMap) transMap.get(typeName);

                for (Iterator formats = formatMap.keySet().iterator();
                     formats.hasNext(); )
                {
                    fileTypeID = (String) formats.next();

                    if (imageList == null)
                    {
                        imageList = new ArrayList();
                    }

                    map = new HashMap();
                    // The preview group uses "Preview" itself as the file type, while other groups
                    // use the format label. For example, model "bolt.prt" in folder P with preview
                    // on gives type Preview and file P + sp + "bolt.prt.jpg".
                    map.put("md$filetype.id",
                            typeName.equals("Preview") ? typeName : fileTypeID);

                    map.put("md$description",
                            path + CADConstant.sp + modelName +
                            "." + formatMap.get(fileTypeID));

                    imageList.add(map);
                }
            }
        }
    }

    /**
     * Model들의 Linkage정보를 구성한다<br>
     *
     * @throws Exception
     */
    private void linkModel()
            throws
            Exception
    {
        // File로 부터 구조정보를 읽어온다
        cadStructureMap = CADUtils.readXMLStructure("CAD",
                xmlPath);

        // No structure section means no links are touched.
        if (cadStructureMap == null)
        {
            return;
        }

        Iterator parentList = cadStructureMap.keySet().iterator();

        ArrayList childList = null;

        Node parentNode = null;
        Node childNode = null;

        NamedNodeMap parentAttrib = null;
        NamedNodeMap childAttrib = null;

        String parentOUID = null;
        String childOUID = null;

        ArrayList subList = null;
        String partNumber = null;

        ArrayList deletedModelList = new ArrayList();

        while (parentList.hasNext())
        {
            parentNode = (Node) parentList.next();
            childList = (ArrayList) cadStructureMap.get(parentNode);

            // A parent with no child list keeps its existing links.
            if (childList == null)
            {
                continue;
            }

            parentAttrib = parentNode.getAttributes();

            parentOUID = parentAttrib.getNamedItem(
                    "ouid").getNodeValue();
            subList = null;

            // Table의 정보
            if (parentOUID == null || parentOUID.equals("") ||
                parentOUID.equals("null") || parentOUID.equals("NEW"))
            {
                partNumber = parentAttrib.getNamedItem("name").
                             getNodeValue();
                parentOUID = searchSelectedModelOuid(partNumber);
            }

            if (parentOUID != null && !parentOUID.equals("") && !parentOUID.equals("null") && !parentOUID.equals("NEW"))
            {
                try
                {
                    subList = dos.listLinkForCADIntegration(parentOUID);
                }
                catch (IIPRequestException ex)
                {
                    // If the current links cannot be listed, the parent is treated as having none,
                    // so nothing is unlinked first.
                    subList = null;
                }
                // The full unlink runs once per parent ouid, even when several structure nodes
                // carry the same ouid. A later node for that parent keeps the listed links in
                // subList, so children it repeats are unlinked and linked again.
                if (!deletedModelList.contains(parentOUID))
                {
                    deletedModelList.add(parentOUID);
                    // 모든 링크를 끊는다
                    unlinkModel(parentOUID,
                                subList);
                    subList = null;
                }

                if (subList == null)
                {
                    subList = new ArrayList();
                }

                String count = null;
                for (int j = 0;
                     j < childList.size();
                     j++)
                {
                    childNode = (Node) childList.get(j);
                    childAttrib = childNode.getAttributes();

                    childOUID = childAttrib.getNamedItem(
                            "ouid").getNodeValue();

                    if (childOUID == null || childOUID.equals("") ||
                        childOUID.equals("null") || childOUID.equals("NEW"))
                    {
                        partNumber = childAttrib.getNamedItem("name").
                                     getNodeValue();
                        childOUID = searchSelectedModelOuid(partNumber);
                    }

                    // A child that still has no ouid, for example one skipped in uploadModel, gets
                    // no link.
                    if (childOUID == null || childOUID.equals("") ||
                        childOUID.equals("null") || childOUID.equals("NEW"))
                    {
                        continue;
                    }

                    // 중복될 경우는 unlink후 다시 link
                    if (subList.contains(childOUID))
                    {
                        dos.unlink(parentOUID,
                                   childOUID);

                    }

                    count = childAttrib.getNamedItem(
                            "count").getNodeValue();

                    // Count가 없거나 1보다 작으면 Default를 1로 한다
                    if (count == null || count.equals("") ||
                        count.equals("null") || childOUID.equals("NEW") || 
                        Integer.parseInt(count) < 1 )
                    {
                        count = "1";
                    }
                    DOSChangeable changeable = new DOSChangeable();
                    // The link object uses the configured product-structure class, looked up by
                    // name in infoModel's package for every link.
                    changeable.setClassOuid((String) dos.getClassWithName(infoModel.getPackageOuid(), 
                            cad.cii.getPSClassName()).get("ouid"));
                    changeable.put("Quantity", count);
                    dos.link(parentOUID,
                            childOUID,
                            changeable);

                    subList.add(childOUID);
                }
            }
        }
    }

    /**
     * 해당 Model의 LinkList를 모두 끊는다<br>
     *
     * @param parentOUID String
     * @param subList ArrayList
     * @throws Exception
     */
    private void unlinkModel(String parentOUID,
                             ArrayList subList)
            throws Exception
    {
        if (subList == null)
        {
            return;
        }

        for (int i = 0;
             i < subList.size();
             i++)
        {
            dos.unlink(parentOUID,
                       (String) subList.get(i));
        }

    }

    /**
     * Returns the "ouid" of the first infoModel row whose "name" equals partNumber, or null when
     * partNumber is blank or "null" or no row matches. For example, rows [bolt:o1, nut:o2] give
     * "o2" for "nut".
     */
    private String searchSelectedModelOuid(String partNumber)
    {
        if (partNumber == null || partNumber.equals("") ||
            partNumber.equals("null"))
        {
            return null;
        }

        String ouid = null;
        String partNum = null;

        for (int i = 0;
             i < infoModel.getRowCount();
             i++)
        {
            partNum = (String) infoModel.getValue(i,
                    "name");
            if (partNumber.equals(partNum))
            {
                ouid = (String) infoModel.getValue(i,
                        "ouid");
                break;
            }
        }

        return ouid;
    }

    /**
     *  선택한 ClassModel의 Model을 Server에 등록한다<br>
     *
     * @param cm ClassModel
     * @param classOuid String
     * @return ouid String
     * @throws Exception
     */
    private String addModel(ClassModel cm,
                            String classOuid)
            throws Exception
    {
        String ouid = null;
        Object ret = null;

        FieldModel[] fields = cm.getFields();
        Object value = null;

        DOSChangeable changeable = new DOSChangeable();
        changeable.setClassOuid(classOuid);

        for (int j = 0;
             j < fields.length;
             j++)
        {
            value = fields[j].getValue();
            if (fields[j].isCustomMake())
            {
                continue;
            }

            if (value != null && !value.equals("") && !value.equals("null"))
            {
                changeable.put(fields[j].getName(),
                               value);
            }

        }

        ret = Utils.executeScriptFile(dos.getEventName(
                classOuid,
                "add.before"),
                                      DynaMOAD.dss,
                                      changeable);

        if (!(ret instanceof Boolean) || Utils.getBoolean((Boolean) ret))
        {
            ouid = dos.add(changeable);
            Utils.executeScriptFile(dos.getEventName(
                    classOuid,
                    "add.after"),
                                    DynaMOAD.dss,
                                    ouid);

        }
        else
        {
            ouid = null;
        }
        return ouid;
    }

    /**
     * Loads the server object and overlays the row's non-custom, non-empty values, leaving out
     * md$mdate and md$cdate. It writes only when the first listed file carries a checked-out date
     * and the object reports a change. An "update.before" result of Boolean false skips the write,
     * but "update.after" runs either way. Returns whether an update was attempted.
     */
    private boolean updateModel(ClassModel cm)
            throws Exception
    {
        boolean canUpdate = false;
        String ouid = (String) cm.getValue("ouid");

        Object ret = null;

        FieldModel[] fields = cm.getFields();
        Object changedValue = null;

        DOSChangeable changeable = dos.get(ouid);

        String name = null;

        for (int j = 0;
             j < fields.length;
             j++)
        {
            changedValue = fields[j].getValue();
            name = fields[j].getName();
            if (fields[j].isCustomMake())
            {
                continue;
            }
            else if (changedValue == null || changedValue.equals("") ||
                     changedValue.equals("null") ||
                     (name != null && (name.equals("md$mdate") ||
                                       name.equals("md$cdate"))))
            {
                continue;
            }

            changeable.put(fields[j].getName(),
                           changedValue);
        }

        HashMap vMap = null;
        ArrayList vList = dos.listFile(ouid);
        // Only the first file of the object decides whether the update may run.
        vMap = (HashMap) vList.get(0);

        String modDate = (String) vMap.get("md$checkedout.date");

        if (!Utils.isNullString(modDate))
        {
            canUpdate = changeable.isChanged();
            if (canUpdate)
            {
                ret = Utils.executeScriptFile(dos.getEventName(changeable.
                        getClassOuid(),
                        "update.before"),
                                              DynaMOAD.dss,
                                              ouid);

                if (!(ret instanceof Boolean) || Utils.getBoolean((Boolean) ret))
                {
                    dos.set(changeable);
                }

                Utils.executeScriptFile(dos.getEventName(changeable.getClassOuid(),
                        "update.after"),
                                        DynaMOAD.dss,
                                        ouid);

            }
        }
        return canUpdate;
    }

    /**
     * @param map HashMap
     * @return boolean File Check-in 처리
     */
    final boolean processCheckIn(HashMap map)
    {
        try
        {
            Object result = Utils.executeScriptFile(dos.getEventName(dos.
                    getClassOuid((String) map.get("md$ouid")),
                    "file.checkin.before"),
                                                    DynaMOAD.dss,
                                                    map);

            if (result instanceof Boolean && !Utils.getBoolean((Boolean) result))
            {
                return false;

            }
            else
            {
                dos.checkinFile((String) map.get(
                        "md$ouid"),
                                map);

            }
            Utils.executeScriptFile(dos.getEventName(dos.getClassOuid((String)
                    map.get("md$ouid")),
                    "file.checkin.after"),
                                    DynaMOAD.dss,
                                    map);
        }
        catch (IIPRequestException ex)
        {
            if (aclCheckList == null)
            {
                aclCheckList = new ArrayList();
            }
            String name = (String) map.get("md$description");
            if (!aclCheckList.contains(name))
            {
                aclCheckList.add(name);
            }
            return false;
        }

        return true;
    }

    /**
     * ArrayList c : 이 list에 있는 화일을 서버에 전송한다.
     */

    public void upload(ArrayList c,
                       FileTransferCallback ftc)
    {
        this._ftc = ftc;
        this._uploadFileList = c;

        SwingWorker worker = new SwingWorker()
        {
            // 파일 전송에 사용
            private HashMap fileInfoMap = null;

            private String serverPath = null;

            private String clientPath = null;

            // These initialisers run when the worker object is built, so the worker keeps the list
            // that was passed in even after the outer field is cleared.
            ArrayList uploadFileList = _uploadFileList;

            FileTransferCallback ftc = _ftc;

            public Object construct()
            {

                for (int i = 0;
                     i < uploadFileList.size();
                     i++)
                {
                    fileInfoMap = (HashMap) uploadFileList.get(i);

                    serverPath = (String) fileInfoMap.get(
                            "md$path"); // 형상관리 경로
                    clientPath = (String) fileInfoMap.get(
                            "md$description"); // 작업경로

                    // A file whose upload fails is listed in aclCheckList, as a failed checkin
                    // is, and is not checked in; the files after it still go.
                    try
                    {
                        DynaMOAD.dss.uploadFile(serverPath,
                                                clientPath,
                                                ftc);
                    }
                    catch (IIPRequestException ex)
                    {
                        ex.printStackTrace(System.out);
                        if (aclCheckList == null)
                        {
                            aclCheckList = new ArrayList();
                        }
                        aclCheckList.add(clientPath);
                        continue;
                    }

                    // version up 대상 파일은 checkin 처리한다
                    if (fileInfoMap.containsKey("do.versionup"))
                    {
                        // Only entries carrying do.versionup, which are existing files, are
                        // checked in; new file slots are just uploaded.
                        processCheckIn(fileInfoMap);

                    }

                }

                return null;
            }

            public void finished()
            {
                ftd.setVisible(false);
                ftd.dispose();

                String message = null;
                String messageDescription = null;
                int btn = 1;

                // The error message is shown when nothing was queued or when every queued file
                // failed its upload or checkin. For example, 2 queued and 2 failed gives the
                // error, while 2 queued and 1 failed lists the failed path. btn 0 is used only for
                // the error.
                if (uploadFileList == null || uploadFileList.size() == 0 ||
                    ((aclCheckList != null) &&
                     uploadFileList.size() - aclCheckList.size() == 0))
                {
                    message = DynaMOAD.getMSRString("CDMS_E_5010",
                            "File not found for Save",
                            0);
                    btn = 0;
                }
                else
                {
                    // With failures present, each failed entry appears on its own line under the
                    // "not saved" heading.
                    if (aclCheckList == null)
                    {
                        message = DynaMOAD.getMSRString("CDMS_J_1201",
                                "Save completed",
                                0);
                    }
                    else
                    {
                        message = DynaMOAD.getMSRString("CDMS_J_1202",
                                "The model exist that was not saved",
                                0);
                        StringBuffer description = new StringBuffer();
                        for (int i = 0;
                             i < aclCheckList.size();
                             i++)
                        {
                            description.append(aclCheckList.get(i)).append("\n");
                        }
                        messageDescription = description.toString();

                    }
                }

                // For each listed ouid, cancels the checkout of its assembly, part and drawing
                // files, passing a copy of seven of the listing's keys. Errors are printed and the
                // loop goes on.
                if (deleteList != null)
                {
                    String ouid = null;
                    ArrayList arr = null;
                    HashMap map = null;
                    HashMap uploadMap = null;
                    Object _type = null;
                    for (int j = 0;
                         j < deleteList.size();
                         j++)
                    {
                        ouid = (String) deleteList.get(j);
                        if (ouid == null || ouid.equals(""))
                        {
                            continue;
                        }

                        try
                        {
                            arr = dos.listFile(ouid);
                            for (int i = 0;
                                 arr != null && i < arr.size();
                                 i++)
                            {
                                map = (HashMap) arr.get(i);
                                _type = map.get(
                                        "md$filetype.id");

                                if (_type == null || _type.equals(""))
                                {
                                    continue;
                                }

                                if (_type.equals(cad.cii.getAssemblyID()) ||
                                    _type.equals(cad.cii.getPartID()) ||
                                    _type.equals(cad.cii.getDrawingID()))
                                {
                                    uploadMap = new HashMap();
                                    uploadMap.put("md$ouid",
                                            map.get("md$ouid"));
                                    uploadMap.put("md$version",
                                            map.get("md$version"));
                                    uploadMap.put("md$path",
                                            map.get("md$path"));
                                    uploadMap.put("md$filetype.id",
                                            map.get("md$filetype.id"));
                                    uploadMap.put("md$description",
                                            map.get("md$description"));
                                    uploadMap.put("md$filetype.description",
                                            map.get("md$filetype.description"));
                                    uploadMap.put("md$index",
                                            map.get("md$index"));
                                    dos.cancelCheckoutFile((String) uploadMap.get(
                                            "md$ouid"),
                                            uploadMap);

                                }
                            }

                        }
                        catch (IIPRequestException ex)
                        {
                            ex.printStackTrace(System.out);
                        }
                    }
                }

                DynaOptionPane.showDynaMessageDialog(SaveModel.this,
                                                     message,
                                                     messageDescription,
                                                     "Message",
                                                     btn);
                // The save window closes after the result message, whatever the outcome.
                dispose();

            }
        };
        worker.start();
    }

    /**
     * 본 Class의 내부에서만 사용되는 FileTransferCallback 구현
     */
    private class FileCallBack
            implements
            FileTransferCallback
    {
        public void transferBytes(int size)
        {
            ftd.addSize(size);
        }
    }

    /**
     * Scrollable table of the save rows. Its own class model holds only the columns chosen for
     * display and is filled from infoModel by refreshTable at the same row indices. A double-click
     * forwards to the frame's open button.
     */
    static class SaveInfoTable
            extends JScrollPane
    {
        private CADForCDMS cad;

        private String classOuid;

        private ClassModel classModel;

        /**
         * The frame's row model, set at construction and replaced through setInfoModel;
         * refreshTable reads from it.
         */
        private ClassModel infoModel;

        private DynaTable table;

        /**
         * Back-reference used for the double-click and for the dos member in
         * makeDefaultFieldTable.
         */
        final SaveModel saveModel;

        public SaveInfoTable(SaveModel saveModel, CADForCDMS cad,
                             String classOuid,
                             ClassModel infoModel)
                throws
                Exception
        {
            super();
            this.saveModel = saveModel;
            this.cad = cad;
            this.classOuid = classOuid;
            this.infoModel = infoModel;

            // Columns must exist before refreshTable copies values into them, so the table is
            // built first.
            initialize();
            refreshTable();
        }

        private void initialize()
                throws Exception
        {
            setViewportView(getTable());
        }

        private DynaTable getTable()
                throws
                Exception
        {
            if (table == null)
            {
                table = new DynaTable();
                table.setClassModel(getClassModel());

                // table is already assigned here, so this getter call returns the same instance.
                getTable().addMouseListener(new MouseAdapter()
                {
                    public void mouseClicked(MouseEvent e)
                    {
                        // A double-click acts like pressing the open button on the selected row.
                        if (e.getClickCount() == 2)
                        {
                            saveModel.getOpenButton().doClick();
                        }
                    }
                });

            }
            return table;
        }

        /**
         * Builds the column set once. Columns come from the user's saved result-field node, for
         * example "::/WORKSPACE/u1/RESULTFIELD/c9" for user u1 and class c9, or from the class's
         * default visible fields when that node lists nothing. A null result leaves classModel
         * unset, so the next call tries again.
         */
        private ClassModel getClassModel()
                throws
                Exception
        {
            if (classModel == null)
            {
                classModel = new ClassModel();

                String userID = (String) cad.getSession().getProperty("dynapdm.user.id");

                String base = "::/WORKSPACE/" + userID +
                              "/RESULTFIELD/" +
                              classOuid;
                ArrayList fields = null;
                Object obj = null;
                int fieldSize = 0;
                fields = DynaMOAD.nds.getChildNodeList(base);

                if (fields == null)
                {
                    fields = makeDefaultFieldTable();
                }

                if (fields == null)
                {
                    return null;
                }

                fieldSize = fields.size();
                FieldModel[] fieldModel = new FieldModel[fieldSize];
                Object arr = null;

                for (int i = 0;
                     i < fieldSize;
                     i++)
                {
                    obj = fields.get(i);

                    fieldModel[i] = new FieldModel();
                    // A child is either a field definition itself or a node name whose stored
                    // value, under base plus "/" plus the name, is a field ouid that is then
                    // looked up on the server.
                    if (obj instanceof DOSChangeable)
                    {
                        fieldModel[i].setFieldAddtribute((DOSChangeable) obj);
                    }
                    else
                    {
                        arr = DynaMOAD.nds.getValue(new StringBuffer(base).append(
                                "/").
                                append(obj).toString());

                        fieldModel[i].setFieldAddtribute(
                                DynaMOAD.dos.getField((String) arr));
                    }
                }

                classModel.addField(fieldModel);

            }

            return classModel;
        }

        /**
         * Returns the class's default fields, sorted, keeping only those whose "is.visible" flag
         * is true; returns null when the class has no defaults.
         */
        private ArrayList makeDefaultFieldTable()
                throws
                Exception
        {
            ArrayList fields = CADUtils.getDefaultFieldList(saveModel.dos,
                    classOuid);
            if (fields == null)
            {
                return null;
            }

            Utils.sort(fields);

            if (fields != null)
            {

                DOSChangeable changeable = null;
                ArrayList newFields = new ArrayList();

                for (int i = 0;
                     i < fields.size();
                     i++)
                {
                    changeable = (DOSChangeable) fields.get(i);
                    if (Utils.getBoolean((Boolean) changeable.get("is.visible")))
                    {
                        newFields.add(changeable);
                    }
                }

                return newFields;
            }

            return null;
        }

        /**
         * Table 을 갱신한다.
         *
         * @throws Exception
         */
        private void refreshTable()
                throws Exception
        {
            if (infoModel == null)
            {
                return;
            }

            FieldModel[] ifields = infoModel.getFields();

            ClassModel cm = getTable().getClassModel();

            FieldModel field = null;
            String name = null;

            cm.removeAllRow();
            getTable().removeAll();

            int rowCount = infoModel.getRowCount();
            int iColCount = 0;

            // List에 있는 정보를 Struct에 해당되는 정보로 홀더를 만들고
            for (int i = 0;
                 i < rowCount;
                 i++)
            {
                iColCount = ifields.length;
                for (int j = 0;
                     j < iColCount;
                     j++)
                {
                    name = ifields[j].getName();
                    field = cm.getField(name);

                    if (field != null)
                    {
                        cm.setValue(infoModel.getValue(i,
                                name),
                                    i,
                                    name);
                    }
                }

            }
            getTable().refresh();
        }

        /**
         * Only swaps the reference; the caller must call refreshTable afterwards for the display
         * to change.
         */
        public void setInfoModel(ClassModel classModel)
        {
            this.infoModel = classModel;
        }

        /**
         * The index is valid for infoModel too, because refreshTable keeps the same row order; -1
         * means no selection.
         */
        public int getSelectedRow()
                throws Exception
        {
            return getTable().getSelectedRow();
        }

    }

}
