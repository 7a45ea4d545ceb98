/*
 * Prepares date fields. Stored values in compact eight-character form are shown with dashes.
 * Editable fields get a button that opens a date chooser and writes the picked date back as
 * yyyy-MM-dd.
 */
package dyna.CADIntegration.ui.component.swing.initialAdapter;

import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.swing.DefaultComponentInitialize;
import dyna.framework.client.CodeChooserUser;
import dyna.framework.iip.IIPRequestException;
import dyna.uic.DynaDateChooser;
import dyna.util.Utils;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class DateAdapter extends DefaultComponentInitialize
{
	private SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyy-MM-dd");

	public DateAdapter(FieldModel fieldModel)
	{
		super(fieldModel);
	}

	public DateAdapter(FieldModel fieldModel, boolean bCodePart, Window owner)
	{
		super(fieldModel, bCodePart, owner);
	}

	/**
	 * Splits the first eight characters 4-2-2 with dashes, so yyyyMMdd becomes yyyy-MM-dd. A
	 * non-empty value shorter than eight characters throws StringIndexOutOfBoundsException, and
	 * anything past the eighth character is dropped.
	 */
	public String getInitialValue(String obj) throws IIPRequestException
	{
		if (obj == null || obj.equals(""))
			return null;
		return obj.substring(0, 4) + "-" + obj.substring(4, 6) + "-" + obj.substring(6, 8);
	}

	public JButton getSelectButton(CodeChooserUser _dialog)
	{
		if (!isEditable())
			return null;
		JButton jbSelectButton = new JButton();
		jbSelectButton.setActionCommand(
				"DateChooserButtonClick_1_" + fieldModel.getTitle() + "^" + fieldModel.getTypeOuid());
		jbSelectButton.setIcon(new ImageIcon(Object.class.getResource("/icons/DateSelectButton.gif")));

		jbSelectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				String action = ae.getActionCommand();
				String typeOuid;

				ArrayList<String> v = Utils.tokenizeMessage(action, '^');
				typeOuid = v.get(1);
				if (typeOuid != null)
				{
					// The owner is cast to Frame, so this button needs a Frame owner. Cancelling
					// the chooser clears the field to an empty string.
					DynaDateChooser dateChooser = new DynaDateChooser((Frame) owner);
					Date testDate = dateChooser.showDialog((Component) ae.getSource(), null);
					if (testDate != null)
					{
						fieldModel.setValue(sdfYMD.format(testDate));
					}
					else
					{
						fieldModel.setValue("");
					}

				}
				else
				{
					System.out.println("type class ouid is Null");
				}
			}
		});
		return jbSelectButton;
	}

}
