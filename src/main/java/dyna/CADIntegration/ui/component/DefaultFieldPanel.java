/*
 * Builds a Swing form for one field group: the constructor reads the group's field ouid list,
 * getFieldDescList adds used inherited fields and fetches and sorts their descriptors,
 * getSelectedComponent turns each visible field into a text field, combo box or text area by its
 * type, and addField(ArrayList) lays the result out. Code combo boxes call
 * refreshInitialValufOfCodeField on selection, which resolves selection tables and resets the
 * models or text of the other code fields on the panel. addButtonInField attaches a square button
 * to a matching text field, and clicks on editable object fields open a read window wrapped in
 * before and after scripts. addField(Component) depends on the constraints created by the grid
 * branch of addField(ArrayList).
 */
package dyna.CADIntegration.ui.component;

import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.ComponentModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.swing.BaseComboBox;
import dyna.CADIntegration.ui.component.swing.BaseComponent;
import dyna.CADIntegration.ui.component.swing.BasePanel;
import dyna.CADIntegration.ui.component.swing.BaseTextArea;
import dyna.CADIntegration.ui.component.swing.BaseTextField;
import dyna.CADIntegration.ui.component.swing.DynaButton;
import dyna.CADIntegration.ui.component.swing.DynaComboBox;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.client.UIGeneration;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.DynaTheme;
import dyna.uic.MComboBoxModelObject;
import dyna.uic.MStyledDocument;
import dyna.uic.MUtils;
import dyna.util.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.text.DefaultStyledDocument;

public class DefaultFieldPanel extends BasePanel {
    protected final int DEFAULT_TITLEWIDTH = 80;
    protected final int DEFAULT_WIDTH = 250;
    private final int DEFAULT_HEIGHT = 22;
    /**
     * Stays null until addField(ArrayList) takes its grid branch; addField(Component) reuses it to
     * append rows, so it must not be called before a grid layout exists.
     */
    protected GridBagConstraints constraints = null;

    private CADForCDMS cad;

    private Window owner;
    private DOSChangeable fieldGroupDC;

