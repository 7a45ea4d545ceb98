/*
 * Prepares fields that link to another object. Stored values are shown as the linked object's
 * number and description. Editable fields get a button that opens a modeless link-selection dialog
 * for the field's type class.
 */
package dyna.CADIntegration.ui.component.swing.initialAdapter;

import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.swing.DefaultComponentInitialize;
import dyna.framework.client.CodeChooserUser;
import dyna.framework.client.DynaMOAD;
import dyna.framework.client.FieldLinkSelect;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.MUtils;
import dyna.util.Utils;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ObjectAdapter extends DefaultComponentInitialize
{

	public ObjectAdapter(FieldModel fieldModel)
	{
		super(fieldModel);
	}

	public ObjectAdapter(FieldModel fieldModel, boolean bCodePart, Window owner)
	{
		super(fieldModel, bCodePart, owner);
	}

	/**
	 * Fetches the object by ouid and joins md$number and md$description with one space; null or
	 * empty input gives null.
	 */
	public String getInitialValue(String value) throws IIPRequestException
	{
		if (value == null || value.equals(""))
			return null;
		DOSChangeable obj = DynaMOAD.dos.get(value);
		return obj.get("md$number") + " " + obj.get("md$description");
	}
	/**
	 * Holds the chooser from the latest getSelectButton call. Listeners read it when clicked, so
	 * every button from this adapter uses the most recent chooser.
	 */
	private CodeChooserUser codeChooser;
	public JButton getSelectButton(CodeChooserUser _dialog)
	{
		if (!isEditable())
			return null;
		JButton jbLinkSelectButton = new JButton();
		jbLinkSelectButton.setActionCommand(
				"ObjectSelectButtonClick_1_" + fieldModel.getTitle() + "^" + fieldModel.getTypeOuid() + "^" + fieldModel.getName());
		jbLinkSelectButton.setIcon(new MUtils.ComboBoxButtonIcon());
		codeChooser = _dialog;
		jbLinkSelectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				String action = ae.getActionCommand();
				String ouid = null;
				
				// The type ouid is read from the field model at click time, not from the action
				// command.
				ouid = fieldModel.getTypeOuid();
				 
				if (!Utils.isNullString(ouid))
					FieldLinkSelect.showModallessDialog(owner, (Component) ae.getSource(), ouid, action, codeChooser);
				else
				{
					System.out.println("type class ouid is Null");
				}

			}
		});
		return jbLinkSelectButton;
	}

}
