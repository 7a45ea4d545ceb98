/*
 * Passes the stored value through unchanged as the initial value, null included, and answers false
 * from the isEditable(boolean) overload whatever the argument.
 */
package dyna.CADIntegration.ui.component.swing.initialAdapter;

import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.swing.DefaultComponentInitialize;
import dyna.framework.iip.IIPRequestException;

import java.awt.Window;

public class UTFAdapter extends DefaultComponentInitialize
{

	public UTFAdapter(FieldModel fieldModel)
	{
		super(fieldModel);
	}

	public UTFAdapter(FieldModel fieldModel, boolean bCodePart, Window owner)
	{
		super(fieldModel, bCodePart, owner);
	}

	public String getInitialValue(String value) throws IIPRequestException
	{
		return value;
	}
	public boolean isEditable(boolean isEditable)
	{
		return false;
	}

}
