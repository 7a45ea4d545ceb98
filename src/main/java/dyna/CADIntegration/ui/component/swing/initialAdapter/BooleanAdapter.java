/*
 * Initializes a field component like DefaultComponentInitialize, except that the
 * isEditable(boolean) overload always answers false whatever is passed, so any caller using that
 * overload sees the field as not editable.
 */
package dyna.CADIntegration.ui.component.swing.initialAdapter;

import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.swing.DefaultComponentInitialize;

import java.awt.Window;

public class BooleanAdapter extends DefaultComponentInitialize
{

	public BooleanAdapter(FieldModel fieldModel)
	{
		super(fieldModel);
	}

	public BooleanAdapter(FieldModel fieldModel, boolean bCodePart, Window owner)
	{
		super(fieldModel, bCodePart, owner);
	}

	public boolean isEditable(boolean isEditable)
	{
		return false;
	}

}