    /**
     * The class model is set before initialComp because getSelectedComponent looks every field up
     * in it; any failure is shown in an error dialog instead of being thrown, leaving the panel
     * with whatever was built so far.
     */
    public DefaultFieldPanel(Window owner, CADForCDMS cad, DOSChangeable fieldGroupDC, ClassModel classmodel) {
        this.cad=cad;
        this.owner =owner;
        this.fieldGroupDC=fieldGroupDC;
        setClassModel(classmodel);
        try {
            initialComp();
        } catch (Exception e) {
            DynaOptionPane.showDynaMessageDialog(this, e.getLocalizedMessage(), e, "ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initialComp() throws Exception {
        this.setBackground(DynaTheme.panelBackgroundColor);
        // The group name is passed on as className and becomes the suffix of every key stored in
        // the component map.
        String fieldGroupName = (String) fieldGroupDC.get("name");
        addField(getSelectedComponent(getFieldDescList((ArrayList) fieldGroupDC.get("array$ouid@field")), fieldGroupName));
    }

    /**
     * Returns null for a null list, and also when no visible field produces a component, because
     * componentList is only created on the first add.
     */
    private ArrayList getSelectedComponent(ArrayList fieldList, String className) throws IIPRequestException {
        if (fieldList == null)
            return null;
        BaseComponent component = null;
        BaseTextArea textarea = null;
        int gridx = 0;
        int gridy = 0;
        // Maps field ouid plus class name to the component built for it, so a later row can look
        // up an earlier component.
        DOSChangeable hm = new DOSChangeable();
        JComponent other = null;
        int width = 0;
        int height = 0;
        HashMap hmForSameOuid = new HashMap();
        ArrayList componentList = null;
        DefaultStyledDocument document = null;
        DefaultComboBoxModel comboModel = null;
        BaseComboBox boxcomp = null;
        BaseTextField fieldcomp = null;
        ClassModel classModel = getClassModel();
        boolean isReadOnly = true;
        for (int i = 0; i < fieldList.size(); i++) {
            FieldModel fieldmodel = classModel.getField((String) ((DOSChangeable) fieldList.get(i)).get("name"));
            fieldmodel.setFieldAddtribute((DOSChangeable) fieldList.get(i));
            if (!fieldmodel.isVisible())
                continue;
            isReadOnly = CADUtils.isReadOnly(fieldmodel);
            String tempFieldOuid = fieldmodel.getOuid();
            byte tempFieldType = fieldmodel.getType();
            // When an earlier component exists for the same field ouid, its document or combo
            // model is picked up here and used below in place of a new one, so both components
            // edit the same data.
            if (hm.getValueMap().containsValue(tempFieldOuid)) {
                ArrayList temp = (ArrayList) hmForSameOuid.get(tempFieldOuid);//get the field which have the same fieldouid
                String classForSameOuid = (String) temp.get(0);
                other = (JComponent) hm.get(tempFieldOuid + classForSameOuid);
                if (other instanceof BaseTextField) {
                    document = (DefaultStyledDocument) ((BaseTextField) other).getDocument();
                } else if (other instanceof BaseComboBox) {
                    comboModel = ((BaseComboBox) other).getModel();
                } else if (other instanceof BaseTextArea) {
                    document = (DefaultStyledDocument) textarea.getDocument();
                }
            }

            //compound objecttype
            if (fieldmodel.getMultiplicityTo()<=1) {
                // Only editable type 16 fields get the object-opening mouse listener; a read-only
                // type 16 field falls through every branch to the plain text field at the end.
                if (tempFieldType == 16 && !isReadOnly) {
                    component = new BaseTextField(owner);
                    component.addMouseListener(new ObejctFieldMouseEvent(this, cad));
                    hm.put(tempFieldOuid + className, component);
                } else if (tempFieldType == 1) {
                    if (comboModel == null) {
                        // The empty first entry lets the box show no value; the model is built per
                        // row unless one was picked up from an earlier component.
                        comboModel = new DefaultComboBoxModel(new String[]{"", "True", "False"});
                    }
                    component = new BaseComboBox(comboModel);
                    hm.put(tempFieldOuid + className, component);
                } else if (tempFieldType == 24) {
                    String typeOuid = fieldmodel.getTypeOuid();
                    DOSChangeable hmCode = null;
                    if (typeOuid != null && !typeOuid.equals("")) {
                        // A code shown with visual.type 2 becomes a combo box; any other code, a
                        // missing code or an empty type ouid leaves component null so the check
                        // below falls back to a text field.
                        hmCode = dos.getCode(typeOuid);
                        if (hmCode != null) {
                            int type = Utils.getInt((Integer) hmCode.get("visual.type"));
                            if (type == 2) {
                                if (comboModel == null)
                                    comboModel = CADUtils.getComboBoxModelFromCode(hmCode);
                                component = new BaseComboBox(comboModel);
                                ((BaseComboBox) component).getComboBox().addActionListener(new ActionListener() {
                                    public void actionPerformed(final ActionEvent e) {
                                        try {
                                            DynaComboBox scomboBox = (DynaComboBox) e.getSource();
                                            if (scomboBox.getSelectedIndex() > -1) {
                                                refreshInitialValufOfCodeField(scomboBox.getFieldModel().getOuid(), (String) scomboBox.getSelectedOuid());
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace(System.out);
                                        }
                                    }
                                });
                                hm.put(tempFieldOuid + className, component);
                            }
                            hmCode = null;
                        }

                    } else {
                        hmCode = null;
                    }
                    // This check is reliable because component is reset to null after every row is
                    // added.
                    if (component == null) {
                        component = new BaseTextField(owner);
                        hm.put(tempFieldOuid + className, component);
                    }
                } else if (tempFieldType == 25) {
                    fieldmodel.setTypeOuid(null);
                    if (dos.isComboBoxMatrixCode(fieldmodel.getOuid())) {
                        // The matrix combo box starts with no items; its model is filled later by
                        // refreshFieldGroupPanel when a related field changes.
                        component = new BaseComboBox();
                        ((BaseComboBox) component).getComboBox().addActionListener(new ActionListener() {
                            public void actionPerformed(final ActionEvent e) {
                                try {
                                    DynaComboBox scomboBox = (DynaComboBox) e.getSource();
                                    if (scomboBox.getSelectedIndex() > -1) {
                                        refreshInitialValufOfCodeField(scomboBox.getFieldModel().getOuid(), (String) scomboBox.getSelectedOuid());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace(System.out);
                                }
                            }
                        });
                        hm.put(tempFieldOuid + className, component);
                    } else {
                        component = new BaseTextField(owner);
                        hm.put(tempFieldOuid + className, component);
                    }
                } else if ((tempFieldType == 13) && (fieldmodel.getHeight() >= 44)) {
                        if (document == null) {
                            document = new MStyledDocument(fieldmodel.getSize(), tempFieldType);
                        }
                        component = new BaseTextArea();
                        ((BaseTextArea) component).setDocument(document);
                        hm.put(tempFieldOuid + className, component);
                    } else {
                        component = new BaseTextField(owner);
                        hm.put(tempFieldOuid + className, component);
                    }
            }

            if (component != null) {
                if (componentList == null) {
                    componentList = new ArrayList();
                }
                // The field model is attached so listeners, addButtonInField and the refresh code
                // can find the field behind the component.
                component.setFieldModel(fieldmodel);
                componentList.add(component);
                component = null;
            }
            // Reset every row so a model or document is never carried over to an unrelated field.
            comboModel = null;
            document = null;
        }
        return componentList;
    }


    /**
     * Add one field into the panel
     * @param c Component
     */
    public void addField(Component c) {
        // Appends one row below the last one and grows the panel height by 0 + 5 insets plus 22,
        // that is 27 pixels, keeping the current width.
        Dimension panelsize = this.getPreferredSize();
        constraints.insets = new Insets(0, 10, 5, 10);
        constraints.gridy++;
        sumHeight += constraints.insets.top + constraints.insets.bottom;
        sumHeight += DEFAULT_HEIGHT;
        this.add(c, constraints);
        setPreferredSize(new Dimension(panelsize.width, sumHeight));
    }

    /**
     * Rebuilds the whole panel: a null list leaves it empty, a lone text area fills it without a
     * title column, and anything else goes into a one-column grid.
     */
    public void addField(ArrayList al) {
        this.removeAll();
        if (al == null) {
            this.setLayout(new BorderLayout());
        } else if ((al.size() == 1) && ((al.get(0) instanceof BaseTextArea))) {
            this.setLayout(new BorderLayout());
            BaseTextArea comp = (BaseTextArea) al.get(0);
            comp.createGap();
            comp.setTitleWidth(0);
            this.add((BaseTextArea) al.get(0), BorderLayout.CENTER);
        } else {
            this.setLayout(new GridBagLayout());
            constraints = new GridBagConstraints();
            constraints.weightx = 1.;
            constraints.gridx = 0;
            // Every row gets a top gap of 5; only the last row also gets a bottom gap of 5.
            constraints.insets = new Insets(5, 10, 0, 10);
            constraints.fill = GridBagConstraints.HORIZONTAL;
            BaseComponent component = null;
            int gap = 0;
            int gridy = 0;
            for (int i = 0; i < al.size(); i++) {
                component = (BaseComponent) al.get(i);
                if (component != null) {
                    int preTitleWidth = component.getTitleWidth();
                    constraints.gridy = gridy;
                    if (i == al.size() - 1) {
                        constraints.insets = new Insets(5, 10, 5, 10);
                    }
                    gridy++;

                    // maxTitleWidth and maxWidth are not reset in this method, so repeated calls
                    // keep the largest values seen.
                    if (maxTitleWidth < preTitleWidth) {
                        maxTitleWidth = preTitleWidth;
                    }

                    Dimension size = component.getPreferredSize();
                    int preWidth = size.width;
                    if (maxWidth < preWidth) {
                        maxWidth = preWidth;
                    }

                    if (component instanceof BaseTextArea) {
                        // A text area spans as many grid rows as its height divided by the average
                        // row height so far; e.g. after one 22-high field gap is 22 + 5 + 22 = 49,
                        // so a second, 88-high area gets 49 / 2 = 24 and spans 88 / 24 = 3 rows. A
                        // text area at index 0 has gap 0 and spans one row.
                        int avgheight = gap / (i + 1);
                        if (avgheight == 0) {
                            avgheight = size.height;
                        }
                        int gridheight = size.height / avgheight;
                        constraints.gridheight = gridheight;
                        gridy += gridheight;
                    }
                    gap += size.height;
                    this.add(component, constraints);
                    // Only a text area spans several rows; the next row takes one again.
                    constraints.gridheight = 1;
                    gap += (constraints.insets.top + constraints.insets.bottom);
                    gap += size.height;
                }
            }
            component = null;
            // A second pass gives every component the widest preferred width and title width, so
            // titles and inputs line up in one column.
            for (int cnt = 0; cnt < al.size(); cnt++) {
                component = (BaseComponent) al.get(cnt);
                if (component != null) {
                    component.setPreferredSize(new Dimension(maxWidth, component.getPreferredSize().height));
                    component.setTitleWidth(maxTitleWidth);
                }
            }
            // Adds the left and right insets, 20 pixels, so maxWidth covers the full grid row.
            maxWidth += constraints.insets.left + constraints.insets.right;

        }
        this.updateUI();
    }

    /**
     * Returns descriptors for the given field ouids plus any inherited fields marked used,
     * skipping ouids whose descriptor lookup returns null, sorted by Utils.sort; returns null only
     * for a null input list.
     */
    private ArrayList getFieldDescList(ArrayList alFieldDescList) throws IIPRequestException {
        if (alFieldDescList == null)
            return null;
        ArrayList alInheritedFields = dos.listInheritedFieldInFieldGroup((String) fieldGroupDC.get("ouid"));
        if (alInheritedFields != null) {
            if (alFieldDescList == null) {
                alFieldDescList = new ArrayList();
            }

            ArrayList al = new ArrayList();
            DOSChangeable hm = null;
            for (int i = 0; i < alInheritedFields.size(); i++) {
                hm = (DOSChangeable) alInheritedFields.get(i);
                // Inherited fields already listed are skipped, so each ouid is fetched once.
                if (!alFieldDescList.contains((String) hm.get("ouid"))) {
                    boolean used = (Boolean) hm.get("used");
                    if (used) {
                        al.add((String) hm.get("ouid"));
                    }
                }
            }
            if (al.size() > 0) {
                // Inherited ouids are inserted at the front in their listed order, before the sort
                // below sets the final order.
                alFieldDescList.addAll(0, al);
            }
        }

        DOSChangeable hm = null;
        ArrayList<DOSChangeable> tempList = new ArrayList();
        for (int i = 0; i < alFieldDescList.size(); i++) {
            hm = dos.getField((String) alFieldDescList.get(i));
            if (hm != null)
                tempList.add(hm);
        }
        Utils.sort(tempList);
        hm = null;
        return tempList;
    }


    /**
     * Matches the target text field by ouid.
     */
    public void addButtonInField(JButton object, String fieldouid) {
        addButtonInField(object, null, fieldouid);
    }

    /**
     * Scans only the panel's direct BaseTextField children and attaches the button to the first
     * one whose name (when fieldCheck is "name") or ouid equals fieldouid; returns whether a match
     * was found.
     */
    public boolean addButtonInField(JButton button, String fieldCheck, String fieldouid) {
        Component[] components = this.getComponents();
        if (components == null)
            return false;
        String ouid = null;
        boolean has = false;
        BaseComponent baseComp = null;
        FieldModel fieldmodel = null;
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof BaseTextField) {
                fieldmodel = ((BaseTextField) components[i]).getFieldModel();
                if (fieldmodel == null)
                    continue;
                if (fieldCheck != null && fieldCheck.equals("name"))
                    ouid = fieldmodel.getName();
                else
                    ouid = fieldmodel.getOuid();
                if (ouid.equals(fieldouid)) {
                    baseComp = (BaseComponent) components[i];
                    int preferredheight = baseComp.getPreferredSize().height;
                    // The button is sized to the field's current preferred height so it fits
                    // inside the row.
                    setButtonSize(button, preferredheight);
                    if (button instanceof DynaButton)
                        ((DynaButton) button).setFieldModel(baseComp.getFieldModel());
                    baseComp.add(button);
                    has = true;
                    break;
                }
                continue;
            }
        }
        this.updateUI();
        return has;
    }

    /**
     * Makes the button a fixed square with the combo-box arrow icon and a localized tooltip; equal
     * preferred, minimum and maximum sizes keep layouts from stretching it.
     */
    private void setButtonSize(JButton modelNameButton, int preferredheight) {
        modelNameButton.setIcon(new MUtils.ComboBoxButtonIcon());
        modelNameButton.setToolTipText(dyna.framework.client.DynaMOAD.getMSRString("", "Generate Name", 0));
        Dimension size = new Dimension(preferredheight, preferredheight);
        modelNameButton.setPreferredSize(size);
        modelNameButton.setMaximumSize(size);
        modelNameButton.setMinimumSize(size);
    }

    /**
     * Update the initial value of the other code type fields
     *
     * @param _fieldSOuid ouid of the changed code field
     * @param _selectedOuid1 ouid of the selected code item
     */
    public void refreshInitialValufOfCodeField(String _fieldSOuid, String _selectedOuid1) throws Exception {
        // An empty or null selection leaves every other field unchanged.
        if (_selectedOuid1 == null || _selectedOuid1.equals("")) {
            return;
        }
        DOSChangeable keyValPairs = null;
        keyValPairs = new DOSChangeable();

        String fieldname = (String) DynaMOAD.dos.getField(_fieldSOuid).get("name");
        Component[] components = this.getComponents();
        // The selection table lookups key on the changed field's name mapped to the selected item
        // ouid.
        keyValPairs.put(fieldname, _selectedOuid1);

        // Every BaseComponent child is passed on, including the one that fired;
        // refreshFieldGroupPanel decides per field whether anything changes.
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof BaseComponent) {
                refreshFieldGroupPanel(_fieldSOuid, _selectedOuid1, keyValPairs, (BaseComponent) components[i]);
            }
        }
    }

