package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.ComponentModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.DynaTheme;
import dyna.util.Utils;

import javax.swing.JTextField;

/**
 * This class contains the renderclass of the JTextField-Component
 * <p>
 * <b>Sourcecodelocation:</b>dyna.CADIntegration.ui.component.swing.DynaTextField
 * <br>
 * <br>
 * 
 */
public class DynaTextField extends JTextField implements ComponentModel {
    /**
     * Starts empty. getSelectedOuid falls back to the text while it stays empty.
     */
    private String ouid="";
    private FieldModel fieldModel=null;
    private ComponentInitializeImpl adapter;


    /**
     * returns the selected ouid, or the text if no ouid is set
     * @see dyna.CADIntegration.dao.ComponentModel#getSelectedOuid()
     */
    public Object getSelectedOuid() {
        // The current text stands in while no ouid is set.
        if(ouid == null || ouid.equals(""))
            return getText();
        return ouid;
    }

    /**
     * returns the text of the field
     * @see dyna.CADIntegration.dao.ComponentModel#getSelectedName()
     */
    public String getSelectedName() {
        return this.getText();
    }

    /* (non-Javadoc)
     * @see dyna.CADIntegration.dao.ComponentModel#getValue()
     */
    public Object getValue() {
        return getSelectedOuid();
    }

    /* (non-Javadoc)
     * @see dyna.CADIntegration.dao.ComponentModel#setValue(java.lang.Object)
     */
    public void setValue(Object value) {
            // A non-String value throws ClassCastException. For type 16 the value is looked up
            // through DynaMOAD.dos: the text shows its md$number and the value is kept as the
            // ouid. If the lookup fails or returns null, the raw value is shown instead.
            String ce = (String) value;
            String suid=null;
            // type 16: the value is an ouid, show its number instead
            if(value!=null && !value.equals("") &&!value.equals("null") && (fieldModel != null && fieldModel.getType() == 16)){
                try {
                    DOSChangeable changeable = DynaMOAD.dos.get((String)value);
                    if(changeable != null) {
                        ce = (String) changeable.get("md$number");
                        suid = (String)value;
                    }
                } catch (IIPRequestException e) {
                    e.printStackTrace(System.out);
                }
            }
            // The ouid of an earlier value is dropped. The text must be set first, because
            // setSelectedOuid ignores the call while the text is empty, so an empty md$number
            // leaves no ouid.
            this.ouid = "";
            this.setText((ce));
            if (suid != null) {
                this.setSelectedOuid(suid);
            }
    }

    /**
     * set the field model
     * @see dyna.CADIntegration.dao.ComponentModel#setFieldModel(dyna.CADIntegration.dao.FieldModel)
     */
    public void setFieldModel(FieldModel value) {
        // A null argument throws NullPointerException. Each call sets up the initial value and the
        // editable state again.
        fieldModel=value;
        fieldModel.setComponent(this);
        initComponent();
    }
    
    /**
     * initialize the component
     */
    private void initComponent() {
        // An IIPRequestException from initialValue skips setEditable, so the field keeps its
        // previous editable state.
        try {
            initialValue();
            setEditable();
        } catch (IIPRequestException e) {
            e.printStackTrace(System.out);
        }
    }
    
    /**
     * set the editable state of the field
     */
    private void setEditable() {
    		// Typ UID und Datum nur ueber Komponenten moeglich
        byte type = fieldModel.getType();
        // This amounts to: editable only when the type is not 16, 24 or 25 and the field is not
        // read-only. For example, a type 16 field that is not read-only gets false.
        boolean readOnly = CADUtils.isReadOnly(fieldModel);
        boolean editable = (type != 16 || readOnly) &
                type != 24 &
                type != 25 &
                !readOnly;
        setEditable(editable);
    }

    /**
     * set the InitialValue of the field
     */
    private void initialValue() throws IIPRequestException {
            // A non-empty initial value is shown, as the adapter gives it when one is set. The
            // adapter must be set before setFieldModel to take part.
            String initValue = (String) fieldModel.getInitialValue();
            if (!Utils.isNullString(initValue)) {
            if(adapter!=null) {
            		initValue = adapter.getInitialValue(initValue);
            	}
                this.setText((initValue));
            }
    }
    
    /**
     * set the text of the field
     * @param value
     */
    public void setText(String value) {
        super.setText(value);
    }
    
    /**
     * set the ouid
     * @param ouid
     */
    public void setSelectedOuid(String ouid) {
        // The call is ignored while the field shows no text, and the ouid stays as it was.
        if(super.getText()==null || super.getText().equals("")) return;
        this.ouid=ouid;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.text.JTextComponent#setEditable(boolean)
     */
    public void setEditable(boolean b) {
        // Only the non-editable case changes the colour. Making the field editable again does not
        // restore the original background.
        if(!b) {
            this.setBackground(DynaTheme.panelBackgroundColor);
        }
        super.setEditable(b);
    }
    
    /**
     * returns the class model 
     * @see dyna.CADIntegration.dao.ComponentModel#getClassModel()
     */
    public ClassModel getClassModel() {
        if(fieldModel == null)
            return null;
        else
            return fieldModel.getClassModel();
    }

    /**
     * set the component adapter
     * @param cia
     */
    public void setComponentInitializeImpl(ComponentInitializeImpl cia) {
        adapter=cia;
    }

    /**
     * refresh the component
     * @see dyna.CADIntegration.dao.ComponentModel#refresh(dyna.CADIntegration.dao.ClassModel)
     */
    public void refresh(ClassModel value) {
    }

    /**
     * returns the field model
     * @see dyna.CADIntegration.dao.ComponentModel#getFieldModel()
     */
    public FieldModel getFieldModel() {
        return fieldModel;
    }

    /**
     * sets the class model
     * @see dyna.CADIntegration.dao.ComponentModel#setClassModel(dyna.CADIntegration.dao.ClassModel)
     */
    public void setClassModel(ClassModel value) {
        
    }
}
