/*
 * Contract for a UI component that is bound to one field model and one class model and exposes its
 * value and selected item.
 */
package dyna.CADIntegration.dao;

public interface ComponentModel {

	public Object getValue();
	public void setValue(Object value);
	public FieldModel getFieldModel();
	public void setFieldModel(FieldModel fieldModel);
	public ClassModel getClassModel();
	public void setClassModel(ClassModel classModel);
	public Object getSelectedOuid();
	public String getSelectedName();
}
