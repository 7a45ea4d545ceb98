package dyna.CADIntegration.ui.component.swing.initialAdapter;

import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.swing.DefaultComponentInitialize;
import dyna.framework.client.CodeChooserUser;
import dyna.framework.iip.IIPRequestException;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Adapter of time fields (type 23). Stored values HHmmss are shown as HH:mm:ss; the select button
 * sets the field in that form.
 */
public class TimeAdapter extends DefaultComponentInitialize
{
	private static final String PATTERN = "HH:mm:ss";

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
	public String getInitialValue(Object component) throws IIPRequestException
	{
		if (component == null || component.equals(""))
			return null;
		String obj = component.toString();
		if (!DateTimeAdapter.isDigits(obj) || obj.length() < 4)
			return obj;
		StringBuffer sb = new StringBuffer();
		sb.append(obj.substring(0, 2)).append(":").append(obj.substring(2, 4));
		if (obj.length() >= 6)
			sb.append(":").append(obj.substring(4, 6));
		return sb.toString();
	}

	public JButton getSelectButton(CodeChooserUser _dialog)
	{
		if (!isEditable())
			return null;
		JButton jbSelectButton = new JButton();
		jbSelectButton.setActionCommand("TimeChooserButtonClick_1_" + fieldModel.getTitle());
		URL icon = TimeAdapter.class.getResource("/icons/DateSelectButton.gif");
		if (icon != null)
			jbSelectButton.setIcon(new ImageIcon(icon));
		else
			jbSelectButton.setText("...");

		jbSelectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				String value = DateTimeAdapter.chooseDate((Component) ae.getSource(), fieldModel, PATTERN);
				// Cancelling keeps the current value.
				if (value != null)
					fieldModel.setValue(value);
			}
		});
		return jbSelectButton;
	}
}