    /**
     * Fields without a model, or for which the selection table gives no code, are left as they
     * are.
     */
    private void refreshFieldGroupPanel(String _fieldSOuid, String _selectedOuid1, DOSChangeable keyValPairs, BaseComponent component) throws Exception {
        FieldModel fieldmodel = component.getFieldModel();
        String fieldouid = null;
        if (fieldmodel == null) {
            return;
        }
        fieldouid = fieldmodel.getOuid();
        String codeouid = DynaMOAD.dos.lookupCodeFromSelectionTable(fieldouid, _fieldSOuid, keyValPairs);
        DOSChangeable hmCode = null;
        DefaultComboBoxModel comboModel = null;
        if (codeouid == null || codeouid.equals("")) {
            return;
        } else {
            hmCode = DynaMOAD.dos.getCode(codeouid);
        }
        // The initial code item decides which entry is selected or what text is shown after the
        // refresh.
        String initcodeouid = DynaMOAD.dos.lookupInitialCodeFromSelectionTable(fieldouid, keyValPairs);
        if (DynaMOAD.dos.isComboBoxMatrixCode(fieldouid) || component instanceof BaseComboBox) {
            BaseComboBox box = null;
            // Combo-box matrix code fields, and code fields whose code is shown as a combo box, are
            // built as BaseComboBox in getSelectedComponent, which this cast relies on.
            box = (BaseComboBox) component;
            // The combo model is rebuilt from the resolved code, so earlier items are replaced,
            // not merged.
            comboModel = CADUtils.getComboBoxModelFromCode(hmCode);
            box.getComboBox().setModel(comboModel);
            // With no initial item the box is cleared to show no selection.
            if (initcodeouid == null || initcodeouid.equals("")) {
                box.getComboBox().setSelectedIndex(-1);
                return;
            }
            DOSChangeable hmCodeItem = dos.getCodeItem(initcodeouid);
            int count = comboModel.getSize();
            MComboBoxModelObject tempKey = null;
            // Selects the first entry whose ouid equals the initial code item's ouid.
            for (int i = 0; i < count; i++) {
                tempKey = (MComboBoxModelObject) comboModel.getElementAt(i);
                if (hmCodeItem.get("ouid").equals(tempKey.getOuid())) {
                    box.getComboBox().setSelectedIndex(i);
                    break;
                }
            }
        } else //update code
        {
            String initcodeouid1 = DynaMOAD.dos.lookupInitialCodeFromSelectionTable(fieldouid, keyValPairs);
            BaseTextField field = null;
            field = (BaseTextField) component;
            if (initcodeouid1 == null || initcodeouid1.equals("")) {
                field.setText("");
                return;
            }
            DOSChangeable hmCodeItem = dos.getCodeItem(initcodeouid1);
            // Shows the item as its name followed by its id in brackets, e.g. "Steel [S01]"; the
            // caret goes to 0 so the start of the text is visible.
            field.setText(hmCodeItem.get("name") + " [" + hmCodeItem.get("codeitemid") + "]");
            field.getTextField().setCaretPosition(0);
        }
    }

