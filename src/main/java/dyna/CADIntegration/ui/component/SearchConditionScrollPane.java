/*
 * Builds the search condition area for a class: a scroll pane whose view is a SearchConditionPanel
 * of fields and whose column header is a toolbar with Search, Filter and Clear buttons. The fields
 * come from the user's saved condition nodes when that node list exists, otherwise from the class
 * defaults, with a Version Type entry added for versionable classes. Search is enabled only with
 * scan permission on the class. Pressing it, or releasing Enter through DefaultKeyAdapter, lists
 * matching instances and loads them into the parent DefaultSearch's table.
 */
package dyna.CADIntegration.ui.component;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.ui.component.swing.DynaTable;
import dyna.framework.client.DynaMOAD;
import dyna.framework.client.FilterDialogForList;
import dyna.framework.client.LogIn;
import dyna.framework.client.UIBuilder;
import dyna.framework.client.UIManagement;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.util.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class SearchConditionScrollPane extends JScrollPane {
    /**
     * Preferred toolbar width in pixels; the height is fixed at 45.
     */
    private final int condition_xsize = 270;
    private JPanel toolBar;

    private SearchConditionPanel conditionPanel;

    private JButton searchButton;
    private JButton conditionSaveButton;
    private JButton clearButton;

    private String classOuid;

    /**
     * Held as Object but cast to DefaultSearch for the table, the category tree and the filter
     * dialog, so a parent of another type throws ClassCastException there.
     */
    private Object parent;

    public SearchConditionScrollPane(Object parent, String c_ouid) throws Exception {
        this.parent = parent;
        this.classOuid = c_ouid;

        initialize();
    }

    /**
     * The panel is built before the toolbar and calls getSearchButton itself, so its key adapter
     * holds the same button the toolbar then shows.
     */
    private void initialize() throws Exception {
        this.setViewportView(getConditonPanel());
        this.setColumnHeaderView(getToolBar());
        checkStatus();

    }

    /**
     * Starting from true and ANDing one check makes the button state equal the scan permission;
     * rebuildCondition reruns this for the new class.
     */
    private void checkStatus() throws Exception {
        boolean hasPermission = true;
        hasPermission &= CADUtils.hasPermission(CADConstant.ACL_SCAN, classOuid, "0");

        getSearchButton().setEnabled(hasPermission);

    }

    /**
     * Built once. A failure is printed and leaves the field null, so callers can receive null and
     * the next call tries again.
     */
    private SearchConditionPanel getConditonPanel() {
        try {
            if (conditionPanel == null) {
                // set field list.
                ArrayList fieldList = getFieldList();
                // create filter panel.
                conditionPanel = new SearchConditionPanel(parent, DynaMOAD.dos.getWorkingModel(), classOuid, fieldList,
                        null, new DefaultKeyAdapter(this, getSearchButton()));

                conditionPanel.setBackground(UIManagement.panelBackGround);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        return conditionPanel;
    }

    private JPanel getToolBar() {
        if (toolBar == null) {
            toolBar = new JPanel();
            toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
            toolBar.setPreferredSize(new Dimension(condition_xsize, 45));
            toolBar.setBackground(UIManagement.panelBackGround);

            toolBar.add(Box.createHorizontalStrut(20));

            toolBar.add(getSearchButton());
            toolBar.add(Box.createHorizontalStrut(10));

            toolBar.add(getConditionSaveButton());
            toolBar.add(Box.createHorizontalStrut(10));

            toolBar.add(getClearButton());
            toolBar.add(Box.createHorizontalStrut(20));

        }
        return toolBar;
    }

    private JButton getSearchButton() {
        if (searchButton == null) {
            searchButton = new JButton();
            searchButton.setBackground(new Color(236, 233, 216));
            searchButton.setText(DynaMOAD.getMSRString("WRD_0014", "Search", 3));
            searchButton.setActionCommand("search");
            searchButton.setMargin(new Insets(0, 0, 0, 0));
            ImageIcon icon = new ImageIcon(getClass().getResource("/icons/Search.gif"));
            searchButton.setIcon(icon);

            // This does not recurse, because searchButton is already assigned by this point.
            getSearchButton().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    search(e);
                }
            });

        }
        return searchButton;
    }

    private JButton getConditionSaveButton() {

        if (conditionSaveButton == null) {
            conditionSaveButton = new JButton();
            conditionSaveButton.setBackground(new Color(236, 233, 216));
            conditionSaveButton.setText(DynaMOAD.getMSRString("WRD_0015", "Filter", 3));
            conditionSaveButton.setActionCommand("Filter Save");
            conditionSaveButton.setMargin(new Insets(0, 0, 0, 0));
            ImageIcon icon = new ImageIcon(getClass().getResource("/icons/ConditionSave.gif"));
            conditionSaveButton.setIcon(icon);

            conditionSaveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Hands the parent, the condition panel, the clicked button and the current
                    // class to the filter dialog, shown modeless.
                    FilterDialogForList.showModallessDialog((DefaultSearch) parent, getConditonPanel(),
                            (Component) e.getSource(), classOuid);
                }
            });
        }
        return conditionSaveButton;
    }

    private JButton getClearButton() {
        if (clearButton == null) {
            clearButton = new JButton();
            clearButton.setBackground(new Color(236, 233, 216));
            clearButton.setText(DynaMOAD.getMSRString("WRD_0016", "Clear", 3));
            clearButton.setActionCommand("Clear");
            clearButton.setMargin(new Insets(0, 0, 0, 0));

            ImageIcon icon = new ImageIcon(getClass().getResource("/icons/Clear.gif"));
            clearButton.setIcon(icon);

            clearButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Only the typed values are cleared; the field set and the table rows stay.
                    getConditonPanel().clearAllFieldValue();

                }
            });
        }
        return clearButton;
    }

    /**
     * Requests every instance matching the current condition, asking only for fields that have a
     * ouid, and refills the table's model row by row. An IIPRequestException is printed and leaves
     * the model already emptied.
     */
    private void search(ActionEvent e) {
        try {
            ClassModel classModel = getTable().getClassModel();
            // Without a model there is nothing to fill, so the search stops silently.
            if (classModel == null) {
                return;
            }

            classModel.removeAllRow();

            ArrayList fieldOuidList = new ArrayList();
            String fieldOuid = null;

            for (int i = 0; i < classModel.getFieldCount(); i++) {
                fieldOuid = classModel.getField(i).getOuid();
                // Fields without a ouid stay out of the request, which keeps the column offsets
                // below in step with the returned rows.
                if ((fieldOuid != null) && (!fieldOuid.equals(""))) {
                    fieldOuidList.add(fieldOuid);
                }
            }

            HashMap condition = getConditonPanel().getCondition();
            ArrayList result = DynaMOAD.dos.list(classOuid, fieldOuidList, condition);
            ArrayList oneInstance = null;
            classModel.removeAllRow();
            for (int row = 0; (result != null) && (row < result.size()); row++) {
                oneInstance = (ArrayList) result.get(row);
                // A row is the ouid followed by a value per requested field, so each field reads the
                // value after its place in the request; the "ouid" field, never requested, reads the
                // first, and any other unrequested field stays empty.
                for (int i = 0; i < classModel.getFieldCount(); i++) {
                    // With a request of [a, b] and a row [id, va, vb], field b has index 1 and
                    // reads column 2, vb; an unrequested field gets 0 and is written only when it
                    // is the instance ouid field.
                    int column = fieldOuidList.indexOf(classModel.getField(i).getOuid()) + 1;
                    if (column > 0 || ClassModel.INSTANCE_OUID.equals(classModel.getField(i).getName()))
                        classModel.setValue(oneInstance.get(column), row, classModel.getField(i).getName());
                }
            }
            // The refilled model is set back and the table refreshed so the view shows the new
            // rows.
            getTable().setClassModel(classModel);
            getTable().refresh();
        } catch (IIPRequestException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * A null node list falls back to the default fields, while an existing but empty list yields
     * no fields. Returns null when a request fails or no defaults exist.
     */
    private ArrayList getFieldList() {
        ArrayList fieldlist = null;

        try {
            String directory = "::/WORKSPACE/" + LogIn.userID + "/CONDITION/" + classOuid;

            ArrayList filterList = DynaMOAD.nds.getChildNodeList(directory);

            if (filterList == null) {
                // case of filter setting is null.
                fieldlist = UIBuilder.getDefaultFieldList(DynaMOAD.dos, classOuid);
                if (!Utils.isNullArrayList(fieldlist)) {
                    Utils.sort(fieldlist);
                    // For versionable classes a local Version Type entry is inserted right after
                    // vf$version, or at the front when that field is absent.
                    if (Utils.getBoolean((Boolean) DynaMOAD.dos.getClass(classOuid).get("is.versionable"))) {
                        Object vfVersion = null;
                        DOSChangeable field = null;
                        Integer vfVersionIndex = null;

                        int versionFieldPostition = 0;
                        // If vf$version is missing the loop ends at the list size, which becomes
                        // -1 below so the insert lands at index 0, and the index stays null.
                        for (versionFieldPostition = 0; versionFieldPostition < fieldlist.size(); versionFieldPostition++) {
                            field = ((DOSChangeable) fieldlist.get(versionFieldPostition));
                            if (field.get("name").equals("vf$version")) {
                                vfVersionIndex = (Integer) field.get("index");
                                break;
                            }
                        }

                        if (versionFieldPostition == fieldlist.size()) {
                            versionFieldPostition = -1;
                        }

                        DOSChangeable versionTypeCondition = new DOSChangeable();
                        versionTypeCondition.put("title", DynaMOAD.getMSRString("WRD_0022", "Version Type", 3));
                        versionTypeCondition.put("name", "Version Type");
                        versionTypeCondition.put("ouid", "version.condition.type");
                        versionTypeCondition.put("index", vfVersionIndex);
                        versionTypeCondition.put("type", new Byte((byte) 13));
                        versionTypeCondition.put("is.visible", Boolean.TRUE);
                        fieldlist.add(versionFieldPostition + 1, versionTypeCondition);
                        field = null;
                        vfVersion = null;
                        vfVersionIndex = null;
                    }
                }
            } else {
                // case of already set filter condition.
                if (filterList != null) {
                    fieldlist = new ArrayList();
                    String name = null;
                    DOSChangeable field = null;

                    for (int i = 0; i < filterList.size(); i++) {
                        directory = "::/WORKSPACE/" + CADConstant.userID + "/CONDITION/" + classOuid + "/"
                                + filterList.get(i);
                        // The value under each child node names one field, kept in the saved
                        // order.
                        name = DynaMOAD.nds.getValue(directory);
                        // The version type entry has no server field, so it is rebuilt locally
                        // with a fixed index; every other name is looked up as a field.
                        if (name.equals("version.condition.type")) {
                            field = new DOSChangeable();
                            field.put("title", DynaMOAD.getMSRString("WRD_0022", "Version Type", 3));
                            field.put("name", "Version Type");
                            field.put("ouid", name);
                            field.put("index", new Integer("-985"));
                            field.put("type", new Byte((byte) 13));
                            field.put("is.visible", Boolean.TRUE);
                        } else {
                            field = DynaMOAD.dos.getField(name);
                        }
                        fieldlist.add(field);
                    }
                }
            }
        } catch (IIPRequestException e) {
            e.printStackTrace(System.out);
        }
        return fieldlist;
    }

    private DynaTable getTable() {
        return ((DefaultSearch) parent).getTable();
    }

    /**
     *
     * reset the list condition informaction.
     *
     * @throws Exception
     */
    public void rebuildCondition(String c_ouid) throws Exception {
        // The class switches before the tree selection is read, so with no node selected it
        // changes yet the permission is not rechecked.
        classOuid = c_ouid;

        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) ((DefaultSearch) parent)
                .getCategoryTreeScrollPane().getTree().getLastSelectedPathComponent();

        if (selectedNode == null) {
            return;
        }

        populateHierarchyTreeNode(selectedNode, false);

        checkStatus();
    }

    private void populateHierarchyTreeNode(DefaultMutableTreeNode classNode, boolean isReNewTreeNode) {
    }

    /**
     * Passed to the condition panel so that releasing Enter clicks the given button; other keys
     * are ignored.
     */
    public static class DefaultKeyAdapter extends KeyAdapter {
        private SearchConditionScrollPane scrollPane;
        private JButton button;

        public DefaultKeyAdapter(SearchConditionScrollPane scrollPane, JButton searchButton) {
            this.scrollPane = scrollPane;
            this.button = searchButton;
        }

        @Override
        public void keyReleased(KeyEvent e) {

            // doClick does nothing on a disabled button, so the permission check also blocks
            // Enter.
            if (e.getKeyCode() == KeyEvent.VK_ENTER && button != null) {
                button.doClick();
            }
        }
    }

    public String getClassOuid() {
        return classOuid;
    }
}
