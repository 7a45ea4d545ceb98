/*
 * Abstract base for labelled field components. Subclasses supply the field-model and label-width
 * accessors and may override the empty code-chooser callback, and the adapter field holds whatever
 * initializer a subclass attaches.
 */
package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.dao.FieldModel;
import dyna.framework.client.CodeChooserUser;

import javax.swing.JComponent;

public abstract class BaseComponent extends JComponent implements CodeChooserUser
{
	protected ComponentInitializeImpl adapter;

	public void setFieldInCode(String p_ouid, String p_ouid_version,
			String p_codeName)
	{

	}

	public abstract FieldModel getFieldModel();

	public abstract void setFieldModel(FieldModel fieldModel);

	public abstract int getTitleWidth();

	public abstract void setTitleWidth(int width);
}
