/*
 * Runs the key-in round trip between the model list shown for one EC and the CAD client. Confirm
 * collects the checked model ouids and adds every model reachable through CAD links. It then
 * downloads their attached files into the tmp folder under user.dir, writes KeyInSetting.xml and
 * KeyInData.xml there, and asks CAD to run ecKeyInModel. CAD answers through returnFromCAD with an
 * attach-list path, and uploadFile turns that into version-up or new-attachment uploads; after
 * them the EC key-in is recorded and tmp is emptied. Both transfers run in SwingWorkers that read
 * handoff fields set just before they start, and both report bytes through FileCallBack to one
 * shared FileTransferDialog. KeyInSetting builds and caches the DynaSets that describe the key-in
 * tables and the XML contents.
 */
package dyna.CADIntegration.ui.ec;

import com.jgoodies.swing.ExtLabel;
import com.jgoodies.swing.util.ToolBarButton;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.SeqHashMap;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.socket.ReturnImpl;
import dyna.CADIntegration.ui.component.DynaCADFrame;
import dyna.CADIntegration.ui.component.swing.DynaButton;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.CADIntegration.ui.component.swing.FileTransferDialog;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.CADIntegration.xml.XMLUtils;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.framework.service.dss.FileTransferCallback;
import dyna.uic.SwingWorker;
import dyna.uic.UIUtils;
import dyna.util.Utils;
import dyna.v3.dao.DynaCell;
import dyna.v3.dao.DynaSet;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The ReturnImpl side of this frame is returnFromCAD, which CAD calls after ecKeyInModel has
 * finished. The download half and the upload half of the key-in only meet through that callback
 * and through the tmp folder they share.
 */
public class ModelListOfECFrame extends DynaCADFrame implements ReturnImpl {
    /**
     * Ouid of the EC being keyed in. It is passed to the list panel, used to list the EC's
     * workflow processes and to read its field values, and it is written with the CAD id into
     * eckeyin_list at the end.
     */
    private String ecouid;

    /**
     * Class model handed unchanged to ModelListOfECPanel, which builds the table whose checked
     * rows become the key-in list.
     */
    private ClassModel model;

    private DynaToolBar toolBar;

    private DynaButton confirmButton;

    private JButton exitButton;

    private ModelListOfECPanel panel;

    /**
     * Fixed text shown in the status bar that initialize builds below the list.
     */
    private JLabel statusField = new ExtLabel("Copyright (c) 2003-2006, Sample Vendor Co.", true);

    /**
     * Progress dialog shared by download and upload. It is created lazily in fileDownAction or
     * uploadFile, fed by FileCallBack, and hidden and disposed in each worker's finished step. A
     * disposed dialog is kept and shown again by the next transfer.
     */
    FileTransferDialog ftd;

    /**
     * Handoff fields: download and upload set them just before building their SwingWorker, and the
     * worker copies the references into its own fields when it is constructed. A later call that
     * reassigns these fields therefore does not change the lists of a worker that is already
     * running.
     */
    FileTransferCallback _ftc;

    ArrayList _downloadFileList;

    ArrayList _keyInList;

    ArrayList _uploadFileList;

    /**
     * Lazily created through getSetting, so one KeyInSetting and its cached DynaSets live as long
     * as this frame; every filler must clear old rows first.
     */
    private KeyInSetting setting;

    /**
     * Errors from building or sizing the frame are shown in an error dialog and not rethrown, so
     * the caller still gets the frame object.
     */
    public ModelListOfECFrame(Window parent, CADForCDMS cad, String ecouid, ClassModel model) throws Exception {
        super(parent, cad);

        this.ecouid = ecouid;
        this.model = model;
        try {
            initialize();
            initializeSize();
        } catch (Exception e) {
            DynaOptionPane.showDynaMessageDialog(this, e.getLocalizedMessage(), e, "ERROR",
                    JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Border layout with the toolbar at the top, the model list in the centre and the status bar
     * at the bottom.
     */
    private void initialize() throws Exception {
        JPanel pane = (JPanel) getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(getToolBar(), BorderLayout.NORTH);
        pane.add(getListPanel(), BorderLayout.CENTER);
        pane.add(DynaMOAD.buildStatusBar(statusField), BorderLayout.SOUTH);
    }

    /**
     * The glue between the two buttons takes the spare width, which keeps Confirm at the left end
     * and Exit at the right end of the toolbar.
     */
    private DynaToolBar getToolBar() {
        if (toolBar == null) {
            toolBar = new DynaToolBar();
            toolBar.add(getConfirmButton());
            toolBar.add(Box.createHorizontalGlue());
            toolBar.add(getExitButton());
        }
        return toolBar;
    }

    /**
     * Confirm starts invokeKeyIn on the event thread. Any exception from the file listing, the
     * folder creation or the dialog setup is printed to standard output only, and the frame stays
     * open so the user can try again.
     */
    private DynaButton getConfirmButton() {
        if (confirmButton == null) {
            confirmButton = new DynaButton();
            confirmButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/ok_st_obj.gif")));
            // confirmButton is already assigned at this point, so the getter returns the same
            // button and does not build a second one.
            getConfirmButton().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    try {
                        invokeKeyIn();
                    } catch (Exception ex) {
                        ex.printStackTrace(System.out);
                    }
                }
            });
        }

        return confirmButton;
    }

