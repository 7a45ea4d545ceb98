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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Adapter of date-time fields (type 21). Stored values yyyyMMddHHmmss are shown as
 * yyyy-MM-dd HH:mm:ss; the select button sets the field in that form.
 */
public class DateTimeAdapter extends DefaultComponentInitialize
{
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public DateTimeAdapter(FieldModel fieldModel)
	{
		super(fieldModel);
	}

	public DateTimeAdapter(FieldModel fieldModel, boolean bCodePart, Window owner)
	{
		super(fieldModel, bCodePart, owner);
	}

	/**
	 * yyyyMMddHHmmss (or yyyyMMddHHmm, yyyyMMdd) becomes yyyy-MM-dd HH:mm:ss (HH:mm, date only).
	 * Any other text is returned as it is, and null or empty gives null.
	 */
	public String getInitialValue(Object value) throws IIPRequestException
	{
		if (value == null || value.equals(""))
			return null;
		String obj = value.toString();
		if (!isDigits(obj) || obj.length() < 8)
			return obj;
		StringBuffer sb = new StringBuffer();
		sb.append(obj.substring(0, 4)).append("-").append(obj.substring(4, 6)).append("-").append(obj.substring(6, 8));
		if (obj.length() >= 12)
			sb.append(" ").append(obj.substring(8, 10)).append(":").append(obj.substring(10, 12));
		if (obj.length() >= 14)
			sb.append(":").append(obj.substring(12, 14));
		return sb.toString();
	}

	public JButton getSelectButton(CodeChooserUser _dialog)
	{
		if (!isEditable())
			return null;
		JButton jbSelectButton = new JButton();
		jbSelectButton.setActionCommand("ChooserButtonClick_1_" + fieldModel.getTitle());
		URL icon = DateTimeAdapter.class.getResource("/icons/DateSelectButton.gif");
		if (icon != null)
			jbSelectButton.setIcon(new ImageIcon(icon));
		else
			jbSelectButton.setText("...");

		jbSelectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				String value = chooseDate((Component) ae.getSource(), fieldModel, getPattern());
				// Cancelling keeps the current value.
				if (value != null)
					fieldModel.setValue(value);
			}
		});
		return jbSelectButton;
	}

	/**
	 * the pattern the field's value is chosen and shown in
	 */
	protected String getPattern()
	{
		return PATTERN;
	}

	static boolean isDigits(String str)
	{
		for (int i = 0; i < str.length(); i++)
		{
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Asks for a date and time in the given pattern, starting from the field's current value (or
	 * now). Returns the formatted choice, or null when cancelled.
	 */
	private static String chooseDate(Component invoker, FieldModel fieldModel, String pattern)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date start = new Date();
		Object current = fieldModel.getValue();
		if (current != null && !current.equals(""))
		{
			try
			{
				start = sdf.parse(current.toString());
			}
			catch (ParseException e)
			{
				start = new Date();
			}
		}
		JSpinner spinner = new JSpinner(new SpinnerDateModel(start, null, null, Calendar.MINUTE));
		spinner.setEditor(new JSpinner.DateEditor(spinner, pattern));
		int answer = JOptionPane.showConfirmDialog(invoker, spinner, fieldModel.getTitle(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (answer != JOptionPane.OK_OPTION)
			return null;
		return sdf.format((Date) spinner.getValue());
	}
}
