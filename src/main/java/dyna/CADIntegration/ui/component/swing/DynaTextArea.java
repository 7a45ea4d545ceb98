package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.ComponentModel;
import dyna.CADIntegration.dao.FieldModel;

import java.io.Serializable;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * This class contains the renderclass of the JTextarea-Component
 * <p>
 * <b>Sourcecodelocation:</b>dyna.CADIntegration.ui.component.swing.DynaTextArea
 * <br>
 * <br>
 * 
 */
public class DynaTextArea extends JTextArea implements Serializable, ComponentModel {
    private FieldModel fieldModel;
    
    public DynaTextArea() {
    	super();
    }

	public DynaTextArea(int rows, int columns) {
		super(rows, columns);
	}

	public DynaTextArea(String text) {
		super(text);
	}

	public DynaTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
	}

	public DynaTextArea(Document doc) {
		super(doc);
	}

	public DynaTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
	}

	/**
     * returns the text of the component
	 * @see dyna.CADIntegration.dao.ComponentModel#getValue()
	 */
	public Object getValue() {
		// The value of this component is always its current text.
		return this.getText();
	}

	/**
	 * set the fieldmodel
	 * @see dyna.CADIntegration.dao.ComponentModel#setFieldModel(dyna.CADIntegration.dao.FieldModel)
	 */
	public void setFieldModel(FieldModel fieldModel) {
		// The field is assigned before the call, so a null argument is stored and then throws
		// NullPointerException.
		this.fieldModel = fieldModel;
		this.fieldModel.setComponent(this);
	}

	/**
	 * set the text
	 * @param text
	 */
	public void setText(String text) {
		super.setText(text);
	}

	/**
	 * set the value
	 * @see dyna.CADIntegration.dao.ComponentModel#setValue(java.lang.Object)
	 */
	public void setValue(Object value) {
		// A non-String value throws ClassCastException, and null clears the text.
		this.setText((String)value);
	}

	/**
	 * returns the class model
	 * @see dyna.CADIntegration.dao.ComponentModel#getClassModel()
	 */
	public ClassModel getClassModel() {
		// Stays null until a field model has been set.
		if(fieldModel == null)
			return null;
		else
			return fieldModel.getClassModel();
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

	/**
	 * not used
	 * @see dyna.CADIntegration.dao.ComponentModel#getSelectedOuid()
	 */
	public Object getSelectedOuid() {
		return null;
	}

    /**
     * not used
     * @see dyna.CADIntegration.dao.ComponentModel#getSelectedName()
     */
    public String getSelectedName() {
        return null;
    }

}
