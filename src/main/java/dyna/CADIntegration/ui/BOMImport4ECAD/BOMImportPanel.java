/*
 * Builds a Swing panel that imports a component list from a CAD export file and links each
 * component row to a catalog object under one chosen parent object. The BOM table on the left is
 * filled by a parser chosen from the file extension, and the catalog search panel on the right
 * lists candidates. The link button, a double-click search with a single hit, or stored link
 * history moves a BOM/catalog pair into the result table at the bottom. Save (invoke) removes the
 * parent's existing links, creates one link per result row with attributes mapped from
 * configuration, and records each pair in the history. Nested panels keep back-references to this
 * outer panel and are created lazily through getters, which are the shared path between them.
 */
package dyna.CADIntegration.ui.BOMImport4ECAD;

import com.jgoodies.swing.BorderlessSplitPane;
import com.jgoodies.swing.ExtLabel;
import com.jgoodies.swing.ExtToolBar;
import com.jgoodies.swing.util.ToolBarButton;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.BOMImport4ECAD.BOMFileParser.DefaultFileParser;
import dyna.CADIntegration.ui.BOMImport4ECAD.BOMFileParser.FileParserImpl;
import dyna.CADIntegration.ui.BOMImport4ECAD.BOMFileParser.OrCADFileParser;
import dyna.CADIntegration.ui.BOMImport4ECAD.BOMFileParser.PowerPCBFileParser;
import dyna.CADIntegration.ui.BOMImport4ECAD.BOMFileParser.ProTelFileParser;
import dyna.CADIntegration.ui.component.swing.DynaToolBar;
import dyna.framework.client.CodeChooserUser;
import dyna.framework.client.objectlink.action.ActionImpl;
import dyna.framework.client.objectlink.component.CommonWindow;
import dyna.framework.client.objectlink.component.FieldLinkSelect;
import dyna.framework.client.objectlink.component.SearchConditionScrollPane;
import dyna.framework.client.objectlink.component.SearchResultPanel;
import dyna.framework.client.objectlink.component.WideDividerSplitPane;
import dyna.framework.client.objectlink.component.swing.DefaultSearch;
import dyna.framework.client.objectlink.component.swing.DefaultTreeScrollPane;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.CADIntegration.ui.component.swing.DynaTable;
import dyna.framework.client.objectlink.connect.ConnectImpl;
import dyna.CADIntegration.dao.ClassModel;
import dyna.framework.client.objectlink.utils.Constant;
import dyna.framework.client.objectlink.utils.LinkUtils;
import dyna.framework.service.dos.DOSChangeable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * <p>Title: BOMImportPanel. Ecad 컴포넌트 Table을 생성하고, Catalog Search UI 및 이전 Link History를 이용해 자동 Link를 생성한다.</p>
 */
public class BOMImportPanel extends JPanel {

    /**
     * Fixed text placed in the SOUTH region; nothing in this class changes it after construction.
     */
    private JLabel statusField = new ExtLabel("Copyright (c) 2003-2006, Acme Widgets Corp.", true);
    /**
     * Hosting window: used as the parent when opening objects, as the source of the dialog parent
     * for the parent search, and disposed by the exit button.
     */
    CommonWindow owner;
    private ActionImpl action;
    /**
     * Copied from Constant.conn once at construction; several methods below call Constant.conn
     * directly instead of this field.
     */
    ConnectImpl conn;
    /**
     * Optional parent object id; when non-null, initialize loads it into the parent panel as if
     * the user had chosen it.
     */
    private String parentOuid;
    /**
     * Optional path of a BOM file that initialize parses into the BOM table right after the panels
     * are built.
     */
    private String bomPath;

    private ToolBar toolbar;
    private JSplitPane splitPane;
    private MainPanel mainPanel;
    private ResultPanel resultPanel;

    /**
     * Configuration reader; the keys used in this class are "bom", "bom.CADPart", "bom.catalog"
     * and "bom.part".
     */
    XML4LinkImpl xml;
    /**
     * Link history used both to record saved pairs and to suggest catalog objects later; created
     * on first use by getHistory.
     */
    private HistoryImpl history;

    /**
     * Stores the collaborators and builds the whole component tree at once, so any failure while
     * building the panels reaches the caller as an exception.
     */
    public BOMImportPanel(CommonWindow owner, XML4LinkImpl xml, ActionImpl action, String parentOuid, String bomPath) throws Exception {
        this.owner = owner;
        this.xml = xml;
        this.action = action;
        this.conn = Constant.conn;
        this.parentOuid = parentOuid;
        this.bomPath = bomPath;
        initialize();
    }

    private void initialize() throws Exception {

        // The layout is built before the optional loads below, because both loads reach their
        // tables through getMainPanel and rely on the nested panels already existing.
        this.setLayout(new BorderLayout());
        this.add(getToolBar(), BorderLayout.NORTH);
        this.add(getSplitPane(), BorderLayout.CENTER);
        this.add(this.statusField, BorderLayout.SOUTH);

        // Only the second argument of setFieldInCode is read as the parent id, so the empty
        // strings are placeholders for the interface's other parameters. Loading the parent also
        // runs redoLink and autoLinkForHistory, while the BOM table is still empty at this point.
        if (this.parentOuid != null) {
            MainPanel mainPanel = getMainPanel();
            MainPanel.ParentPanel parentPanel = mainPanel.getParentPanel();
            parentPanel.setFieldInCode("", parentOuid, "");
        }

        // The file is loaded after the parent, and this path does not call autoLinkForHistory, so
        // history matching is not applied to a file given to the constructor.
        if (this.bomPath != null) {
            MainPanel mainPanel = getMainPanel();
            MainPanel.BOMPanel bomPanel = mainPanel.getBOMPanel();
            MainPanel.BOMPanel.TablePanel tablePanel = bomPanel.getTablePanel();
            tablePanel.setTable(bomPath);
        }
    }

    /**
     * Lazy getter: each nested panel is built once and reused, so later calls see the same
     * instance and its state.
     */
    private ToolBar getToolBar() throws Exception {
        if (this.toolbar == null)
            this.toolbar = new ToolBar(this);
        return this.toolbar;
    }

    private JSplitPane getSplitPane() throws Exception {
        if (this.splitPane == null) {
            // Vertical split with the main panel on top and the result panel below; the divider
            // starts 512 pixels from the top.
            this.splitPane = new BorderlessSplitPane(JSplitPane.VERTICAL_SPLIT, getMainPanel(), getResultPanel());

            this.splitPane.setDividerLocation(512);
        }
        return this.splitPane;
    }

    private MainPanel getMainPanel() throws Exception {
        if (this.mainPanel == null)
            this.mainPanel = new MainPanel(this);
        return this.mainPanel;
    }

