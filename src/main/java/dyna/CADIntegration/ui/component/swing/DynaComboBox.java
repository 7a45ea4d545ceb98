/*
 * A combo box that keeps a key vector in parallel with its items, so that key i belongs to item i.
 * The add and remove methods change both lists together, getSelectedOuid returns the key at the
 * selected index, and setSelectedOUID does the reverse lookup. Binding a field model through
 * setFieldModel registers the box with the model and preselects an item from the model's initial
 * value.
 */
package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.ComponentModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.MComboBoxModelObject;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class DynaComboBox extends JComboBox implements Serializable, ComponentModel {

    // keys kept in parallel with the combo box items
    private Vector key = new Vector();
    private FieldModel fieldModel = null;

    public DynaComboBox() {
        super();
    }

    public DynaComboBox(DefaultComboBoxModel aModel) {
        super(aModel);
        // Each item of the model is keyed as getSelectedOuid reads an unkeyed item: an
        // MComboBoxModelObject by its ouid, any other item by itself.
        for (int i = 0; i < aModel.getSize(); i++) {
            Object item = aModel.getElementAt(i);
            key.addElement(item instanceof MComboBoxModelObject ? ((MComboBoxModelObject) item).getOuid() : item);
        }
    }

    public void addItem(Object item) {
        super.addItem(item);
        key.addElement(item);
    }

    /**
     * Stores an explicit key instead of the item itself; for example, addItem("Steel", "k7") makes
     * getSelectedOuid return "k7" when "Steel" is chosen.
     */
    public void addItem(Object item, Object key) {
        super.addItem(item);
        this.key.addElement(key);
    }

    public void addItems(Object[] item) {
        for (int i = 0; i < item.length; i++) {
            super.addItem(item[i]);
        }
        setKey(item);
    }

    /**
     * kk must hold one key per item in the same order, because keys are paired with items only by
     * position.
     */
    public void addItems(Object[] item, Object[] kk) {
        for (int i = 0; i < item.length; i++) {
            super.addItem(item[i]);
        }
        setKey(kk);
    }

    public void addItems(Vector item) {
        for (int i = 0; i < item.size(); i++) {
            super.addItem(item.elementAt(i));
        }
        setKey(item);
    }

    public void addItems(Vector item, Vector k) {
        setKey(k);
        for (int i = 0; i < item.size(); i++) {
            super.addItem(item.elementAt(i));
        }
    }

    public Object getSelectedOuid() {
        int index = super.getSelectedIndex();
        // No selection yields an empty string rather than null.
        if (index == -1) {
            return "";
        } else if (key == null || key.size() < 1) {
            Object obj = super.getItemAt(index);
            if (obj instanceof MComboBoxModelObject) {
                return ((MComboBoxModelObject) obj).getOuid();
            }
            return obj;
        } else {
            return key.elementAt(index);
        }
    }

    public Object getValue() {
        return getSelectedOuid();
    }

    public String getSelectedName() {
        Object obj = getSelectedItem();
        if (obj instanceof MComboBoxModelObject) {
            return ((MComboBoxModelObject) obj).getName();
        }
        // With nothing selected, String.valueOf gives the text "null".
        return String.valueOf(obj);
    }

    /**
     * For a plain item the code, like the description below, is the item itself, and it is null
     * with nothing selected.
     */
    public Object getSelectedCode() {
        Object obj = getSelectedItem();
        if (obj instanceof MComboBoxModelObject) {
            return ((MComboBoxModelObject) obj).getCode();
        }
        return obj;
    }

    public Object getSelectedDescription() {
        Object obj = getSelectedItem();
        if (obj instanceof MComboBoxModelObject) {
            return ((MComboBoxModelObject) obj).getDescription();
        }
        return obj;
    }

    public void removeAllItems() {
        super.removeAllItems();
        if(key != null)
            key.removeAllElements();
    }

    public void removeItem(Object object) {
        int i = -1;
        // Finds the first item equal to object by scanning from index 0; object must be non-null,
        // and a missing item leaves both lists untouched.
        do {
            i++;
        } while (i < getItemCount() && !object.equals(super.getItemAt(i)));
        if (i >= getItemCount()) {
            return;
        }
        super.removeItemAt(i);
        key.removeElementAt(i);
    }

    public void removeItemAt(int index) {
        super.removeItemAt(index);
        key.removeElementAt(index);
    }

    private void initComponent() {
        try {
            String string = (String) fieldModel.getInitialValue();

            int index = -1;
            // A null or empty initial value leaves index at -1, which clears the selection.
            if (string != null && !string.equals("")) {

                byte type = fieldModel.getType();

                // For field type 1 the initial value "true" picks index 1 and any other value
                // picks index 2.
                if (type == 1) {
                    if (string.equals("true")) {
                        index = 1;
                    } else {
                        index = 2;
                    }
                } else if (type == 24) {
                    // For field type 24 the value is looked up as a code item, and its "ouid"
                    // entry is compared with each item's ouid; every model item is cast to
                    // MComboBoxModelObject here, and without a match index stays -1.
                    DOSChangeable object = DynaMOAD.dos.getCodeItem(string);

                    DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();

                    for (int i = 0; i < model.getSize(); i++) {
                        MComboBoxModelObject temp = (MComboBoxModelObject) model.getElementAt(i);

                        if (object.get("ouid").equals(temp.getOuid())) {
                            index = i;
                            setSelectedIndex(i);
                            break;
                        }
                    }
                }
            }
            setSelectedIndex(index);
        } catch (IIPRequestException ex) {
            ex.printStackTrace(System.out);
        }
    }

    private void setKey(Object[] kk) {
        for (int i = 0; i < kk.length; i++) {
            this.key.addElement(kk[i]);
        }
    }

    private void setKey(Vector k) {
        for (int i = 0; i < k.size(); i++) {
            this.key.addElement(k.elementAt(i));
        }
    }

    public void setSelectedOUID(Object ouid) {

        // Null, empty and the text "null" all count as no value and clear the selection.
        if (ouid == null || ouid.equals("") || ouid.equals("null")) {
            setSelectedIndex(-1);
            return;
        }

        DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();

        Object item = null;
        Object description = null;

        for (int i = 0; i < model.getSize(); i++) {
            Object temp = model.getElementAt(i);
            if (temp instanceof MComboBoxModelObject) {
                if (ouid.equals(((MComboBoxModelObject) temp).getOuid())) {
                    setSelectedIndex(i);
                    return;
                }
            } else if (temp instanceof String) {
                // Plain string items are matched only when the bound field's type is 1, so this
                // branch needs a field model. A String ouid must equal the item, and a Boolean
                // ouid is compared with Boolean.valueOf of each non-empty item; for example, items
                // "", "true", "false" with Boolean.FALSE select index 2. With no match the
                // selection stays as it was.
                if (fieldModel.getType() == 1) {
                    if (ouid instanceof String && ouid.equals(temp)) {
                        setSelectedIndex(i);
                        return;
                    } else if (ouid instanceof Boolean && !temp.equals("")
                            && ouid.equals(Boolean.valueOf((String) temp))) {
                        setSelectedIndex(i);
                        return;
                    }
                }
            }
        }
    }

    public void setValue(Object obj) {
        setSelectedOUID(obj);
    }

    public void refresh(ClassModel classModel) {
    }

    public FieldModel getFieldModel() {
        return fieldModel;
    }

    public void setFieldModel(FieldModel fieldModel) {
        // The box registers itself with the model before initComponent reads the model's initial
        // value and type.
        this.fieldModel = fieldModel;
        this.fieldModel.setComponent(this);
        initComponent();
    }

    public ClassModel getClassModel() {
        if (fieldModel == null) {
            return null;
        } else {
            return fieldModel.getClassModel();
        }
    }

    public void setClassModel(ClassModel classModel) {

    }
}