    /**
     * Opens a read window for the object chosen in an object field, wrapped in the class's
     * read.before and read.after scripts.
     */
    private static class ObejctFieldMouseEvent extends MouseAdapter {
        private final DefaultFieldPanel panel;
        private CADForCDMS cad;

        public ObejctFieldMouseEvent(DefaultFieldPanel panel, CADForCDMS cad) {
            this.panel = panel;
            this.cad = cad;
        }

        public void mouseClicked(final MouseEvent e) {
            // The clicked component must implement ComponentModel; an empty selection does
            // nothing.
            String selectedOuid = (String) ((ComponentModel) e.getComponent()).getSelectedOuid();
            if (Utils.isNullString(selectedOuid))
                return;
            try {
                String classOuid = dyna.framework.client.DynaMOAD.dos.getClassOuid(selectedOuid);
                UIGeneration uigen = new UIGeneration(null, classOuid, selectedOuid, 1);
                // The window uses the session of the CAD adapter given to the panel.
                uigen.setSession(cad.getSession());
                Object result=Utils.executeScriptFile(panel.dos.getEventName(classOuid, "read.before"), panel.dss, uigen);
                // Only a Boolean false from the read.before script stops the open; a true, null or
                // non-Boolean result lets it continue.
                Boolean isGoon=true;
                if(result instanceof Boolean)
                    isGoon=Utils.getBoolean((Boolean)result);

                if(!isGoon)
                {
                    // Closes the already created window instead of showing it when the before
                    // script refuses.
                    uigen.windowClosing(null);
                    return;
                }

                uigen.setVisible(true);
                Utils.executeScriptFile(panel.dos.getEventName(classOuid, "read.after"), panel.dss, uigen);

            } catch (IIPRequestException e1) {
                // Request failures are only printed, so a failed click leaves the form unchanged.
                e1.printStackTrace();
            }
        }
    }
}