    private ResultPanel getResultPanel() throws Exception {
        if (this.resultPanel == null) {
            this.resultPanel = new ResultPanel(this);
            this.resultPanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), "Match Information"));
        }
        return this.resultPanel;
    }

    private HistoryImpl getHistory() throws Exception {
        // DefaultHistoryManager is the only HistoryImpl this class creates; it is built on the
        // first save or history lookup.
        if (this.history == null)
            this.history = new DefaultHistoryManager();
        return this.history;
    }

    /**
     * Moves one pair into the result table: the selected BOM row and the selected catalog row are
     * merged by ResultPanel.addRow, then the BOM row is removed so it cannot be paired twice.
     * Nothing happens unless both tables have a selection (-1 means none). The catalog row stays
     * in its table, so one catalog object can be paired with several BOM rows. Errors are printed
     * rather than rethrown.
     */
    final void link() {
        try {
            DynaTable bomTable = getMainPanel().getBOMPanel().getTablePanel().getTable();
            DynaTable catalogTable = getMainPanel().getCatalogPanel().getTable();
            int selectedBOMItem = bomTable.getSelectedRow();
            int selectedCatalogItem = catalogTable.getSelectedRow();

            if ((selectedBOMItem == -1) || (selectedCatalogItem == -1)) return;

            // getRow returns a one-row model for the selected index, which addRow reads by field
            // name.
            ClassModel bomObject = bomTable.getClassModel().getRow(selectedBOMItem);
            ClassModel catalogObject = catalogTable.getClassModel().getRow(selectedCatalogItem);

            ResultPanel rp = getResultPanel();
            rp.addRow(bomObject, catalogObject);

            // The BOM row is removed only after addRow has read it; removing first would shift the
            // index and the row data would be gone.
            bomTable.getClassModel().removeRow(selectedBOMItem);
            bomTable.refresh();

            // Clearing the catalog selection forces a fresh catalog choice for the next link
            // instead of silently reusing the last one.
            catalogTable.clearSelection();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Reverses link: the selected result row is copied back into the BOM table, matching by column
     * name only, and then removed from the results. The catalog table is not touched. Returns
     * quietly when nothing is selected; errors are printed.
     */
    final void delete() {
        try {
            DynaTable rTable = this.getResultPanel().getTable();
            int selectedItem = rTable.getSelectedRow();
            if (selectedItem == -1) return;
            ClassModel rowModel = rTable.getClassModel().getRow(selectedItem);
            getMainPanel().getBOMPanel().addRow(rowModel);
            rTable.getClassModel().removeRow(selectedItem);
            rTable.refresh();
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    }

    /**
     * Saves the result table as links under the parent. Order: checkstatus validates the panels
     * and may ask the user; two comma-separated lists are read from configuration; every current
     * link of the parent is removed; then one link per result row is created and recorded in the
     * history. Example: association "qty,ref" with location "Quantity,RefDes" stores each row's
     * Quantity value under link attribute qty and its RefDes value under ref.
     */
    final void invoke() throws Exception {
        DynaTable rTable = getResultPanel().getTable();
        DynaTable pTable = getMainPanel().getParentPanel().getTable();
        DynaTable bTable = getMainPanel().getBOMPanel().getTablePanel().getTable();

        ClassModel rModel = rTable.getClassModel();
        ClassModel pModel = pTable.getClassModel();
        ClassModel bModel = bTable.getClassModel();

        if (!checkstatus(pModel, bModel, rModel)) return;
        // checkstatus has already guaranteed at least one parent row, so row 0 is present.
        String pouid = (String) pModel.getValue(0, "ouid");

        XML4LinkImpl xml = this.xml;
        HashMap linkXML1 = null, linkXML2 = null;
        ArrayList<String> aList = null, lList = null;
        final String bomConfigName = "bom";
        final String associationKeyword = "association";
        // Evaluates to the config name "bom.CADPart", whose "location" entry lists result columns
        // paired by position with the "association" entry of config "bom".
        final String attributeKeyword = "bom" + "." + "CADPart";
        String associatioinFieldValue = null, attributeFieldValue = null;

        // The catch rethrows the exception unchanged, so a missing configuration ends the save
        // before any server change, and the toolbar listener prints it.
        try {
            linkXML1 = xml.readConfig(bomConfigName);
            associatioinFieldValue = (String) linkXML1.get(associationKeyword);

            linkXML2 = xml.readConfig(attributeKeyword);
            attributeFieldValue = (String) linkXML2.get("location");

        } catch (Exception e) {
            throw e;
        }
        StringTokenizer st;
        // An empty value gives no tokens and leaves the list null, which the check below reports
        // as a configuration error.
        st = new StringTokenizer(associatioinFieldValue, ",");

        while (st.hasMoreTokens()) {
            if (aList == null) aList = new ArrayList<String>();
            aList.add(st.nextToken());
        }

        st = new StringTokenizer(attributeFieldValue, ",");
        while (st.hasMoreTokens()) {
            if (lList == null) lList = new ArrayList<String>();
            lList.add(st.nextToken());
        }
        // The two lists pair one to one by position, so both must exist and have equal length.
        // This check runs before any unlink, so a bad configuration leaves the server links as
        // they were.
        if ((aList == null) || (lList == null) || (aList.size() != lList.size())) {
            DynaOptionPane.showDynaMessageDialog(this, Constant.conn.getStgrepString("12", "설정이 잘못되었습니다. 설정 파일을 확인하십시오.", 0), null, "Message", 0);
            return;
        }

        // Saving replaces rather than adds: every link the server lists for the parent is removed
        // first, so earlier links not present in the result table disappear on save.
        unlinkModel(pouid, Constant.conn.listLinkForCADIntegration(pouid));

        // If a link call throws, the loop stops with earlier rows linked and later rows not, and
        // the existing links were already removed.
        for (int i = 0; i < rModel.getRowCount(); i++) {
            DOSChangeable linkAttributes = new DOSChangeable();
            for (int cnt = 0; cnt < aList.size(); cnt++) {
                linkAttributes.put(aList.get(cnt), rModel.getValue(i, lList.get(cnt)));
            }
            // The result table's "ouid" column holds the catalog object's id (ResultPanel.addRow
            // writes it from the catalog side), so each link runs from the parent to a catalog
            // object.
            String xouid = (String) rModel.getValue(i, "ouid");
            // May return null when no composition association matches; the null class is then set
            // on the attributes as is.
            String classouid = getAssociationClassOuid(pouid, xouid);

            linkAttributes.setClassOuid(classouid);

            Constant.conn.link(pouid, xouid, linkAttributes);
            // History is written per row right after its link call, using that row's full result
            // data as the key material.
            updateLinkHistory(pouid, xouid, rModel.getRow(i));
        }
        DynaOptionPane.showDynaMessageDialog(this, Constant.conn.getStgrepString("CDMS_J_1201", "Save completed", 0), null, "Message", 1);
    }

    /**
     * Records one saved pair. The field names come from the BOM table's current columns rather
     * than from the result row, so the history entry is keyed by the same BOM fields that
     * autoLinkForHistory later passes in.
     */
    private void updateLinkHistory(String pouid, String xouid, dyna.CADIntegration.dao.ClassModel bModel) throws Exception {
        HistoryImpl historyManager = getHistory();
        FieldModel[] fields = getMainPanel().getBOMPanel().getTablePanel().getTable().getClassModel().getFields();

        String[] tempFields = new String[fields.length];
        for (int i = 0; i < tempFields.length; i++) tempFields[i] = fields[i].getName();
        historyManager.updateLinkedHistory(pouid, xouid, bModel, tempFields);
    }

    /**
     * The first argument is used as a row index into bomModel; the row's "ouid" value names the
     * object that the action opens in the owner window.
     */
    final void open(int clicks, ClassModel bomModel) throws Exception {
        String ouid = (String) (bomModel.getValue(clicks, "ouid"));
        action.openObject(owner, ouid);
    }

    /**
     * Finds the link class for joining ouid1 to ouid2: it lists composition associations effective
     * for ouid1's class and returns the "ouid@class" of the first one whose end2 or end1 class
     * equals ouid2's class or one of its superclasses. Returns null when nothing matches or no
     * association list exists. With several matches, the pick depends on the HashMap's iteration
     * order.
     */
    private String getAssociationClassOuid(String ouid1, String ouid2) throws Exception {
        String classouid = null;
        String ouid1classouid = Constant.conn.getClassOuid(ouid1);
        String ouid2classouid = Constant.conn.getClassOuid(ouid2);
        HashMap associationList = null;
        ArrayList aList = Constant.conn.listAllSuperClassOuid(ouid2classouid);
        associationList = Constant.conn.listEffectiveAssociation(ouid1classouid, Boolean.TRUE, "composition");
        // The candidate list is ouid2's superclasses plus its own class, so an association
        // declared on any ancestor also matches.
        if (aList == null) aList = new ArrayList();
        aList.add(ouid2classouid);
        if (associationList == null) return null;

        Iterator it = associationList.keySet().iterator();
        Object oo = null;
        DOSChangeable tempDos = null;
        while (it.hasNext()) {
            oo = it.next();
            tempDos = (DOSChangeable) associationList.get(oo);
            if (tempDos == null) continue;
            // A match on either end returns the association's link class ("ouid@class").
            if (aList.indexOf((String) tempDos.get("end2.ouid@class")) > -1) {
                classouid = (String) tempDos.get("ouid@class");
                break;
            } else if (aList.indexOf((String) tempDos.get("end1.ouid@class")) > -1) {
                classouid = (String) tempDos.get("ouid@class");
                break;
            }
        }
        return classouid;
    }

    /**
     * Removes the parent's links to each id in the list; a null list means nothing to remove.
     */
    private void unlinkModel(String ouid, ArrayList rModel) throws Exception {
        if (rModel == null) return;
        for (int i = 0; i < rModel.size(); i++) {
            Constant.conn.unlink(ouid, (String) rModel.get(i));
        }
    }

    /**
     * 이전 History가 남아있을 때, 자동으로 Link를 생성해준다.
     *
     * @throws Exception
     */
    final void autoLinkForHistory() throws Exception {
        // Runs only when a parent is loaded, because history is looked up by the parent id. BOM
        // rows are walked from last to first so removeRow(cnt) never shifts a row not yet visited.
        // A row whose history value is null, empty or the text "null" stays in the BOM table; any
        // other value is treated as a catalog object id and paired into the result table.
        ClassModel pModel = getMainPanel().getParentPanel().getTable().getClassModel();
        if (pModel.getRowCount() > 0) {
            String pouid = (String) pModel.getValue("ouid");

            DynaTable BOMtable = getMainPanel().getBOMPanel().getTablePanel().getTable();
            ClassModel model = BOMtable.getClassModel();
            ClassModel tempModel = null;
            ClassModel resultModel = null;

            for (int cnt = (BOMtable.getRowCount() - 1); cnt > -1; cnt--) {
                tempModel = model.getRow(cnt);

                String eouid = getHistory().getLinkedHistory(pouid, tempModel);
                if ((eouid == null) || (eouid.equals("")) || (eouid.equals("null"))) continue;

                // Each match reloads the catalog result table for that object's class, so after
                // this loop the catalog panel shows the class of the last matched object.
                resultModel = getCatalogModel(eouid);

                ResultPanel rp = getResultPanel();
                rp.addRow(tempModel, resultModel);

                BOMtable.getClassModel().removeRow(cnt);
            }
            // One refresh after the loop is enough, since removals only change the model.
            BOMtable.refresh();
        }
    }

    /**
     * Fetches the object and rebuilds the catalog result table for its class through
     * initResultPanel, then writes the object's values into that table's model by field name. The
     * returned model is the catalog table's own model, and ResultPanel.addRow reads it right away,
     * before a later call reuses it.
     */
    private ClassModel getCatalogModel(String obj) throws Exception {
        ClassModel fCModel = null;
        DOSChangeable ast = conn.get(obj);

        getMainPanel().getBOMPanel().getTablePanel().initResultPanel(ast.getClassOuid());
        DynaTable table = getMainPanel().getCatalogPanel().getTable();

        fCModel = table.getClassModel();
        for (int cnt = 0; cnt < fCModel.getFieldCount(); cnt++) {
            String fieldName = fCModel.getField(cnt).getName();
            fCModel.setValue(ast.get(fieldName), fieldName);
        }

        return fCModel;
    }

    // 패널이 정상인지 체크 한다.
    private boolean checkstatus(ClassModel pModel, ClassModel bModel, ClassModel rModel) throws Exception {
        // Checks in order: a parent is loaded, the result table has rows, the parent version is
        // "wip", and, if BOM rows remain unlinked, the user agrees to continue. Each failed check
        // shows its own message and returns false, and only the last check asks a question.
        if ((pModel == null) || (pModel.getRowCount() == 0)) {
            DynaOptionPane.showDynaMessageDialog(this, Constant.conn.getStgrepString("WRN_0006", "Select datas for work.", 0), null, "Message", 0);
            return false;
        }

        if ((rModel == null) || (rModel.getRowCount() == 0)) {
            DynaOptionPane.showDynaMessageDialog(this, Constant.conn.getStgrepString("CDMS_I_1020", "There is not a target model.", 0), null, "Message", 0);
            return false;
        }

        // The version is read from the parent table when that column is shown, otherwise fetched
        // from the server. The comparison lowercases first, so "WIP" passes while any other
        // non-null value such as "1" fails; a null version passes.
        String version = (String) pModel.getValue(0, "vf$version");
        if (version == null) version = (String) Constant.conn.get((String) pModel.getValue("ouid")).get("vf$version");
        if (version != null && (!version.toLowerCase().equals("wip"))) {
            DynaOptionPane.showDynaMessageDialog(this, Constant.conn.getStgrepString("WRN_0030", "Invalid Object found that was confirmed", 0), null, "Message", 0);
            return false;
        }

        // 연결되지 않은 컴포넌트가 남아 있으면 계속할지 묻고, No 이면 중단한다.
        if ((bModel.getRowCount() > 0) && DynaOptionPane.showConfirmDialog(this, Constant.conn.getStgrepString("QST_0017", "There is component which is not link to part.\nWill you continue to BOM import?", 0), "Question", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
            return false;
        }

        return true;
    }

    /** Result Table, 하단에 Link 된 정보를 보여줌 */
    static class ResultPanel extends JPanel {

        /**
         * Toolbar holding the info and delete buttons; the table's columns are set by
         * initializeResultTable each time a BOM file is loaded.
         */
        private JToolBar toolbar;
        private JButton delButton;
        private JButton infoButton;
        private JScrollPane scrollPane;
        private DynaTable table;
        /**
         * Back-reference used to reach link/delete/open and the shared configuration.
         */
        final BOMImportPanel bomImportPanel;

        public ResultPanel(BOMImportPanel bomImportPanel) throws Exception {
            this.bomImportPanel = bomImportPanel;
            initialize();
        }

        private void initialize() throws Exception {
            this.setLayout(new BorderLayout());
            this.add(getToolbar(), BorderLayout.NORTH);
            this.add(getScrollPane(), BorderLayout.CENTER);
        }

        private JToolBar getToolbar() throws Exception {
            if (toolbar == null) {
                toolbar = new ExtToolBar("");
                toolbar.add(getInfoButton());
                toolbar.add(getDeleteButton());
            }
            return toolbar;
        }

        /**
         * The nested getDeleteButton call inside the creation branch returns the button just
         * assigned, so the listener is registered exactly once.
         */
        private JButton getDeleteButton() throws Exception {
            if (delButton == null) {
                delButton = new JButton();
                delButton.setHorizontalTextPosition(SwingConstants.CENTER);
                delButton.setVerticalTextPosition(SwingConstants.BOTTOM);
                delButton.setAlignmentY(JButton.CENTER_ALIGNMENT);
                delButton.setFocusPainted(false);
                delButton.setMargin(CADUtils.getMargin(delButton));
                delButton.setMnemonic(KeyEvent.VK_UNDEFINED);
                delButton.setIcon(new ImageIcon(this.getClass().getResource("/icons/Delete.gif")));
                delButton.setToolTipText(Constant.conn.getStgrepString("CDMS_J_0011", "Delete", 0));

                getDeleteButton().addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        try {
                            // delete reads the current selection itself and returns quietly when
                            // no result row is selected.
                            bomImportPanel.delete();
                        } catch (Exception e2) {
                            e2.printStackTrace(System.out);
                        }
                    }
                });
            }
            return delButton;
        }

        /**
         * Opens the selected result row's object; since the row's "ouid" holds the catalog id,
         * this opens the linked catalog object. Built lazily like the delete button, with its
         * listener added once.
         */
        private JButton getInfoButton() throws Exception {

            if (infoButton == null) {
                infoButton = new JButton();
                infoButton.setHorizontalTextPosition(SwingConstants.CENTER);
                infoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
                infoButton.setAlignmentY(JButton.CENTER_ALIGNMENT);
                infoButton.setFocusPainted(false);
                infoButton.setMargin(CADUtils.getMargin(infoButton));
                infoButton.setMnemonic(KeyEvent.VK_UNDEFINED);
                infoButton.setIcon(new ImageIcon(this.getClass().getResource("/icons/Open.gif")));
                infoButton.setToolTipText(Constant.conn.getStgrepString("CDMS_J_0008", "Open Information", 0));

                getInfoButton().addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        try {
                            int selectedRow = getTable().getSelectedRow();
                            if (selectedRow < 0) return;
                            ClassModel model = getTable().getClassModel();
                            bomImportPanel.open(selectedRow, model);
                        } catch (Exception ex) {
                            ex.printStackTrace(System.out);
                        }
                    }
                });
            }
            return infoButton;
        }

        private JScrollPane getScrollPane() throws Exception {
            if (scrollPane == null) {
                scrollPane = new JScrollPane();
                scrollPane.setViewportView(getTable());
            }
            return scrollPane;
        }

        /**
         * Column auto-resizing is off, so columns keep their widths and the table scrolls
         * horizontally when wide.
         */
        final DynaTable getTable() throws Exception {
            if (this.table == null) {
                this.table = new DynaTable();
                this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            }
            return this.table;
        }

        /**
         * Builds the result columns: first the catalog class fields named in the "fieldlist" entry
         * of "bom.catalog", looked up by package and class name, then copies of every BOM field.
         * Example: fieldlist "partno,maker" with BOM fields RefDes and Qty gives columns partno,
         * maker, RefDes, Qty. Called from setTable on every file load, so existing pairs are
         * discarded then.
         */
        private void initializeResultTable(ClassModel rModel) throws Exception {
            XML4LinkImpl xml = bomImportPanel.xml;
            String catalogConfigName = "bom.catalog";
            String pName = null, cName = null, cField = null, classOuid = null;
            ArrayList<String> cList = null;
            HashMap bomCatItem = xml.readConfig(catalogConfigName);

            pName = (String) bomCatItem.get("packagename");
            cName = (String) bomCatItem.get("classname");
            cField = (String) bomCatItem.get("fieldlist");

            // Without a fieldlist the result table keeps whatever columns and rows it had.
            if (cField == null) return;

            StringTokenizer st = new StringTokenizer(cField, ",");
            while (st.hasMoreTokens()) {
                if (cList == null) cList = new ArrayList<String>();
                cList.add(st.nextToken());
            }
            ClassModel cmodel = new ClassModel();

            DOSChangeable pkg = Constant.conn.getPackageWithName(pName);
            DOSChangeable clazz = Constant.conn.getClassWithName((String) pkg.get("ouid"), cName);
            classOuid = (String) clazz.get("ouid");
            FieldModel cfm = null;
            for (int i = 0; i < cList.size(); i++) {
                cfm = new FieldModel();
                cfm.setFieldAddtribute(Constant.conn.getFieldWithName(classOuid, cList.get(i)));
                cmodel.addField(cfm);
            }

            FieldModel[] rFields = rModel.getFields();
            for (int i = 0; i < rFields.length; i++) {
                // Clones are added instead of the BOM model's own field objects, so the result
                // columns are separate FieldModel instances.
                cmodel.addField((FieldModel) rFields[i].clone());
            }
            // Goes through the outer getter, which returns this same panel instance.
            bomImportPanel.getResultPanel().getTable().setClassModel(cmodel);
        }

        /**
         * Appends a row at index rowCount. For each result column the value comes from the BOM row
         * if it has a field of that name, otherwise from the catalog row, otherwise the cell is
         * left unset. A name present in both sides takes the BOM value, except "ouid", which is
         * overwritten from the catalog afterwards.
         */
        private void addRow(ClassModel bomModel, ClassModel catModel) throws Exception {
            FieldModel[] fields = null;
            FieldModel tempField = null;
            ClassModel rModel = getTable().getClassModel();

            fields = rModel.getFields();
            int currentRow = rModel.getRowCount();
            String fieldName = null;

            for (int i = 0; i < fields.length; i++) {
                fieldName = fields[i].getName();
                tempField = bomModel.getField(fieldName);

                if (tempField == null) tempField = catModel.getField(fieldName);
                if (tempField == null) continue;

                rModel.setValue(tempField.getValue(), currentRow, fieldName);
            }
            // ouid만은 catalog 정보로 해야 한다.
            rModel.setValue(catModel.getValue("ouid"), currentRow, "ouid");

            getTable().refresh();
        }
    }

    /** MainPanel, 좌우 테이블만 보여줌. */
    static class MainPanel extends JPanel {

        /**
         * Button in the divider of the BOM/catalog split that pairs the two current selections.
         */
        private JButton linkButton;
        private ParentPanel parentInfo;
        private WideDividerSplitPane spane;
        private CatalogPanel cpanel;
        private BOMPanel bpanel;
        /**
         * Back-reference through which all nested panels reach the outer panel.
         */
        final BOMImportPanel bomImportPanel;

        public MainPanel(BOMImportPanel bomImportPanel) throws Exception {
            this.bomImportPanel = bomImportPanel;
            initialize();
        }

        private void initialize() throws Exception {
            this.setLayout(new BorderLayout());
            this.add(getParentPanel(), BorderLayout.NORTH);
            this.add(getSplitPane(), BorderLayout.CENTER);
        }

        /**
         * Placed in the NORTH region, where BorderLayout honors the preferred height of 115
         * pixels.
         */
        final ParentPanel getParentPanel() throws Exception {
            if (parentInfo == null) {
                parentInfo = new ParentPanel(this);
                parentInfo.setPreferredSize(new Dimension(100, 115));
                parentInfo.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "PCB Information"));
            }
            return parentInfo;
        }

        /**
         * Horizontal split with the BOM panel on the left and the catalog panel on the right,
         * divider at 256 pixels; the two glues center the link button vertically in the divider's
         * button panel.
         */
        private WideDividerSplitPane getSplitPane() throws Exception {
            if (spane == null) {
                spane = new WideDividerSplitPane(JSplitPane.HORIZONTAL_SPLIT, getBOMPanel(), getCatalogPanel());
                spane.setDividerLocation(256);
                spane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                        "Catalog Information"));
                spane.getButtonPanel().add(Box.createVerticalGlue());
                spane.getButtonPanel().add(getLinkButton());
                spane.getButtonPanel().add(Box.createVerticalGlue());

            }
            return spane;
        }

        /**
         * The listener needs no try block because link catches and prints its own exceptions; the
         * nested getter call returns the button already assigned.
         */
        private JButton getLinkButton() throws Exception {
            if (linkButton == null) {
                linkButton = new ToolBarButton(new ImageIcon(this.getClass().getResource("/icons/Link.gif")));
                linkButton.setToolTipText(bomImportPanel.conn.getStgrepString("WRD_0077", "Link", 0));
                getLinkButton().addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        bomImportPanel.link();
                    }
                });
            }
            return linkButton;
        }

        private CatalogPanel getCatalogPanel() throws Exception {
            if (cpanel == null) {
                cpanel = new CatalogPanel(this);
                cpanel.setBorder(BorderFactory.createEtchedBorder());
            }
            return cpanel;
        }

        private BOMPanel getBOMPanel() throws Exception {
            if (bpanel == null) {
                bpanel = new BOMPanel(this);
                bpanel.setBorder(BorderFactory.createEtchedBorder());
            }
            return bpanel;
        }

        /**
         * Returns the class's default field list, sorted and filtered to fields whose "is.visible"
         * flag is true, or null when the server returns no default list. Used by
         * ParentPanel.makeTable when no workspace column setting exists.
         */
        private ArrayList makeDefaultFieldTable(String classOuid) throws Exception {
            ArrayList<DOSChangeable> returnList = null;
            DOSChangeable field = null;
            returnList = LinkUtils.getDefaultFieldList(Constant.conn, classOuid);
            if (returnList == null) return null;
            LinkUtils.sort(returnList);
            if (returnList != null) {
                ArrayList returnListS = new ArrayList();
                for (int i = 0; i < returnList.size(); i++) {
                    field = returnList.get(i);
                    if (LinkUtils.getBoolean((Boolean) field.get("is.visible"))) returnListS.add(field);
                }
                // 기본 검색조건에서는 is visible 를 체크 해서 반환
                return returnListS;
            }
            return null;
        }

        static class CatalogPanel extends JPanel implements DefaultSearch {

            /**
             * Layout: search results on the left, and on the right a vertical split with the
             * category tree above the condition panel.
             */
            private JSplitPane splitPane;
            private JSplitPane conditionSplitPane;
            private DefaultTreeScrollPane categoryTreeSrollPane;
            private SearchConditionScrollPane conditionPanel;
            private SearchResultPanel searchResultPanel;
            private String selectedOuid;
            final MainPanel mainPanel;

            public CatalogPanel(MainPanel mainPanel) throws Exception {

                this.mainPanel = mainPanel;
                initialize();
            }

            private void initialize() throws Exception {

                setLayout(new BorderLayout());
                add(getSplitPane(), BorderLayout.CENTER);
            }

            private JSplitPane getSplitPane() {

                // A thin 2-pixel divider, with the results given 384 pixels from the left edge.
                if (splitPane == null) {
                    splitPane = new BorderlessSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                            getSearchResultPanel(), // Search Result
                            getConditionSplitPane()); // 검색 조건 : Tree 및 조건 panel
                    splitPane.setDividerSize(2);
                    splitPane.setDividerLocation(384);
                }
                return splitPane;
            }

            private JSplitPane getConditionSplitPane() {

                if (conditionSplitPane == null) {
                    conditionSplitPane = new BorderlessSplitPane(JSplitPane.VERTICAL_SPLIT,
                            getCategoryTreeScrollPane(),
                            getConditionPanel());
                    conditionSplitPane.setDividerSize(2);
                    conditionSplitPane.setDividerLocation(getCategoryTreeScrollPane().getPreferredSize().width);
                }
                return conditionSplitPane;
            }

            /**
             * Builds the category tree from the "bom.catalog" package and class names. Any tree
             * selection change reruns initSearch, and failures are shown in an error dialog
             * instead of being thrown. The nested getter call in the creation branch returns the
             * field already set, so the listener is added once.
             */
            public DefaultTreeScrollPane getCategoryTreeScrollPane() {

                if (categoryTreeSrollPane == null) {
                    XML4LinkImpl xml = mainPanel.bomImportPanel.xml;
                    String catalogConfigName = "bom.catalog";
                    String pName = null, cName = null;
                    HashMap bomCatItem = xml.readConfig(catalogConfigName);
                    pName = (String) bomCatItem.get("packagename");
                    cName = (String) bomCatItem.get("classname");

                    categoryTreeSrollPane = new DefaultTreeScrollPane(pName, cName);
                    getCategoryTreeScrollPane().getTree().addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {

                        public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
                            try {
                                initSearch();
                            } catch (Exception ex) {
                                DynaOptionPane.showDynaMessageDialog(mainPanel.bomImportPanel, ex.getLocalizedMessage(), ex, "ERROR", 0);
                            }
                        }
                    });
                }
                return categoryTreeSrollPane;
            }

            /**
             * Points the result panel at the class selected in the tree, rebuilds its table and
             * rebuilds the search conditions; TablePanel.initResultPanel does the same steps with
             * a class from the rules instead of the tree.
             */
            final void initSearch() throws Exception {

                String classOuid = getCategoryTreeScrollPane().getSelectedObjectOuid();
                getSearchResultPanel().setClassOuid(classOuid);
                getSearchResultPanel().makeTable();
                getConditionPanel().rebuildCondition(classOuid);
            }

            public void actionPerformed(ActionEvent e) {
            }

            /**
             * Created once with getSelectedOuid, so the initial condition class is whatever the
             * tree had selected at first use.
             */
            private SearchConditionScrollPane getConditionPanel() {

                if (conditionPanel == null) {
                    conditionPanel = new SearchConditionScrollPane(this, getSelectedOuid());
                }
                return conditionPanel;
            }

            /**
             * The catalog table that link, autoLink and getCatalogModel read from.
             */
            public DynaTable getTable() {
                return getSearchResultPanel().getTable();
            }

            /**
             * The anonymous subclass routes "open" to the outer panel's open with the selected
             * row, so catalog objects open in the owner window. Construction can throw checked
             * exceptions, but this getter declares none, so sneakyThrow passes the original
             * throwable through unwrapped. The preview button is hidden in this panel.
             */
            public SearchResultPanel getSearchResultPanel() {

                try {
                    if (searchResultPanel == null) {
                        searchResultPanel = new SearchResultPanel(this, (DynaToolBar) null) {

                            public void open() throws Exception {
                                int selectedRow = getTable().getSelectedRow();
                                if (selectedRow < 0) return;
                                ClassModel model = (ClassModel) getClassModel();
                                CatalogPanel.this.mainPanel.bomImportPanel.open(selectedRow, model);
                            }
                        };
                        // preview button disable
                        searchResultPanel.setVisibleOfPreviewButton(false);
                    }
                } catch (Throwable ex) {
                    throw sneakyThrow(ex);
                }
                return searchResultPanel;
            }

            /**
             * Cached on first call; in this class it is read only when the condition panel is
             * first created, so later tree selections do not change it.
             */
            public String getSelectedOuid() {
                if (selectedOuid == null) {
                    selectedOuid = getCategoryTreeScrollPane().getSelectedObjectOuid();
                }
                return selectedOuid;
            }

            // 생성자에서 발생한 예외를 감싸지 않고 그대로 다시 던진다.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // Because T is erased, the cast does nothing at run time and the original
                // throwable, checked or not, leaves here as is; the RuntimeException return type
                // only lets callers write "throw sneakyThrow(...)".
                throw (T) thrown;
            }
        }

        /** BOMPanel, BOM Table을 보여줌 */
        static class BOMPanel extends JPanel {

            /**
             * Toolbar holding the single file-open button.
             */
            private DynaToolBar toolbar;
            private TablePanel tablePanel;
            private JButton fileOpenButton;
            final MainPanel mainPanel;

            public BOMPanel(MainPanel mainPanel) throws Exception {
                this.mainPanel = mainPanel;
                initialize();
            }

            private void initialize() throws Exception {
                this.setLayout(new BorderLayout());
                this.add(getToolBar(), BorderLayout.NORTH);
                this.add(getTablePanel(), BorderLayout.CENTER);
            }

            private DynaToolBar getToolBar() throws Exception {
                if (toolbar == null) {
                    toolbar = new DynaToolBar();
                    toolbar.add(getFileOpenButton());
                }

                return toolbar;
            }

            /**
             * Shows a files-only chooser; on approval the chosen file is parsed into the BOM table
             * and, when a parent is already loaded, history matching is applied to the new rows.
             * Errors during loading are printed, and a cancelled dialog changes nothing.
             */
            private JButton getFileOpenButton() throws Exception {
                if (fileOpenButton == null) {
                    fileOpenButton = new ToolBarButton(new ImageIcon(this.getClass().getResource("/icons/fileFolder.gif")));
                    fileOpenButton.setToolTipText(mainPanel.bomImportPanel.conn.getStgrepString("CDMS_J_0008", "Open BOM File", 0));
                    getFileOpenButton().addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent e) {

                            String url = null;

                            JFileChooser fileChooser = new JFileChooser();
                            fileChooser.setFileHidingEnabled(true);
                            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                            fileChooser.addChoosableFileFilter(null);
                            if (url != null && !url.equals("")) {
                                fileChooser.setSelectedFile(new File(url));
                            }
                            int result = fileChooser.showDialog(BOMPanel.this, mainPanel.bomImportPanel.conn.getStgrepString("CDMS_J_0002", "Select", 0));

                            if (result == JFileChooser.APPROVE_OPTION) {
                                try {
                                    getTablePanel().setTable(fileChooser.getSelectedFile().getAbsolutePath());

                                    // History is keyed by parent id, so matching is skipped until
                                    // a parent row exists.
                                    if (mainPanel.getParentPanel().getTable().getRowCount() > 0) mainPanel.bomImportPanel.autoLinkForHistory();
                                } catch (Exception e2) {
                                    e2.printStackTrace(System.out);
                                }
                            }
                        }
                    });
                }
                return fileOpenButton;
            }

            /**
             * The table inside is created with auto-resizing off so wide BOM files scroll
             * horizontally.
             */
            final TablePanel getTablePanel() throws Exception {
                if (tablePanel == null) {
                    tablePanel = new TablePanel(this);
                    tablePanel.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                }
                return tablePanel;
            }

            /**
             * Used by delete and redoLink to return a result row to the BOM table.
             */
            private void addRow(ClassModel rModel) throws Exception {
                getTablePanel().addRow(rModel);
            }

            static class TablePanel extends JScrollPane {

                /**
                 * BOM rows as parsed from the file; a double-click on a row starts the catalog
                 * search for it.
                 */
                private DynaTable table;
                private final BOMPanel bomPanel;

                public TablePanel(BOMPanel bomPanel) throws Exception {
                    this.bomPanel = bomPanel;
                    initialize();
                }

                private void initialize() throws Exception {
                    setViewportView(getTable());
                }

                /**
                 * Lazily creates the table and registers a mouse listener once; only a
                 * double-click (click count 2) runs retrieveCatalog, and its errors are printed.
                 */
                public DynaTable getTable() throws Exception {

                    if (table == null) {
                        table = new DynaTable();
                        getTable().addMouseListener(new java.awt.event.MouseAdapter() {

                            public void mouseClicked(java.awt.event.MouseEvent e) {
                                try {
                                    if (e.getClickCount() == 2) retrieveCatalog();
                                } catch (Exception e2) {
                                    e2.printStackTrace(System.out);
                                }
                            }
                        });
                    }

                    return table;
                }

                /**
                 * Picks the parser from the lowercase text after the last dot: "orc", "tel" and
                 * "pcb" get tab-separated parsers, anything else the comma-separated default.
                 * Example: "board.ORC" gives "orc". A path with no dot has lastIndexOf -1, so the
                 * whole path is compared and the default parser is used. After parsing, the result
                 * table's columns are rebuilt, which drops existing pairs.
                 */
                public void setTable(String filePath) throws Exception {
                    FileParserImpl parser = null;
                    String fileName = null;
                    fileName = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
                    if (fileName.equals("orc")) parser = new OrCADFileParser("\t");

                    else if (fileName.equals("tel")) parser = new ProTelFileParser("\t");

                    else if (fileName.equals("pcb")) parser = new PowerPCBFileParser("\t");

                    else parser = new DefaultFileParser(",");

                    ClassModel cModel = parser.parse(filePath);
                    getTable().setClassModel(cModel);
                    getTable().refresh();
                    // result table 도 initialize
                    bomPanel.mainPanel.bomImportPanel.getResultPanel().initializeResultTable(cModel);
                }

                // Result에서 되돌린 행을 BOM 테이블에 다시 추가한다.
                private void addRow(ClassModel mModel) throws Exception {
                    // Only columns the BOM model has are filled, so result columns missing from
                    // the BOM model, such as the catalog-only columns, are dropped when a row is
                    // returned.
                    FieldModel[] fields = null;
                    FieldModel tempField = null;
                    ClassModel rModel = getTable().getClassModel();

                    fields = rModel.getFields();
                    int currentRow = rModel.getRowCount();
                    String fieldName = null;

                    for (int i = 0; i < fields.length; i++) {
                        fieldName = fields[i].getName();
                        tempField = mModel.getField(fieldName);

                        if (tempField == null) continue;
                        rModel.setValue(tempField.getValue(), currentRow, fieldName);
                    }
                    getTable().refresh();
                }

                /**
                 * Flow for the selected BOM row: collect its field values, ask MakeConstraint for
                 * search rules, run the catalog search when rules exist, then try autoLink.
                 * autoLink runs whether or not a search happened, so it looks at whatever the
                 * catalog table holds at that moment.
                 */
                final void retrieveCatalog() throws Exception {
                    int curRow = getTable().getSelectedRow();
                    HashMap componentInfo = getComponentInfo(curRow);
                    HashMap rulePack = null;
                    MakeConstraint rule = new MakeConstraint(bomPanel.mainPanel.bomImportPanel.conn, bomPanel.mainPanel.bomImportPanel.xml);
                    rulePack = rule.getConstraint(componentInfo);
                    if (rulePack != null) searchCatalog(rule, rulePack, componentInfo);
                    autoLink(curRow);
                }

                /**
                 * Builds a map from each BOM field name to the row's value; it stays null when the
                 * row has no fields.
                 */
                private HashMap getComponentInfo(int row) throws Exception {
                    HashMap bomDefaultTableInfo = null;
                    String fName = null;
                    Object fValue = null;
                    dyna.CADIntegration.dao.ClassModel oModel =
                            getTable().getClassModel().getRow(row);
                    FieldModel[] attr = oModel.getFields();

                    if (oModel != null) {
                        for (int i = 0; i < attr.length; i++) {
                            fName = attr[i].getName();
                            fValue = oModel.getValue(fName);
                            if (bomDefaultTableInfo == null) bomDefaultTableInfo = new HashMap();
                            bomDefaultTableInfo.put(fName, fValue);
                        }
                    }
                    return bomDefaultTableInfo;
                }

                /**
                 * Turns the rule list into search condition sets, keyed by field ouid. Each set
                 * starts with the fixed entries "version.condition.type"="wip" and
                 * "search.result.count"="1000". LIKE rules replace the component value with
                 * rule.makeCondition(umask, value).
                 */
                private void searchCatalog(MakeConstraint rule, HashMap rulePack, HashMap comp) throws Exception {
                    ArrayList<HashMap> ruleList = (ArrayList<HashMap>) rulePack.get("rule");
                    HashMap temp;
                    String fOuid, fName, reOperation, loOperation, reStringField, retUmask;
                    ArrayList<HashMap> conditionSet = null;
                    HashMap oneSet = null;
                    String classOuid = (String) rulePack.get("classouid");
                    Object tempComponentObj = null;
                    for (int i = 0; i < ruleList.size(); i++) {
                        temp = ruleList.get(i);
                        fOuid = (String) temp.get("fieldouid");
                        fName = (String) temp.get("fieldnm");
                        reOperation = (String) temp.get("reoperation");
                        loOperation = (String) temp.get("looperation");
                        retUmask = (String) temp.get("umask");
                        tempComponentObj = comp.get(fName);

                        if (reOperation.equals(CADConstant.REOPERATOR_LIKE)) {
                            reStringField = (String) comp.get(fName);
                            tempComponentObj = rule.makeCondition(retUmask, reStringField);
                        }

                        // A rule whose looperation is OR closes the current set and starts a new
                        // one, while other rules join the current set; sets are combined inside
                        // and run as separate searches. Example: rules A, B(OR), C give sets {A}
                        // and {B, C}.
                        if (loOperation.equals(CADConstant.LOOPERATOR_OR)) {
                            if (oneSet != null) {
                                if (conditionSet == null) conditionSet = new ArrayList<HashMap>();

                                conditionSet.add(oneSet);
                                oneSet = null;
                            }
                        }

                        if (oneSet == null) {
                            oneSet = new HashMap();
                            oneSet.put("version.condition.type", "wip");
                            oneSet.put("search.result.count", "1000");
                        }

                        oneSet.put(fOuid, tempComponentObj);
                    }

                    // The last open set is added here, so a non-empty rule list always yields at
                    // least one set.
                    if (oneSet != null) {
                        if (conditionSet == null) conditionSet = new ArrayList<HashMap>();
                        conditionSet.add(oneSet);
                    }

                    // The catalog table is reset to the rules' class before searching, so its
                    // columns match the fields the search returns.
                    initResultPanel(classOuid);
                    autoSearch(classOuid, conditionSet);
                }

                /**
                 * Only an unambiguous result is linked automatically: with exactly one catalog row
                 * it is selected and link pairs it with the still-selected BOM row. Zero or
                 * several hits are left for the user to pick.
                 */
                private void autoLink(int row) throws Exception {
                    SearchResultPanel searchTable = bomPanel.mainPanel.getCatalogPanel().getSearchResultPanel();

                    if (searchTable.getTable().getRowCount() == 1) {
                        bomPanel.mainPanel.getCatalogPanel().getTable().setRowSelectionInterval(0, 0);
                        bomPanel.mainPanel.bomImportPanel.link();
                    }
                }

                /**
                 * Runs one server list call per condition set and concatenates all hits in order,
                 * so an object matched by two sets appears twice. Returns early on a null
                 * condition list or model. The model is cleared before searching, so when every
                 * search returns null the old rows are already gone.
                 */
                private void autoSearch(String classOuid, ArrayList<HashMap> findCondition) throws Exception {

                    if (findCondition == null) return;

                    DynaTable findTable = null;

                    ClassModel fModel = null;

                    findTable = bomPanel.mainPanel.getCatalogPanel().getSearchResultPanel().getTable();

                    fModel = findTable.getClassModel();

                    if (fModel == null) return;

                    fModel.removeAllRow();

                    ArrayList returnList = null;

                    ArrayList fieldList = bomPanel.mainPanel.getCatalogPanel().getSearchResultPanel().getFieldList();

                    ArrayList tempList = null;

                    for (int cnt = 0; cnt < findCondition.size(); cnt++) {
                        tempList = bomPanel.mainPanel.bomImportPanel.conn.list(classOuid, fieldList, findCondition.get(cnt));

                        if (tempList == null) /* error가 발생되어 null이 넘에 왔을 경우 */
                        continue;
                        for (int i = 0; i < tempList.size(); i++) {
                            if (returnList == null) returnList = new ArrayList();
                            returnList.add((ArrayList) tempList.get(i));
                        }
                    }

                    // Nothing came back from any search; the cleared model is left without
                    // refresh.
                    if (returnList == null) {
                        return;
                    }

                    ArrayList fieldValues = null;
                    // Each returned list fills one row. Values are placed by position, so each
                    // list must follow the order of the model's fields.
                    for (int row = 0; (returnList != null) && (row < returnList.size()); row++) {
                        fieldValues = (ArrayList) returnList.get(row);

                        // A returned list shorter than the model's field count would fail on
                        // get(field), so the server's field list must cover every column.
                        for (int field = 0; field < fModel.getFieldCount(); field++) {
                            fModel.setValue(fieldValues.get(field), row, fModel.getField(field).getName());
                        }
                    }
                    // The model is set back and refreshed so the table redraws with the new rows.
                    bomPanel.mainPanel.getCatalogPanel().getSearchResultPanel().getTable().setClassModel(fModel);
                    bomPanel.mainPanel.getCatalogPanel().getSearchResultPanel().getTable().refresh();
                }

                /**
                 * Reconfigures the catalog result table and conditions for classOuid; also reached
                 * from getCatalogModel through getTablePanel().
                 */
                private void initResultPanel(String classOuid) throws Exception {
                    bomPanel.mainPanel.getCatalogPanel().getSearchResultPanel().setClassOuid(classOuid);
                    bomPanel.mainPanel.getCatalogPanel().getSearchResultPanel().makeTable();
                    bomPanel.mainPanel.getCatalogPanel().getConditionPanel().rebuildCondition(classOuid);
                }
            }
        }

        /** Parent Panel, PCB Information */
        static class ParentPanel extends JPanel implements CodeChooserUser {

            /**
             * Toolbar holding the search button used to pick the parent object.
             */
            private DynaToolBar toolbar;
            private JButton searchButton;
            private JScrollPane scrollpane;
            private DynaTable table;
            final MainPanel mainPanel;

            public ParentPanel(MainPanel mainPanel) throws Exception {
                this.mainPanel = mainPanel;
                initialize();
            }

            private void initialize() throws Exception {
                this.setLayout(new BorderLayout());
                this.add(getToolBar(), BorderLayout.NORTH);
                this.add(getScrollPane(), BorderLayout.CENTER);
            }

            private DynaToolBar getToolBar() throws Exception {
                if (toolbar == null) {
                    toolbar = new DynaToolBar();
                    toolbar.setBorder(BorderFactory.createRaisedBevelBorder());
                    toolbar.add(getSearchButton());
                }
                return toolbar;
            }

            /**
             * Reads the "bom.part" package and class names, resolves the class, and opens a
             * modeless field-link chooser for it with this panel as the CodeChooserUser;
             * setFieldInCode is the method here that loads a chosen parent. When resolution fails
             * the configuration message is shown and no dialog opens.
             */
            private JButton getSearchButton() throws Exception {
                if (searchButton == null) {
                    searchButton = new ToolBarButton(new ImageIcon(this.getClass().getResource("/icons/Search.gif")));
                    searchButton.setToolTipText(mainPanel.bomImportPanel.conn.getStgrepString("WRD_0014", "Search", 0));
                    getSearchButton().addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent e) {
                            XML4LinkImpl xml = mainPanel.bomImportPanel.xml;
                            HashMap bomParentItem = xml.readConfig("bom.part");
                            String pName = (String) bomParentItem.get("packagename");
                            String cName = (String) bomParentItem.get("classname");
                            DOSChangeable clazz = null;
                            try {
                                // If the package lookup throws or returns null, clazz ends up null
                                // and the message below is shown.
                                clazz = Constant.conn.getPackageWithName(pName);
                                clazz = Constant.conn.getClassWithName((String) clazz.get("ouid"), cName);
                            } catch (Exception e2) {
                                e2.printStackTrace(System.out);
                            }
                            if (clazz == null) {
                                DynaOptionPane.showDynaMessageDialog(mainPanel.bomImportPanel, Constant.conn.getStgrepString("12", "설정이 잘못되었습니다. 설정 파일을 확인하십시오.", 0), null, "Message", 0);
                                return;
                            }
                            FieldLinkSelect.showModallessDialog(mainPanel.bomImportPanel.owner.getParents(), (java.awt.Component) e.getSource(), (String) clazz.get("ouid"), null, ParentPanel.this);
                        }
                    });
                }
                return searchButton;
            }

            private JScrollPane getScrollPane() throws Exception {
                if (scrollpane == null) {
                    scrollpane = new JScrollPane();
                    scrollpane.setViewportView(getTable());
                }
                return scrollpane;
            }

            /**
             * Holds exactly one row, the current parent, once refreshTable has run.
             */
            final DynaTable getTable() throws Exception {

                if (table == null) {
                    table = new DynaTable();
                    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                }
                return table;
            }

            /**
             * Only fieldOuid is read, as the parent object's id; null, empty or "null" are
             * ignored. The parent is accepted when its version is null, empty or exactly "wip"
             * (case-sensitive here). Then the columns are built, the parent row filled, existing
             * result pairs returned to the BOM table, and history matching reapplied. Errors are
             * printed.
             */
            public void setFieldInCode(String classOuid, String fieldOuid, String table) {

                if ((fieldOuid == null) || (fieldOuid.equals("")) || (fieldOuid.equals("null"))) return;
                try {
                    DOSChangeable pchg = Constant.conn.get(fieldOuid);
                    String pversion = (String) pchg.get("vf$version");

                    boolean isGoodParent = ((pversion == null) || pversion.equals("") || pversion.equals("wip"));
                    if (!isGoodParent) {
                        DynaOptionPane.showDynaMessageDialog(mainPanel.bomImportPanel, Constant.conn.getStgrepString("WRN_0030", "Invalid Object found that was confirmed", 0), null, "Message", 0);
                        return;
                    }

                    makeTable(fieldOuid);
                    refreshTable(pchg);
                    redoLink();
                    mainPanel.bomImportPanel.autoLinkForHistory();
                } catch (Exception e2) {
                    e2.printStackTrace(System.out);
                }
            }

            /**
             * Clears all rows and writes row 0 from the object's values by column name, so the
             * table always shows one parent row.
             */
            public void refreshTable(DOSChangeable model) throws Exception
            {
                FieldModel[] fields = null;
                ClassModel rModel = getTable().getClassModel();

                fields = rModel.getFields();
                String fieldName;

                rModel.removeAllRow();
                for (int i = 0; i < fields.length; i++) {
                    fieldName = fields[i].getName();
                    rModel.setValue(model.get(fieldName), 0, fieldName);
                }

                getTable().setClassModel(rModel);
                getTable().refresh();
            }

            /** Parent 객체 정보 테이블을 만들어 줌 */
            private void makeTable(String parentOuid) throws Exception {
                // Columns come from the user's workspace setting at
                // "::/WORKSPACE/<user>/RESULTFIELD/<parent class>". Example: user "u1" and class
                // "c9" give "::/WORKSPACE/u1/RESULTFIELD/c9", and a child node "n1" is read at
                // ".../c9/n1" to get a field id. Default entries are already field descriptions.
                // With neither source the table keeps its old columns.
                if ((parentOuid == null) || parentOuid.equals("")) return;
                String parentClassOuid = Constant.conn.getClassOuid(parentOuid);

                ClassModel rModel = new ClassModel();

                String userID = Constant.conn.getUserID();
                String targetPath = "::/WORKSPACE/" + userID + "/RESULTFIELD/" + parentClassOuid;

                Object tempObject = null;

                ArrayList rList = Constant.conn.getChildNodeList(targetPath);

                // 검색 조건이 존재하지 않을 때에는 default로 적용하기 위해 사용한다.
                if (rList == null) rList = mainPanel.makeDefaultFieldTable(parentClassOuid);

                if (rList == null) return;
                FieldModel[] columnNames = new FieldModel[rList.size()];
                String tempNode;

                for (int col = 0; col < columnNames.length; col++) {
                    tempObject = rList.get(col);
                    columnNames[col] = new FieldModel();
                    // Default field lists hold DOSChangeable field descriptions directly, while
                    // workspace children are node names that need two lookups.
                    if (tempObject instanceof DOSChangeable) {
                        columnNames[col].setFieldAddtribute((DOSChangeable) tempObject);
                    } else {
                        tempNode = (new StringBuffer(targetPath)).append("/").append(tempObject).toString();
                        tempNode = Constant.conn.getValue(tempNode);
                        columnNames[col].setFieldAddtribute(Constant.conn.getField(tempNode));
                    }
                }
                // All columns are added at once, and the new model replaces the old one,
                // discarding any earlier parent row.
                rModel.addField(columnNames);
                getTable().removeAll();
                getTable().setClassModel(rModel);
            }

            /**
             * Moves every result row back into the BOM table, from last to first so removeRow does
             * not shift rows still to be visited. Called when a parent is chosen, so pairing
             * starts over for the new parent before history is reapplied. Errors are printed and
             * leave the already moved rows where they are.
             */
            private void redoLink() throws Exception {
                try {
                    final DynaTable resultTable = mainPanel.bomImportPanel.getResultPanel().getTable();
                    // 현재 화면을 먼저 reset 한다.
                    if (resultTable.getRowCount() < 1) return;
                    for (int cnt = (resultTable.getRowCount() - 1); cnt > -1; cnt--) {

                        ClassModel rModel = resultTable.getClassModel().getRow(cnt);

                        mainPanel.bomImportPanel.getMainPanel().getBOMPanel().addRow(rModel);

                        resultTable.getClassModel().removeRow(cnt);
                    }
                    resultTable.refresh();
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }
            }
        }
    }

    /* ToolBar */
    static class ToolBar extends JToolBar {

        /**
         * Save button on the left; exit button pushed to the right end.
         */
        private JButton invokeButton;
        private JButton exitButton;
        final BOMImportPanel bomImportPanel;

        public ToolBar(BOMImportPanel bomImportPanel) throws Exception {
            this.bomImportPanel = bomImportPanel;
            initialize();
        }

        private void initialize() throws Exception {
            // The horizontal glue between the buttons takes up the spare width, pushing Exit to
            // the far end.
            this.add(getInvokeButton(), null);
            this.add(Box.createHorizontalGlue());
            this.add(getExitButton(), null);
        }

        /**
         * Runs invoke; its validation failures show their own dialogs, and other exceptions are
         * printed here.
         */
        private JButton getInvokeButton() throws Exception {
            if (invokeButton == null) {
                invokeButton = new ToolBarButton(new ImageIcon(this.getClass().getResource("/icons/Save.gif")));
                invokeButton.setToolTipText(bomImportPanel.conn.getStgrepString("WRD_0011", "Save", 0));
                getInvokeButton().addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        try {
                            bomImportPanel.invoke();
                        } catch (Exception ex) {
                            ex.printStackTrace(System.out);
                        }
                    }
                });
            }
            return invokeButton;
        }

        /**
         * Closes the owner window without saving, so pairs left in the result table are not
         * stored.
         */
        private JButton getExitButton() throws Exception {
            if (exitButton == null) {
                exitButton = new ToolBarButton(new ImageIcon(this.getClass().getResource("/icons/Exit.gif")));
                exitButton.setToolTipText(bomImportPanel.conn.getStgrepString("CDMS_J_0001", "Exit", 0));
                getExitButton().addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        bomImportPanel.owner.dispose();
                    }
                });
            }
            return exitButton;
        }
    }//end ToolBar Class
}
