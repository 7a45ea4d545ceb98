/*
 * A check box bound to a field model whose value is one of two identifier strings: trueoid when
 * selected and falseoid when not, both empty until setTextOUID supplies them. getValue and
 * getSelectedOuid read the selection this way, and setValue maps an identifier back to a
 * selection.
 */
package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.ComponentModel;
import dyna.CADIntegration.dao.FieldModel;

import java.io.Serializable;

import javax.swing.JCheckBox;

public class DynaCheckBox extends JCheckBox implements Serializable, ComponentModel
{
    private String trueoid = "";
    private String falseoid = "";

    private FieldModel fieldModel = null;

    public Object getValue() {
        return (isSelected()) ? trueoid : falseoid;
    }

    public void setFieldModel(FieldModel fieldModel) {
        // Requires a non-null model: the initializer is built from it before this box registers
        // itself as the model's component.
        this.fieldModel = fieldModel;
        setInitialAdapter();
        this.fieldModel.setComponent(this);
    }

    public void setTextOUID(String trueoid, String falseoid) {
        this.trueoid = trueoid;
        this.falseoid = falseoid;
    }

    public void setValue(Object selectedOUID) {
        // A value matching neither identifier leaves the selection unchanged; if both identifiers
        // are equal, the selected state wins.
        if (trueoid != null && trueoid.equals(selectedOUID)) {
            setSelected(true);
        } else if (falseoid != null && falseoid.equals(selectedOUID)) {
            setSelected(false);
        }
    }

    public void initialize() {

    }

    private ComponentInitializeImpl initComp;

    public void setInitialAdapter() {
        initComp = CADUtils.getInitialAdapter(fieldModel, true);
    }

    public ComponentInitializeImpl getComponentInitializer() {
        return initComp;
    }

    public ClassModel getClassModel() {
        if (fieldModel == null) {
            return null;
        }
        return fieldModel.getClassModel();
    }

    public void refresh(ClassModel classModel) {

    }

    public FieldModel getFieldModel() {
        return fieldModel;
    }

    public void setClassModel(ClassModel classModel) {
    }

    public Object getSelectedOuid() {
        return (isSelected()) ? trueoid : falseoid;
    }

    public String getSelectedName() {
        return null;
    }
}
