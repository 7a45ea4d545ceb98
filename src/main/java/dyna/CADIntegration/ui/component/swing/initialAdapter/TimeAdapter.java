package dyna.CADIntegration.ui.component.swing.initialAdapter;

import dyna.CADIntegration.dao.FieldModel;
import dyna.framework.iip.IIPRequestException;

import java.awt.Window;

/**
 * Adapter of time fields (type 23). Stored values HHmmss are shown as HH:mm:ss; the select button
 * sets the field in that form.
 */
public class TimeAdapter extends DateTimeAdapter
{
	public TimeAdapter(FieldModel fieldModel)
	{
		super(fieldModel);
	}

	public TimeAdapter(FieldModel fieldModel, boolean bCodePart, Window owner)
	{
		super(fieldModel, bCodePart, owner);
	}

	/**
	 * HHmmss (or HHmm) becomes HH:mm:ss (HH:mm). Any other text is returned as it is, and null or
	 * empty gives null.
	 */
	public String getInitialValue(Object value) throws IIPRequestException
	{
		if (value == null || value.equals(""))
			return null;
		String obj = value.toString();
		if (!isDigits(obj) || obj.length() < 4)
			return obj;
		StringBuffer sb = new StringBuffer();
		sb.append(obj.substring(0, 2)).append(":").append(obj.substring(2, 4));
		if (obj.length() >= 6)
			sb.append(":").append(obj.substring(4, 6));
		return sb.toString();
	}

	protected String getPattern()
	{
		return "HH:mm:ss";
	}
}