    private JButton getExitButton() {
        if (exitButton == null) {
            exitButton = new ToolBarButton(new ImageIcon(getClass().getResource("/icons/Exit.gif")));
            exitButton.setToolTipText(DynaMOAD.getMSRString("CDMS_J_0001", "Exit", 0));

            // exitButton is already assigned, so this getter call returns the same button;
            // pressing it only disposes the frame and leaves tmp untouched.
            getExitButton().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    dispose();
                }
            });
        }

        return exitButton;
    }

    /**
     * Built once; getKeyInModelList reads the checked rows from this panel's table model.
     */
    private ModelListOfECPanel getListPanel() throws Exception {
        if (panel == null) {
            panel = new ModelListOfECPanel(cad, ecouid, model);
        }
        return panel;
    }

    public String getObjectID() {
        return "dynapdm.cdms.search";
    }

    /**
     * pack sizes the frame to its contents first, and the frame is then centred on the screen. For
     * a 1920x1080 screen and an 800x600 frame the location is (960-400, 540-300) = (560, 240).
     */
    public void initializeSize() {
        pack();

        Dimension di = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension di2 = getSize();
        setLocation(di.width / 2 - di2.width / 2, di.height / 2 - di2.height / 2);
    }

    public void removeSessionObject() {
    }

    /**
     * The three steps depend on each other: the checked ouids feed the link expansion, and
     * fileDownAction needs both the expanded list, to fetch files, and the checked list, to hand
     * to the download worker for the XML.
     */
    private void invokeKeyIn() throws Exception {

        ArrayList keyInList = getKeyInModelList();

        ArrayList downloadList = getDownloadList(keyInList);
        fileDownAction(downloadList, keyInList);
    }

    // 取下载model List(含子model）
    private ArrayList getDownloadList(ArrayList keyInList) throws Exception {
        // Builds the selected models plus every model reachable through CAD links, depth first.
        // The contains checks drop duplicates and also end the recursion on cyclic links. For
        // example, with selected [A, B], A linking to C and C linking back to A, the result is [A,
        // C, B]. With no checked row (a null list) the result is empty, and nothing is downloaded.
        ArrayList downloadList = new ArrayList();
        String ouid = null;

        for (int i = 0; keyInList != null && i < keyInList.size(); i++) {
            ouid = (String) keyInList.get(i);
            if (!downloadList.contains(ouid)) {
                downloadList.add(ouid);
                insertDownloadList(ouid, downloadList);
            }
        }

        return downloadList;
    }

    /**
     * Depth-first walk over CADUtils.listAllLinkForCADIntegration. The recursion is as deep as the
     * longest chain of new links, and a null link list simply ends that branch.
     */
    private void insertDownloadList(String ouid, ArrayList list) throws Exception {
        ArrayList temp = CADUtils.listAllLinkForCADIntegration(ouid);

        String ouid2 = null;
        if (temp != null) {
            for (int i = 0; i < temp.size(); i++) {
                ouid2 = (String) temp.get(i);
                // The ouid is added before recursing into it, so a cycle that leads back to it
                // stops at this contains check instead of looping.
                if (!list.contains(ouid2)) {
                    list.add(ouid2);
                    insertDownloadList(ouid2, list);
                }
            }
        }
    }

    /**
     * Returns null, not an empty list, when the table has no rows or no row is checked. Every
     * row's isDown value must be a non-null Boolean because it is cast and unboxed directly; ouids
     * are returned in row order.
     */
    private ArrayList getKeyInModelList() throws Exception {
        ArrayList dataList = null;

        int rowCount = 0;
        ClassModel tModel = getListPanel().getTable().getClassModel();
        if (tModel.getRowCount() > 0) {
            for (int i = 0; i < tModel.getRowCount(); i++) {
                if (((Boolean) tModel.getValue(i, "isDown")).booleanValue()) {
                    if (dataList == null) {
                        dataList = new ArrayList();
                    }
                    dataList.add(tModel.getValue(i, "ouid"));
                }
            }
        }
        return dataList;
    }

    /**
     * 模型下载List 作业
     *
     * @param dataList 下载的模型list
     * @param kList    Key-In的模型list
     */
    private void fileDownAction(ArrayList dataList, ArrayList kList) throws Exception {
        ArrayList temp = null;
        ArrayList tempFileList = null;
        ArrayList downloadList = null;
        String ouid = null;
        File f = null;
        HashMap m = null;
        String destPath = null;
        DOSChangeable cModel = null;
        long fileSize = -1;
        int size = -1;

        // One callback serves the whole download; each byte count it receives goes to ftd.
        FileCallBack fc = new FileCallBack();

        // At this point destPath names the tmp folder itself; fLoc keeps that folder, and destPath
        // is reused below for each file's target.
        destPath = new StringBuffer(System.getProperty("user.dir")).append(CADConstant.sp).append("tmp").toString();
        File fLoc = new File(destPath);

        // The file maps of all models are gathered into one flat list, so files from linked models
        // are downloaded together with those of the checked ones.
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                ouid = (String) dataList.get(i);
                temp = DynaMOAD.dos.listFile(ouid);

                if (temp != null) {
                    if (tempFileList == null) {
                        tempFileList = new ArrayList();
                    }
                    for (int j = 0; j < temp.size(); j++) {
                        tempFileList.add((HashMap) temp.get(j));
                    }
                }
            }
        }

        if (tempFileList != null) {
            for (int i = 0; i < tempFileList.size(); i++) {
                m = (HashMap) tempFileList.get(i);
                // Only the name part of md$description is kept, so every file is placed directly
                // in tmp. For example, a description of ...\work\a\part.prt becomes
                // <user.dir>\tmp\part.prt.
                f = new File((String) m.get("md$description"));
                String temp2 = new StringBuffer().append(fLoc.getAbsolutePath()).append(CADConstant.sp)
                        .append(f.getName()).toString();

                if (temp2 != null) {
                    File tmp2 = new File(temp2);
                    try {
                        destPath = tmp2.getCanonicalPath();
                    } catch (IOException ex) {
                        ex.printStackTrace(System.out);
                    }
                } else {
                    destPath = "";
                }

                // Files without a server path are left out of the download and out of the size
                // total.
                if (Utils.isNullString(((String) m.get("md$path")))) {
                } else {
                    if (Utils.isNullString(destPath)) {
                        continue;
                    }
                    // The map's md$description is overwritten with the local target, and the
                    // download worker later reads it as the client path to write to.
                    m.put("md$description", destPath);
                    f = new File(destPath);
                    // A file already at the target is removed before the download writes there.
                    if (f.exists()) {
                        f.delete();
                    }

                    List pathList = Utils.tokenizeMessage("" + destPath, '\\');

                    String tmpPath = "";
                    for (int j = 0; j < pathList.size(); j++) {
                        if (j == (pathList.size() - 2)) {
                            tmpPath = new StringBuffer(tmpPath).append(pathList.get(j)).toString();
                        } else if (j == (pathList.size() - 1)) {
                        } else {
                            tmpPath = new StringBuffer(tmpPath).append(pathList.get(j)).append("\\").toString();
                        }

                        if (j == 0 || j == (pathList.size() - 1)) {
                            continue;
                        } else {
                            f = new File(tmpPath);
                            f.mkdir();
                        }
                    }

                    // The server-side size of each file is added to the total that the progress
                    // dialog receives as its maximum.
                    fileSize = DynaMOAD.dss.getFileSize(((String) m.get("md$path")));
                    size = size + (new Long(fileSize)).intValue();
                    if (downloadList == null) {
                        downloadList = new ArrayList();
                    }
                    downloadList.add(m);
                }
            }
            // 파일끌어 오는 부분.
            if (ftd == null) {
                if (owner instanceof Dialog) {
                    ftd = new FileTransferDialog((Dialog) owner, false);
                } else if (owner instanceof Frame) {
                    ftd = new FileTransferDialog((Frame) owner, false);
                } else {
                    ftd = new FileTransferDialog(new Frame(), false);
                }
            }
            UIUtils.setLocationRelativeTo(ftd, owner);
            ftd.setVisible(true);
            ftd.setMaximumSize(size);
            // Hands off to a SwingWorker. The XML writing and the CAD call happen in its finished
            // step, so nothing after this line may rely on the files being present.
            download(downloadList, fc, kList);
        }
    }

    /**
     * Builds the KeyInSetting on first use; every DynaSet accessor in this frame goes through this
     * getter.
     */
    private KeyInSetting getSetting() throws Exception {
        if (setting == null) {
            setting = new KeyInSetting();
        }
        return setting;
    }

    /**
     * The setting file is written first because its path is passed into the data file. The
     * returned path is that of KeyInData.xml, which is what CAD receives.
     */
    final String writeKeyInXML(ArrayList keyInList) throws Exception {
        String settingPath = writeKeyInSetting();

        return writeKeyInData(settingPath, keyInList);
    }

    /**
     * Gathers the three sets written into KeyInData.xml in tmp: the EC field rows, the approval
     * rows and the model rows. They are read in that order from the server before any file is
     * touched.
     */
    private String writeKeyInData(String settingPath, ArrayList keyInList) throws Exception {
        String rPath = new StringBuffer().append(System.getProperty("user.dir")).append(CADConstant.sp).append("tmp")
                .append(CADConstant.sp).append("KeyInData.xml").toString();

        DynaSet ecInfo = null;
        DynaSet ecList = null;
        DynaSet modelList = null;

        ecInfo = getECInformation();
        ecList = getProcessInfomation();
        modelList = getModelList(keyInList);

        File f = new File(rPath);
        // An old data file is removed only when it is a writable plain file; otherwise writeXML4EC
        // is still handed the same path.
        if (f.exists() && f.isFile() && f.canWrite()) {
            f.delete();
        }

        f = null;

        CADUtils.writeXML4EC("ECO", ecInfo, ecList, modelList, settingPath, rPath);

        return rPath;
    }

    /**
     * One row per checked model; the linked models that were downloaded with them get no row.
     * Every row's path cell is the tmp folder where fileDownAction put the files. keyInList is
     * non-null here because the download worker only writes XML after at least one file was found
     * for the checked models.
     */
    private DynaSet getModelList(ArrayList keyInList) throws Exception {

        String tmpPath = new StringBuffer().append(System.getProperty("user.dir")).append(CADConstant.sp).append("tmp")
                .toString();

        DynaSet tModelList = null;
        DynaCell[] cells = null;
        DOSChangeable cModel = null;
        String ouid = null;

        String cellName = null;
        String valueType = null;
        Object value = null;

        // Each cell's value is read from the model by the cell's column name and stored under the
        // cell's name, as with the version cell, which reads vf$version and stores it as version.
        tModelList = getSetting().getModelListSet();
        cells = tModelList.getCells();
        // The model list set is cached in KeyInSetting, so old rows are removed before refilling.
        tModelList.removeAllData();

        for (int i = 0; i < keyInList.size(); i++) {
            tModelList.insertRow();
            ouid = (String) keyInList.get(i);
            cModel = DynaMOAD.dos.get(ouid);

            for (int j = 0; j < cells.length; j++) {
                cellName = cells[j].getName();
                valueType = cells[j].getType();
                value = cModel.get(cells[j].getColumnName());

                // Normal cells copy the model value. Any other cell type treats the value as a
                // code item ouid and stores that item's "name"; an empty or null code is stored
                // as "" (a part or an assembly has no drawing size or scale).
                if (valueType.equals(DynaCell.NORMAL_TYPE)) {
                    tModelList.setVariable(i, value, cellName);
                } else {
                    value = Utils.isNullString((String) value) ? "" : DynaMOAD.dos.getCodeItem((String) value).get("name");
                    tModelList.setVariable(i, value, cellName);
                }
            }
            tModelList.setVariable(i, tmpPath, "path");
        }

        return tModelList;

    }

    /**
     * EC 결재 이력으로 approval DynaSet을 만든다.
     */
    private DynaSet getProcessInfomation() throws Exception {
        // One approval row per history entry. The "name" column holds the entry key ("CREATE" or
        // the step identifier), and the other columns come from the entry's keys. Row order
        // follows HashMap iteration. An EC without an approval history gets no rows.
        HashMap cProcessData = null;
        DynaSet tProcess = null;
        int index = -1;

        String ouid = null;
        HashMap cData = null;

        cProcessData = getProcessData();
        tProcess = getSetting().getApprovalSet();
        // The approval set is cached in KeyInSetting, so old rows are removed before refilling.
        tProcess.removeAllData();
        if (cProcessData == null) {
            return tProcess;
        }

        for (Iterator iter = cProcessData.keySet().iterator(); iter.hasNext(); ) {
            ouid = (String) iter.next();
            cData = (HashMap) cProcessData.get(ouid);

            tProcess.insertRow();
            // index starts at -1 and is raised once per inserted row, so row i of the set matches
            // the i-th history entry.
            index++;

            tProcess.setVariable(index, ouid, "name");
            String name = null;
            for (Iterator iterData = cData.keySet().iterator(); iterData.hasNext(); ) {
                name = (String) iterData.next();
                tProcess.setVariable(index, cData.get(name), name);
            }

            tProcess.setVariable(getSignPath((String) cData.get("userID")), "signPath");
        }

        return tProcess;

    }

    private String getSignPath(String tuseid) throws Exception {

        return "";
    }

    /**
     * Builds a map from history key to a map with userID, userName and date. Only the last process
     * listed for the EC is used, and only when its identifier is EOAPR and it has participants. In
     * every other case null is returned, and with no process at all a warning is also printed to
     * standard error.
     */
    private HashMap getProcessData() throws Exception {
        DOSChangeable process = null;
        HashMap result = null;
        int index = -1;
        ArrayList tempProcess = null;
        tempProcess = DynaMOAD.wfm.listProcessByObject(ecouid);

        if (!Utils.isNullArrayList(tempProcess)) {
            String name = null;
            String date = null;
            String userID = null;
            String userName = null;
            String identifier = null;
            ArrayList unitProcess = null;
            DOSChangeable tProcess = null;
            DOSChangeable unit = null;

            String unitIdentifier = null;
            String unitIds = null;
            String unitUserName = null;
            String unituserId = null;
            String unitDate = null;

            // prepare to approval
            index = tempProcess.size() - 1;
            process = (DOSChangeable) tempProcess.get(index);

            process = (DOSChangeable) tempProcess.get(index);
            name = (String) process.get("identifier");
            String puid = (String) process.get("ouid");
            String history = (String) process.get("name$responsible");

            if (name.equals("EOAPR")) {
                unitProcess = DynaMOAD.wfm.getListOfAllParticipantsOfProcess(puid);
                if (!Utils.isNullArrayList(unitProcess)) {
                    HashMap history0 = new HashMap();

                    // The responsible text must hold the user ID between the first '(' and the
                    // first ')'. For example, Name (u01) gives u01, which is then looked up for
                    // the user's name.
                    int fIndex = history.indexOf('(');
                    int lIndex = history.indexOf(')');
                    userID = history.substring(fIndex + 1, lIndex);
                    userName = (String) DynaMOAD.aus.getUser(userID).get("name");

                    history0.put("userID", userID);
                    history0.put("userName", userName);

                    date = (String) process.get("time.started");
                    // Only the first ten characters of time.started are kept as the CREATE date.
                    history0.put("date", date.substring(0, 10));

                    if (result == null) {
                        result = new HashMap();
                    }

                    result.put("CREATE", history0);

                    for (int j = 0; j < unitProcess.size(); j++) {
                        unit = (DOSChangeable) unitProcess.get(j);

                        unitIdentifier = (String) unit.get("identifier");

                        unituserId = (String) unit.get("performer");

                        // Only participants whose identifier starts with APPROVAL or REVIEW become
                        // history entries; any other step is ignored.
                        if ((unitIdentifier.startsWith("APPROVAL")) || unitIdentifier.startsWith("REVIEW")) {
                            // A step with no performer or not yet closed keeps its identifier and
                            // performer but gets a null user name, so only closed steps carry a
                            // signer's name.
                            if ((Utils.isNullString(unituserId))
                                    || (Utils.isNullString((String) unit.get("time.closed")))) {
                                unitUserName = null;
                            } else {

                                unitUserName = (String) DynaMOAD.aus.getUser(unituserId).get("name");
                            }

                            history0 = null;

                            history0 = new HashMap();

                            history0.put("userID", unituserId);
                            history0.put("userName", unitUserName);
                            history0.put("date", (String) unit.get("time.closed"));
                            // Entries are keyed by step identifier, so a later participant with
                            // the same identifier replaces the earlier one.
                            result.put(unitIdentifier, history0);

                        }
                    }
                }
            }
        } else {
            System.err.println(DynaMOAD.getMSRString("WRD_0005", "warning", 3));
        }
        return result;
    }

    /**
     * Fills the cached EC set with one row per field of the key-in layout. Each row copies the
     * layout columns, finds the EC class field whose name equals the layout's fname, and stores
     * the EC's value for it under value. When the class field's type byte is 24, the stored value
     * is the name of the code item whose ouid the EC holds, and an empty code gives "".
     */
    private DynaSet getECInformation() throws Exception {
        DynaSet rDS = null;
        DynaSet result = null;

        ArrayList fields = null;

        fields = getFieldList("KTYP000003", "TTYP000001");
        result = getSetting().getECSet();

        if (fields != null) {

            result.removeAllData();

            DOSChangeable cF = DynaMOAD.dos.get(ecouid);
            // The EC's class fields are listed once and then searched by name for every layout
            // row, stopping at the first match.
            ArrayList fList = DynaMOAD.dos.listFieldInClass(cF.getClassOuid());
            HashMap field = null;
            DOSChangeable cFT = null;

            Object value = null;
            int type = 0;
            String temp = null;

            for (int i = 0; i < fields.size(); i++) {
                result.insertRow();
                field = (HashMap) fields.get(i);

                if (cF == null) {
                    return null;
                }

                for (Iterator keys = field.keySet().iterator(); keys.hasNext(); ) {
                    String key = (String) keys.next();
                    result.setVariable(i, field.get(key), key);
                }

                cFT = null;

                for (Iterator iter = fList.iterator(); iter.hasNext(); ) {
                    cFT = (DOSChangeable) iter.next();
                    temp = (String) cFT.get("name");
                    if (temp.equals((String) field.get("fname"))) {
                        type = ((Byte) cFT.get("type")).intValue();
                        break;
                    }
                }

                cFT = null;

                if (24 == type) {
                    String code = (String) cF.get(temp);
                    if (code == null || code.equals("")) {
                        cFT = null;
                    } else {
                        // The EC's value for this field is used as a code item ouid, and only the
                        // item's name reaches the XML.
                        cFT = DynaMOAD.dos.getCodeItem(code);
                    }
                    result.setVariable(i, cFT == null ? "" : cFT.get("name"), "value");
                    code = null;
                } else {
                    result.setVariable(i, cF.get(temp), "value");
                }
            }
        }
        return result;
    }

    /**
     * Reads the key-in layout rows from keyin_mst joined to keyin_det, ordered by keyin_det.cpx.
     * The master set is retrieved only while it is empty, and its dsize, scale and lname then
     * become extra conditions of the join. Each result row is copied into a HashMap keyed by
     * column name. Null is returned when the join yields no row.
     */
    private ArrayList getFieldList(String ktyp, String ttyp) throws Exception {
        ArrayList dataList = null;
        DynaSet inDS = null;
        DynaSet outDS = null;

        inDS = getSetting().getRetrieveSet();
        outDS = getSetting().getMasterSet();

        if (outDS.getRowCount() < 1) {
            outDS.setVariable("KTYP000003", "ktype");
            outDS.setVariable("TTYP000001", "ttype");
            outDS.retrieve();
        }

        // The only caller passes the same two codes that the master lookup above uses, so both
        // queries select the same key-in layout.
        inDS.setVariable(ktyp, "ktype");
        inDS.setVariable(ttyp, "ttype");
        inDS.setVariable(outDS.getObject("dsize"), "dsize");
        inDS.setVariable(outDS.getObject("scale"), "scale");
        inDS.setVariable(outDS.getObject("lname"), "lname");

        inDS.retrieve();

        if (inDS.getRowCount() > 0) {
            if (dataList == null) {
                dataList = new ArrayList();
            }

            HashMap data = null;
            String columnName[] = null;
            columnName = inDS.getNames();

            for (int i = 0; i < inDS.getRowCount(); i++) {
                data = new HashMap();
                for (int j = 0; j < inDS.getColumnCount(); j++) {
                    data.put(columnName[j], inDS.getObject(i, columnName[j]));
                }
                dataList.add(data);
                data = null;
            }
        }
        return dataList;
    }

    /**
     * Writes KeyInSetting.xml in tmp from the master set and the font set. The master set and its
     * linked fieldset are cleared first, and only the two type codes are put back before writing,
     * so the file carries those codes and no field rows. Any old file is deleted first when it is
     * a writable plain file.
     */
    private String writeKeyInSetting() throws Exception {
        String rPath = new StringBuffer().append(System.getProperty("user.dir")).append(CADConstant.sp).append("tmp")
                .append(CADConstant.sp).append("KeyInSetting.xml").toString();
        DynaSet master = getSetting().getMasterSet();
        DynaSet font = getSetting().getFontSet();

        File f = new File(rPath);
        if (f.exists() && f.isFile() && f.canWrite()) {
            f.delete();
        }
        f = null;
        master.removeAllData();
        // The detail set is found under the name fieldset, which getFieldSet gives it; a different
        // name there would make this lookup miss.
        DynaSet fieldSet = master.getDetailSet("fieldset");
        fieldSet.removeAllData();

        master.setVariable("KTYP000003", "ktype");
        master.setVariable("TTYP000001", "ttype");

        CADUtils.writeXML("ECO", master, font, rPath);

        return rPath;
    }

    /**
     * CAD에서 돌려받은 경로로 파일을 올린다.
     */
    public void returnFromCAD(ArrayList arrayList) {
        String path = (String) arrayList.get(0);

        try {
            uploadFile(path);
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    }

    /**
     * KeyIn된 Model과 첨부파일을 저장한다.
     */
    public void uploadFile(String path) throws Exception {

        // Local Path와 file Info를 가져오기
        HashMap dataMap = XMLUtils.readAttachList(path);

        ArrayList uploadList = new ArrayList(); // 처리해야 하는 파일 목록
        SeqHashMap dataList = null; // 처리해야 하는 Model LIst
        ArrayList modelFileList = null; // 기존에 저장까지 된 List
        ArrayList newFileList = null; // 새롭게 저장하게 될 File
        String modelFile = null;

        int size = 0;
        ArrayList pathList = null;
        String modelPath = null;
        String ouid = null;
        DOSChangeable model = null;
        ArrayList result = new ArrayList();
        ArrayList attachedFileList = null;

        dataList = getModelList(path);

        for (Iterator iter = dataList.keyList().iterator(); iter.hasNext(); ) {
            // 해당 Model에 attach 되어 있는 File을 가져오기

            ouid = (String) iter.next();
            modelPath = (String) dataList.get(ouid);

            // 첨부되어 있는 File List
            attachedFileList = dos.listFile(ouid);

            // 이하는 해당 File을 저장하기 위한 Local Path File List
            newFileList = getAttachFile(dataMap, modelPath);

            // Models that share a model path are handled once; the first ouid in key order gets
            // the files, and later ones are skipped.
            if (result.contains(modelPath)) {
                continue;
            }

            result.add(modelPath);

            // DownLoad 해온 Model에 해당하는 Attach File List
            // Model에 변화가 있으면 다시 생성해야 하므로 이를 반영
            size = size + updateAttachFile(uploadList, attachedFileList, newFileList, ouid);
        }

        // A dialog left over from the download is reused; a disposed Swing window can be shown
        // again.
        if (ftd == null) {
            ftd = new FileTransferDialog(this, false);
        }

        UIUtils.setLocationRelativeTo(ftd, this);
        ftd.setMaximumSize(size);
        ftd.setVisible(true);

        upload(uploadList, new FileCallBack());

        dataMap = null;
    }

    /**
     * For each server file, the first local file of the same file type that exists on disk becomes
     * a version-up entry that reuses the server path and version. That local entry is then removed
     * so it is not attached again. Whatever stays in newFileList is attached as new files by
     * addUploadFileList. Example: server types A and B with local types A, A and C give one
     * version-up for A, while the second local A and the C become new attachments. The byte total
     * of every file queued is returned.
     */
    private int updateAttachFile(ArrayList uploadFileList, ArrayList attachedFileList, ArrayList newFileList,
                                 String ouid) throws IIPRequestException {
        String type = null;
        String serverPath = null;
        String version = null;
        String type2 = null;
        String localPath = null;

        int size = 0;
        int length = 0;
        File uploadFile = null;
        HashMap fileInfo = null;
        HashMap fileInfo2 = null;
        String floc = null;

        // With server files present but no local list, nothing is queued for this model and 0 is
        // returned.
        if (!Utils.isNullArrayList(attachedFileList) && newFileList == null) {
            // cdms가 관리하는 version upDown에 대한 처리가 없는 것으로 보임
        } else if (!Utils.isNullArrayList(attachedFileList) && newFileList != null) {
            for (int i = 0; i < attachedFileList.size(); i++) {
                fileInfo2 = (HashMap) attachedFileList.get(i);

                type = (String) fileInfo2.get("md$filetype.id");
                serverPath = (String) fileInfo2.get("md$path");
                version = (String) fileInfo2.get("md$version");

                for (int j = 0; j < newFileList.size(); j++) {
                    fileInfo = (HashMap) newFileList.get(j);
                    localPath = (String) fileInfo.get("md$description");
                    type2 = (String) fileInfo.get("md$filetype.id");
                    if (type.equals(type2)) {
                        uploadFile = new File(localPath);

                        // A local entry whose file is missing or is a folder is passed over, and
                        // the search goes on to the next local entry of the same type.
                        if (uploadFile == null || !uploadFile.isFile()) {
                            continue;
                        }

                        localPath = uploadFile.getAbsolutePath();
                        length = (new Long(uploadFile.length())).intValue();
                        size = size + length;

                        HashMap newFileInfo = new HashMap();
                        newFileInfo.put("md$ouid", ouid);
                        newFileInfo.put("md$path", serverPath);
                        newFileInfo.put("md$description", localPath);
                        newFileInfo.put("md$version", version);
                        newFileInfo.put("md$filetype.id", type);
                        newFileInfo.put("do.versionup", Boolean.TRUE);

                        uploadFileList.add(newFileInfo);
                        // Removing at j is followed at once by break, so the loop never reads an
                        // index shifted by the removal.
                        newFileList.remove(j);

                        break;
                    }
                }
            }
        }

        if (newFileList != null && newFileList.size() > 0) {
            length = addUploadFileList(uploadFileList, newFileList, ouid);
            size = size + length;
        }

        return size;
    }

    /**
     * Registers each existing local file as a new attachment of the model with dos.attachFile,
     * which returns the server path the upload must write to. The attachment is created here,
     * before any bytes are sent; the upload worker sends the content later. Missing files are
     * skipped and their size is not counted.
     */
    private int addUploadFileList(ArrayList uploadFileList, ArrayList newFileList, String ouid)
            throws IIPRequestException {

        String type2 = null;
        String localPath = null;
        String serverPath = null;

        int size = 0;
        int length = 0;
        File uploadFile = null;
        HashMap fileInfo = null;

        if (newFileList != null) {
            for (int i = 0; i < newFileList.size(); i++) {
                fileInfo = (HashMap) newFileList.get(i);
                fileInfo = null;
                fileInfo = (HashMap) newFileList.get(i);
                localPath = (String) fileInfo.get("md$description");
                type2 = (String) fileInfo.get("md$filetype.id");

                uploadFile = new File(localPath);

                if (uploadFile == null || !uploadFile.isFile()) {
                    continue;
                }

                length = (new Long(uploadFile.length())).intValue();
                size = size + length;

                localPath = uploadFile.getAbsolutePath();

                HashMap newFileInfo = new HashMap();
                newFileInfo.put("md$filetype.id", type2);
                newFileInfo.put("md$des", localPath);

                serverPath = dos.attachFile(ouid, newFileInfo);

                HashMap uploadInfo = new HashMap();
                uploadInfo.put("md$ouid", ouid);
                uploadInfo.put("md$path", serverPath);
                uploadInfo.put("md$description", localPath);
                uploadInfo.put("md$filetype.id", type2);

                uploadFileList.add(uploadInfo);
            }
        }
        return size;
    }

    /**
     * Returns the model ouids in the order they appear in the XML, each mapped to its model path;
     * uploadFile relies on that order.
     */
    private SeqHashMap getModelList(String path) throws Exception {

        return XMLUtils.getECAttachModelList(path);
    }

    /**
     * @param mNo Model Path
     */
    private ArrayList getAttachFile(HashMap map, String mNo) throws Exception {
        HashMap data2 = null;
        HashMap fileInfo = null;
        ArrayList pathList = null;
        ArrayList attachFileList = null;

        // model에 attach된 파일을 가져옴
        pathList = (ArrayList) map.get(mNo);

        if (pathList != null) {
            for (int i = 0; i < pathList.size(); i++) {
                data2 = (HashMap) pathList.get(i);
                fileInfo = null;
                fileInfo = new HashMap();

                fileInfo.put("md$filetype.id", data2.get("filetype.id"));
                fileInfo.put("md$description", data2.get("path"));

                if (attachFileList == null) {
                    attachFileList = new ArrayList();
                }
                attachFileList.add(fileInfo);
            }
        }

        return attachFileList;
    }

    /**
     * Builds a new set each time, with ecouid and the CAD id from cad.cii as key cells, and
     * invokes it against eckeyin_list. This records that the EC was keyed in from this CAD type.
     */
    final void updateECInformation() throws Exception {

        String catidID = cad.cii.getCADID();
        DynaSet info = null;
        info = getSetting().getECInformation();
        info.setVariable(ecouid, "ecouid");
        info.setVariable(catidID, "cadtype");
        info.invoke();
    }

    /**
     * Deletes every writable plain file directly in tmp: the downloaded models and both key-in XML
     * files. Subfolders and their contents stay.
     */
    final void closeAllFile() throws Exception {
        String desPath = new StringBuffer().append(System.getProperty("user.dir")).append(CADConstant.sp).append("tmp")
                .toString();

        File fLoc = new File(desPath);
        File[] list = null;

        if (fLoc.exists() && fLoc.isDirectory()) {
            list = fLoc.listFiles();
            File temp = null;

            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    temp = list[i];
                    if (temp.exists() && temp.isFile() && temp.canWrite()) {
                        temp.delete();
                    }
                    temp = null;
                    list[i] = null;
                }
            }
        }
    }

    /**
     * Relays each transferred byte count to ftd, so ftd must exist before a transfer starts;
     * fileDownAction and uploadFile both create it first.
     */
    private class FileCallBack implements FileTransferCallback {
        public void transferBytes(int data) {
            ftd.addSize(data);
        }
    }

    /**
     * 얘가 UPload를 담당하게 될 것임. 서버에 보내는 부분.
     *
     */
    public void upload(ArrayList list, FileTransferCallback fc) {
        // The worker copies these two fields when it is constructed just below, which is why they
        // are set first.
        _ftc = fc;
        _uploadFileList = list;

        SwingWorker worker = new SwingWorker() {
            HashMap fileInfoMap = null;
            String serverPath = null;
            String clientPath = null;
            ArrayList uploadFileList = ModelListOfECFrame.this._uploadFileList;
            FileTransferCallback ftc = ModelListOfECFrame.this._ftc;
            IIPRequestException failure = null;

            // Sends the files in list order. The first failed request ends the loop and is kept in
            // failure; files sent before it stay on the server, and the rest are not sent.
            public Object construct() {

                try {
                    for (int i = 0; i < uploadFileList.size(); i++) {
                        fileInfoMap = (HashMap) uploadFileList.get(i);
                        serverPath = (String) fileInfoMap.get("md$path");
                        clientPath = (String) fileInfoMap.get("md$description");

                        DynaMOAD.dss.uploadFile(serverPath, clientPath, ftc);
                    }
                } catch (IIPRequestException ex) {
                    ex.printStackTrace(System.out);
                    failure = ex;
                }
                return null;
            }

            public void finished() {
                // Runs after the upload loop. A failed upload is shown and leaves the key-in
                // unrecorded, the tmp files and the frame as they are, so CAD can return them
                // again. Otherwise the order is: record the EC key-in, then empty tmp, then tell
                // the user and close. An exception in the first step leaves the tmp files and the
                // frame as they are.
                ftd.setVisible(false);
                ftd.dispose();
                if (failure != null) {
                    DynaOptionPane.showDynaMessageDialog(ModelListOfECFrame.this, failure.getLocalizedMessage(), failure,
                            "ERROR", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                String msg = DynaMOAD.getMSRString("", "EC KeyIn completed", 0);
                int msgType = JOptionPane.INFORMATION_MESSAGE;

                try {
                    updateECInformation();
                    closeAllFile();
                    DynaOptionPane.showDynaMessageDialog(ModelListOfECFrame.this, msg, null, "Message", msgType);
                    ModelListOfECFrame.this.dispose();
                } catch (Exception ex) {
                    ex.printStackTrace(System.out);
                }

            }
        };
        worker.start();
    }

    /**
     * Holds the DynaSets used for the key-in. Each getter except getECInformation builds its set
     * once and then returns the same object, so callers clear old rows before refilling. The
     * lookup sets behind the list cells are built anew on every call.
     */
    public static class KeyInSetting {
        private DynaSet masterSet;

        private DynaSet fieldSet;

        private DynaSet fontSet;

        private DynaSet retrieveSet;

        private DynaSet titleSet;

        private DynaSet approvalSet;

        private DynaSet modellistSet;

        public KeyInSetting() {

        }

        /**
         * Built anew each call, so no ecouid or cadtype from an earlier call is carried into the
         * next invoke.
         */
        public DynaSet getECInformation() throws Exception {
            DynaCell ec = new DynaCell();
            ec.setColumnName("ecouid");
            ec.setWhere(true);
            ec.setKey(true);

            DynaCell cad = new DynaCell();
            cad.setColumnName("cadtype");
            cad.setWhere(true);
            cad.setKey(true);

            DynaSet tModel = new DynaSet();
            tModel.addCell(ec);
            tModel.addCell(cad);

            tModel.setDBTableName("eckeyin_list");

            return tModel;
        }

        /**
         * Named cells only and no table: this set exists just to carry approval rows into
         * KeyInData.xml.
         */
        public DynaSet getApprovalSet() throws Exception {
            if (approvalSet == null) {
                approvalSet = new DynaSet();

                DynaCell name = new DynaCell();
                name.setName("name");

                DynaCell useName = new DynaCell();
                useName.setName("userName");

                DynaCell userid = new DynaCell();
                userid.setName("userID");

                DynaCell date = new DynaCell();
                date.setName("date");

                DynaCell signPath = new DynaCell();
                signPath.setName("signPath");

                approvalSet.addCell(name);
                approvalSet.addCell(useName);
                approvalSet.addCell(userid);
                approvalSet.addCell(date);
                approvalSet.addCell(signPath);
            }

            return approvalSet;
        }

        /**
         * getModelList copies a cell's value directly only when its type is DynaCell.NORMAL_TYPE.
         * Size and Scale are typed BOOLEAN_TYPE instead, so their values are looked up as code
         * items and their names are stored. The version cell reads vf$version and is stored under
         * the name version.
         */
        public DynaSet getModelListSet() throws Exception {
            if (modellistSet == null) {
                modellistSet = new DynaSet();

                DynaCell ouid = new DynaCell();
                ouid.setColumnName("ouid");

                DynaCell dname = new DynaCell();
                dname.setColumnName("name");

                DynaCell size = new DynaCell();
                size.setColumnName("Size");
                size.setType(DynaCell.BOOLEAN_TYPE);

                DynaCell scale = new DynaCell();
                scale.setColumnName("Scale");
                scale.setType(DynaCell.BOOLEAN_TYPE);

                DynaCell version = new DynaCell();
                version.setColumnName("vf$version");
                version.setName("version");

                DynaCell path = new DynaCell();
                path.setColumnName("path");

                modellistSet.addCell(ouid);
                modellistSet.addCell(dname);
                modellistSet.addCell(size);
                modellistSet.addCell(scale);
                modellistSet.addCell(version);
                modellistSet.addCell(path);
            }
            return modellistSet;
        }

        /**
         * Master set over keyin_mst, named mstset. ktype and ttype are its query conditions, and
         * the drawing, layer and direction cells get lookup lists. Building it also builds the
         * field set, which is linked to it by ouid and later read back by the name fieldset.
         */
        public DynaSet getMasterSet() throws Exception {
            if (masterSet == null) {
                masterSet = new DynaSet();

                DynaCell oid = new DynaCell();
                oid.setColumnName("ouid");

                DynaCell ktyp = new DynaCell();
                ktyp.setColumnName("ktype");
                ktyp.setTitle("KeyIn Type");
                ktyp.setWhere(true);
                ktyp.setListSet(getKeyInType(), new String[]{"ouid"}, new String[]{"nam", "cod"});

                DynaCell ttyp = new DynaCell();
                ttyp.setColumnName("ttype");
                ttyp.setTitle("Table Type");
                ttyp.setWhere(true);
                ttyp.setListSet(getTableType(), new String[]{"ouid"}, new String[]{"nam", "cod"});

                DynaCell dwSize = new DynaCell();
                dwSize.setColumnName("dsize");
                dwSize.setTitle("Drawing Size");
                dwSize.setListSet(getDrawingSize(), new String[]{"ouid"}, new String[]{"nam", "cod"});

                DynaCell dwScale = new DynaCell();
                dwScale.setColumnName("scale");
                dwScale.setTitle("Drawing Scale");
                dwScale.setListSet(getDrawingScale(), new String[]{"ouid"}, new String[]{"nam", "cod"});

                DynaCell lName = new DynaCell();
                lName.setColumnName("lname");
                lName.setTitle("Layer Name");
                lName.setListSet(getLayerName(), new String[]{"ouid"}, new String[]{"nam", "cod"});

                DynaCell fPosX = new DynaCell();
                fPosX.setColumnName("fixpx");
                fPosX.setTitle("Fixed Position X");

                DynaCell fPosY = new DynaCell();
                fPosY.setColumnName("fixpy");
                fPosY.setTitle("Fixed Position Y");

                DynaCell rDir = new DynaCell();
                rDir.setColumnName("rowdir");
                rDir.setTitle("Row Direction");
                rDir.setListSet(getDirection(), new String[]{"cod"}, new String[]{"nam"});

                DynaCell mbd = new DynaCell();
                mbd.setColumnName("mbd");
                mbd.setTitle("MultiBom Direction");

                masterSet.addCell(oid);
                masterSet.addCell(ktyp);
                masterSet.addCell(ttyp);
                masterSet.addCell(dwSize);
                masterSet.addCell(dwScale);
                masterSet.addCell(lName);
                masterSet.addCell(fPosX);
                masterSet.addCell(fPosY);
                masterSet.addCell(rDir);
                masterSet.addCell(mbd);

                masterSet.setDBTableName("keyin_mst");
                masterSet.setName("mstset");

                masterSet.addMasterLink(getFieldSet(), new String[]{"ouid"}, new String[]{"ouid"}, false, false, false);
            }
            return masterSet;
        }

        /**
         * Detail set over keyin_det, ordered by cpx and named fieldset. ouid and fouid are its
         * query conditions, and the line style and line colour cells get lookup lists.
         */
        public DynaSet getFieldSet() throws Exception {
            if (fieldSet == null) {
                fieldSet = new DynaSet();

                DynaCell ouid = new DynaCell();
                ouid.setColumnName("ouid");
                ouid.setWhere(true);

                DynaCell foid = new DynaCell();
                foid.setColumnName("fouid");
                foid.setTitle("Field Ouid");
                foid.setWhere(true);

                DynaCell ftitle = new DynaCell();
                ftitle.setColumnName("ftitle");
                ftitle.setTitle("Title");
                ftitle.setWidth(1);

                DynaCell fname = new DynaCell();
                fname.setColumnName("fname");
                fname.setTitle("Name");

                DynaCell ftype = new DynaCell();
                ftype.setColumnName("ftype");
                ftype.setTitle("Type");

                DynaCell posX = new DynaCell();
                posX.setColumnName("cpx");
                posX.setTitle("PositionX");

                DynaCell posY = new DynaCell();
                posY.setColumnName("cpy");
                posY.setTitle("PositionY");

                DynaCell fDir = new DynaCell();
                fDir.setColumnName("celldir");
                fDir.setTitle("Direction");

                DynaCell fWidth = new DynaCell();
                fWidth.setColumnName("cwidth");
                fWidth.setTitle("Width");

                DynaCell fHeight = new DynaCell();
                fHeight.setColumnName("cheight");
                fHeight.setTitle("Height");

                DynaCell lType = new DynaCell();
                lType.setColumnName("ltype");
                lType.setTitle("Line Type");

                DynaCell lStyle = new DynaCell();
                lStyle.setColumnName("lstyle");
                lStyle.setTitle("Line Style");
                lStyle.setListSet(getLineStyle(), new String[]{"ouid"}, new String[]{"nam", "cod"});

                DynaCell lThinkness = new DynaCell();
                lThinkness.setColumnName("lthinkness");
                lThinkness.setTitle("Line Thinkness");

                DynaCell lColor = new DynaCell();
                lColor.setColumnName("lcolor");
                lColor.setTitle("Line Color");
                lColor.setListSet(getColor(), new String[]{"ouid"}, new String[]{"nam", "cod"});

                DynaCell elT = new DynaCell();
                elT.setColumnName("elt");
                elT.setTitle("Exist Line : Top");

                DynaCell elB = new DynaCell();
                elB.setColumnName("elb");
                elB.setTitle("Exist Line : Bottom");

                DynaCell elL = new DynaCell();
                elL.setColumnName("ell");
                elL.setTitle("Exist Line : Left");

                DynaCell elR = new DynaCell();
                elR.setColumnName("elr");
                elR.setTitle("Exist Line : Right");

                fieldSet.addCell(ouid);
                fieldSet.addCell(foid);
                fieldSet.addCell(ftitle);
                fieldSet.addCell(fname);
                fieldSet.addCell(ftype);
                fieldSet.addCell(posX);
                fieldSet.addCell(posY);
                fieldSet.addCell(fDir);
                fieldSet.addCell(fWidth);
                fieldSet.addCell(fHeight);
                fieldSet.addCell(lType);
                fieldSet.addCell(lStyle);
                fieldSet.addCell(lThinkness);
                fieldSet.addCell(lColor);
                fieldSet.addCell(elT);
                fieldSet.addCell(elB);
                fieldSet.addCell(elL);
                fieldSet.addCell(elR);

                fieldSet.setDBTableName("keyin_det");
                fieldSet.setOrderBy("cpx");
                fieldSet.setName("fieldset");
            }
            return fieldSet;
        }

        /**
         * Font set over fontlist, named fontset. ouid, fouid and locale are its query conditions;
         * writeKeyInSetting writes it next to the master set.
         */
        public DynaSet getFontSet() throws Exception {
            if (fontSet == null) {
                fontSet = new DynaSet();

                DynaCell ouid = new DynaCell();
                ouid.setColumnName("ouid");
                ouid.setWhere(true);

                DynaCell fouid = new DynaCell();
                fouid.setColumnName("fouid");
                fouid.setWhere(true);

                DynaCell locale = new DynaCell();
                locale.setColumnName("locale");
                locale.setTitle("Locale");
                locale.setWhere(true);
                locale.setListSet(getFontLocale(), new String[]{"ouid"}, new String[]{"nam", "cod"});

                DynaCell fName = new DynaCell();
                fName.setColumnName("fname");
                fName.setTitle("Font");
                fName.setListSet(getCADFont(), new String[]{"ouid"}, new String[]{"nam", "cod"});

                DynaCell fSize = new DynaCell();
                fSize.setColumnName("fsize");
                fSize.setTitle("Size");
                fSize.setWidth(1);

                DynaCell fStyle = new DynaCell();
                fStyle.setColumnName("fstyle");
                fStyle.setTitle("Style");
                fStyle.setListSet(getFontStyle(), new String[]{"ouid"}, new String[]{"nam", "cod"});

                DynaCell fColor = new DynaCell();
                fColor.setColumnName("fcolor");
                fColor.setTitle("Color");
                fColor.setListSet(getColor(), new String[]{"ouid"}, new String[]{"nam", "cod"});

                DynaCell ofx = new DynaCell();
                ofx.setColumnName("offsetx");
                ofx.setTitle("Offset : X");

                DynaCell ofy = new DynaCell();
                ofy.setColumnName("offsety");
                ofy.setTitle("Offset : Y");

                DynaCell ofz = new DynaCell();
                ofz.setColumnName("offsetz");
                ofz.setTitle("Offset : Z");

                fontSet.addCell(ouid);
                fontSet.addCell(fouid);
                fontSet.addCell(locale);
                fontSet.addCell(fName);
                fontSet.addCell(fSize);
                fontSet.addCell(fStyle);
                fontSet.addCell(fColor);
                fontSet.addCell(ofx);
                fontSet.addCell(ofy);
                fontSet.addCell(ofz);

                fontSet.setDBTableName("fontlist");
                fontSet.setName("fontset");
            }

            return fontSet;
        }

        /**
         * Lookup set for the ktype list: ouid, cod and nam over keyin_type. Each of the lookup
         * getters below has the same three cells over its own table.
         */
        private DynaSet getKeyInType() {
            DynaCell ouid = new DynaCell();
            ouid.setColumnName("ouid");

            DynaCell cod = new DynaCell();
            cod.setColumnName("cod");

            DynaCell nam = new DynaCell();
            nam.setColumnName("nam");

            DynaSet tSet = new DynaSet();
            tSet.addCell(ouid);
            tSet.addCell(cod);
            tSet.addCell(nam);

            tSet.setDBTableName("keyin_type");

            return tSet;

        }

        private DynaSet getTableType() {
            DynaCell ouid = new DynaCell();
            ouid.setColumnName("ouid");

            DynaCell cod = new DynaCell();
            cod.setColumnName("cod");

            DynaCell nam = new DynaCell();
            nam.setColumnName("nam");

            DynaSet tSet = new DynaSet();
            tSet.addCell(ouid);
            tSet.addCell(cod);
            tSet.addCell(nam);

            tSet.setDBTableName("keyin_table_type");

            return tSet;
        }

        /**
         * Direction lookup with no table: it holds the fixed pairs T/Top, B/Bottom, L/Left and
         * R/Right, built from clones of the cod and nam cells. The rowdir cell's list is keyed by
         * cod instead of ouid.
         */
        private DynaSet getDirection() throws Exception {
            DynaCell cod = new DynaCell();
            cod.setColumnName("cod");

            DynaCell nam = new DynaCell();
            nam.setColumnName("nam");

            DynaSet tSet = new DynaSet();
            tSet.addCell(cod);
            tSet.addCell(nam);

            DynaCell cod2 = (DynaCell) cod.clone();
            DynaCell nam2 = (DynaCell) nam.clone();
            cod2.setVariable("T");
            nam2.setVariable("Top");

            tSet.addCell(0, cod2);
            tSet.addCell(0, nam2);

            DynaCell cod3 = (DynaCell) cod.clone();
            DynaCell nam3 = (DynaCell) nam.clone();
            cod3.setVariable("B");
            nam3.setVariable("Bottom");

            tSet.addCell(1, cod3);
            tSet.addCell(1, nam3);

            DynaCell cod4 = (DynaCell) cod.clone();
            DynaCell nam4 = (DynaCell) nam.clone();
            cod4.setVariable("L");
            nam4.setVariable("Left");

            tSet.addCell(2, cod4);
            tSet.addCell(2, nam4);

            DynaCell cod5 = (DynaCell) cod.clone();
            DynaCell nam5 = (DynaCell) nam.clone();
            cod5.setVariable("R");
            nam5.setVariable("Right");

            tSet.addCell(3, cod5);
            tSet.addCell(3, nam5);

            return tSet;
        }

        private DynaSet getFontStyle() {
            DynaCell ouid = new DynaCell();
            ouid.setColumnName("ouid");

            DynaCell cod = new DynaCell();
            cod.setColumnName("cod");

            DynaCell nam = new DynaCell();
            nam.setColumnName("nam");

            DynaSet tSet = new DynaSet();
            tSet.addCell(ouid);
            tSet.addCell(cod);
            tSet.addCell(nam);

            tSet.setDBTableName("fontstyle");

            return tSet;
        }

        private DynaSet getFontLocale() {
            DynaCell ouid = new DynaCell();
            ouid.setColumnName("ouid");

            DynaCell cod = new DynaCell();
            cod.setColumnName("cod");

            DynaCell nam = new DynaCell();
            nam.setColumnName("nam");

            DynaSet tSet = new DynaSet();
            tSet.addCell(ouid);
            tSet.addCell(cod);
            tSet.addCell(nam);

            tSet.setDBTableName("locale");

            return tSet;
        }

        private DynaSet getCADFont() {
            DynaCell ouid = new DynaCell();
            ouid.setColumnName("ouid");

            DynaCell cod = new DynaCell();
            cod.setColumnName("cod");

            DynaCell nam = new DynaCell();
            nam.setColumnName("nam");

            DynaSet tSet = new DynaSet();
            tSet.addCell(ouid);
            tSet.addCell(cod);
            tSet.addCell(nam);

            tSet.setDBTableName("cadfont");

            return tSet;
        }

        private DynaSet getLineStyle() {
            DynaCell ouid = new DynaCell();
            ouid.setColumnName("ouid");

            DynaCell cod = new DynaCell();
            cod.setColumnName("cod");

            DynaCell nam = new DynaCell();
            nam.setColumnName("nam");

            DynaSet tSet = new DynaSet();
            tSet.addCell(ouid);
            tSet.addCell(cod);
            tSet.addCell(nam);

            tSet.setDBTableName("linestyle");

            return tSet;
        }

        private DynaSet getColor() {
            DynaCell ouid = new DynaCell();
            ouid.setColumnName("ouid");

            DynaCell cod = new DynaCell();
            cod.setColumnName("cod");

            DynaCell nam = new DynaCell();
            nam.setColumnName("nam");

            DynaSet tSet = new DynaSet();
            tSet.addCell(ouid);
            tSet.addCell(cod);
            tSet.addCell(nam);

            tSet.setDBTableName("color");

            return tSet;
        }

        private DynaSet getDrawingSize() {
            DynaCell ouid = new DynaCell();
            ouid.setColumnName("ouid");

            DynaCell cod = new DynaCell();
            cod.setColumnName("cod");

            DynaCell nam = new DynaCell();
            nam.setColumnName("nam");

            DynaSet tSet = new DynaSet();
            tSet.addCell(ouid);
            tSet.addCell(cod);
            tSet.addCell(nam);

            tSet.setDBTableName("drw_size");

            return tSet;
        }

        private DynaSet getDrawingScale() {
            DynaCell ouid = new DynaCell();
            ouid.setColumnName("ouid");

            DynaCell cod = new DynaCell();
            cod.setColumnName("cod");

            DynaCell nam = new DynaCell();
            nam.setColumnName("nam");

            DynaSet tSet = new DynaSet();
            tSet.addCell(ouid);
            tSet.addCell(cod);
            tSet.addCell(nam);

            tSet.setDBTableName("drw_scale");

            return tSet;
        }

        private DynaSet getLayerName() {
            DynaCell ouid = new DynaCell();
            ouid.setColumnName("ouid");

            DynaCell cod = new DynaCell();
            cod.setColumnName("cod");

            DynaCell nam = new DynaCell();
            nam.setColumnName("nam");

            DynaSet tSet = new DynaSet();
            tSet.addCell(ouid);
            tSet.addCell(cod);
            tSet.addCell(nam);

            tSet.setDBTableName("keyin_layer_name");

            return tSet;

        }

        /**
         * Query set for getFieldList. keyin_mst is joined to keyin_det on ouid, ordered by
         * keyin_det.cpx, and filtered by the five master columns; the four keyin_det columns are
         * returned. Built once and then reused with new condition values on each call.
         */
        public DynaSet getRetrieveSet() throws Exception {
            if (retrieveSet == null) {
                DynaCell ktyp = new DynaCell();
                ktyp.setColumnName("ktype");
                ktyp.setWhere(true);

                DynaCell ttyp = new DynaCell();
                ttyp.setColumnName("ttype");
                ttyp.setWhere(true);

                DynaCell dSize = new DynaCell();
                dSize.setColumnName("dsize");
                dSize.setWhere(true);

                DynaCell scl = new DynaCell();
                scl.setColumnName("scale");
                scl.setWhere(true);

                DynaCell lName = new DynaCell();
                lName.setColumnName("lname");
                lName.setWhere(true);

                DynaCell ouid_det = new DynaCell();
                ouid_det.setColumnName("ouid");
                ouid_det.setTableName("keyin_det");

                DynaCell fouid = new DynaCell();
                fouid.setColumnName("fouid");
                fouid.setTableName("keyin_det");

                DynaCell ftitle = new DynaCell();
                ftitle.setColumnName("ftitle");
                ftitle.setTableName("keyin_det");

                DynaCell fname = new DynaCell();
                fname.setColumnName("fname");
                fname.setTableName("keyin_det");

                retrieveSet = new DynaSet();
                retrieveSet.addCell(ktyp);
                retrieveSet.addCell(ttyp);

                retrieveSet.addCell(dSize);
                retrieveSet.addCell(scl);
                retrieveSet.addCell(lName);

                retrieveSet.addCell(ouid_det);
                retrieveSet.addCell(fouid);
                retrieveSet.addCell(ftitle);
                retrieveSet.addCell(fname);

                retrieveSet.setDBTableName("keyin_mst");
                retrieveSet.addJoinString("keyin_mst.ouid = keyin_det.ouid");

                retrieveSet.setName("retrieveset");
                retrieveSet.setOrderBy("keyin_det.cpx");
            }

            return retrieveSet;
        }

        /**
         * The EC set is kept in the titleSet field. Its cells carry names only, and
         * getECInformation fills one row per layout field with the layout columns plus value;
         * setSeq lists ftitle and value.
         */
        public DynaSet getECSet() throws Exception {
            if (titleSet == null) {
                DynaCell ktyp = new DynaCell();
                ktyp.setName("ktype");

                DynaCell ttyp = new DynaCell();
                ttyp.setName("ttype");

                DynaCell dSize = new DynaCell();
                dSize.setName("dsize");

                DynaCell scl = new DynaCell();
                scl.setName("scale");

                DynaCell lName = new DynaCell();
                lName.setName("lname");

                DynaCell ouid_det = new DynaCell();
                ouid_det.setName("ouid");

                DynaCell fouid = new DynaCell();
                fouid.setName("fouid");

                DynaCell ftitle = new DynaCell();
                ftitle.setName("ftitle");

                DynaCell fname = new DynaCell();
                fname.setName("fname");

                DynaCell value = new DynaCell();
                value.setName("value");

                titleSet = new DynaSet();
                titleSet.addCell(ktyp);

                titleSet.addCell(ttyp);

                titleSet.addCell(dSize);
                titleSet.addCell(scl);
                titleSet.addCell(lName);

                titleSet.addCell(ouid_det);
                titleSet.addCell(fouid);
                titleSet.addCell(ftitle);
                titleSet.addCell(fname);
                titleSet.addCell(value);

                titleSet.setSeq(new String[]{"ftitle", "value"});

                titleSet.setName("titleset");
            }

            return titleSet;
        }

    }

    // DynaCad로 바로 보내는 소스.
    public void download(ArrayList list, FileTransferCallback fc, ArrayList keyInList) {

        // The worker copies these three fields when it is constructed just below, so they must be
        // set first.
        _ftc = fc;
        _downloadFileList = list;
        _keyInList = keyInList;

        SwingWorker worker = new SwingWorker() {
            HashMap fileInfoMap = null;
            String serverPath = null;
            String clientPath = null;
            ArrayList downloadFileList = ModelListOfECFrame.this._downloadFileList;
            ArrayList keyInList = ModelListOfECFrame.this._keyInList;
            FileTransferCallback ftc = ModelListOfECFrame.this._ftc;
            IIPRequestException failure = null;

            public synchronized Object construct() {
                try {
                    int index = -1;
                    boolean chk = false;

                    for (int i = 0; i < downloadFileList.size(); i++) {
                        fileInfoMap = (HashMap) downloadFileList.get(i);
                        serverPath = (String) fileInfoMap.get("md$path");
                        clientPath = (String) fileInfoMap.get("md$description");

                        if (!chk) {
                            // "checkedout"과 뒤의 구분자를 경로에서 뺀다
                            if ((index = serverPath.indexOf("checkedout")) > -1) {
                                // Ten letters of checkedout and the one character after them are
                                // cut out. For example, vault/checkedout/a.prt has index 6 and
                                // becomes vault/a.prt.
                                serverPath = new StringBuffer().append(serverPath.substring(0, index))
                                        .append(serverPath.substring(index + 11)).toString();
                            }
                        }
                        // clientPath is the tmp target that fileDownAction put into
                        // md$description, so each file lands where the folders were created.
                        DynaMOAD.dss.downloadFile(serverPath, clientPath, ftc);
                    }
                } catch (IIPRequestException ex) {
                    ex.printStackTrace();
                    failure = ex;
                }
                return null;
            }

            public void finished() {
                // Runs after all downloads. Nothing is sent to CAD when the list is empty or a
                // download failed; the failure is shown and Confirm can be pressed again.
                // Otherwise both key-in XML files are written and their data path goes to CAD's
                // "ecKeyInModel", which answers later through returnFromCAD.
                ftd.setVisible(false);
                ftd.dispose();
                if (failure != null) {
                    DynaOptionPane.showDynaMessageDialog(ModelListOfECFrame.this, failure.getLocalizedMessage(), failure,
                            "ERROR", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (downloadFileList.size() < 1) {
                    return;
                }

                fileInfoMap = (HashMap) downloadFileList.get(0);

                try {
                    // The XML is written only after every file arrived, and only its data path
                    // goes to CAD, which answers later through returnFromCAD.
                    String path = writeKeyInXML(keyInList);
                    cad.callCADAPI(ModelListOfECFrame.this, "ecKeyInModel", new Object[]{path});
                } catch (Exception ex) {
                    ex.printStackTrace(System.out);
                }
            }
        };
        worker.start();
    }
}
