/*
 * Connects a code-typed field to its editor. It turns a stored code item ouid into display text
 * and finds that item's position in a combo model. For editable fields with visual type 1, it
 * supplies a button that opens the code selection dialog and writes the chosen value back into the
 * field model. getVisualType reads the visual type from the code definition named by the field's
 * type ouid.
 */
package dyna.CADIntegration.ui.component.swing.initialAdapter;

import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.swing.DefaultComponentInitialize;
import dyna.framework.client.CodeChooserUser;
import dyna.framework.client.CodeSelectDialog;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.MComboBoxModelObject;
import dyna.uic.MUtils;
import dyna.util.Utils;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;

public class CodeAdapter extends DefaultComponentInitialize
{

	public CodeAdapter(FieldModel fieldModel)
	{
		super(fieldModel);
	}

	public CodeAdapter(FieldModel fieldModel, boolean bCodePart, Window owner)
	{
		super(fieldModel, bCodePart, owner);
	}

	/**
	 * A null or empty value stays null. Otherwise the code item is fetched and shown as its name
	 * followed by its id in brackets; for example, the name Steel with the id S01 gives "Steel
	 * [S01]".
	 */
	public String getInitialValue(String value) throws dyna.framework.iip.IIPRequestException
	{
		if (value == null || value.equals(""))
			return null;
		DOSChangeable obj = DynaMOAD.dos.getCodeItem(value);
		return obj.get("name") + " [" + obj.get("codeitemid") + "]";
	}

	/**
	 * Compares the item's ouid with each model element in order and returns the first match, or -1
	 * when the item is not in the model. Every model element must be an MComboBoxModelObject.
	 */
	public int getInitialSelectedIndex(String initialValue, DefaultComboBoxModel model) throws IIPRequestException
	{
		DOSChangeable obj = DynaMOAD.dos.getCodeItem(initialValue);
		MComboBoxModelObject modelObj = null;
		for (int i = 0; i < model.getSize(); i++)
		{
			modelObj = (MComboBoxModelObject) model.getElementAt(i);
			if ( obj.get("ouid").equals(modelObj.getOuid()))
				return i;
		}
		return -1;
	}

	public JButton getSelectButton(CodeChooserUser _dialog)
	{
		if (isEditable() && this.getVisualType() == 1)
		{
			JButton jbSelectButton = new JButton();
			// The listener recovers the type ouid as the second '^'-separated token, so the title
			// must not contain '^'. The whole command is also handed to the dialog.
			jbSelectButton.setActionCommand(
					"CodeSelectButtonClick_1_" + fieldModel.getTitle() + "^" + fieldModel.getTypeOuid() + "^" + fieldModel.getName() + "^" + !isEditable());
			jbSelectButton.setIcon(new MUtils.ComboBoxButtonIcon());

			jbSelectButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					String action = ae.getActionCommand();
					ArrayList<String> argumentList = Utils.tokenizeMessage(action, '^');

					String codeType = argumentList.get(1);

					if (!Utils.isNullString(codeType))
					{
						String strCodeInfos[] = CodeSelectDialog.showDialog(owner, (Component) ae.getSource(), true, codeType, action);
						if (strCodeInfos != null)
						{
							// Element 2 of the dialog's result becomes the field value.
							fieldModel.setValue(strCodeInfos[2]);
							if (!Utils.isNullString(strCodeInfos[1]))
							{
							}
						}
					}
					else
					{
						System.out.println("code ouid is Null");
					}
				}
			});
			return jbSelectButton;
		}
		return null;
	}

	/**
	 * No type ouid gives 0 and an empty one gives 1. Otherwise the result is the code's
	 * visual.type, or 0 when the code is not found or the lookup fails.
	 */
	public int getVisualType()
	{
		int visualType = 0;
		String codeOuid = fieldModel.getTypeOuid();
		try
		{
			if (codeOuid == null)
			{
				visualType = 0;
			}
			else if(codeOuid.equals(""))
			{
				visualType = 1;
			}
			else
			{
				DOSChangeable codeInfo = DynaMOAD.dos.getCode(codeOuid);
				if (codeInfo != null)
				{
					visualType = Utils.getInt((Integer) codeInfo.get("visual.type"));
				}
				else
				{
					visualType = 0;
				}

			}
		}
		catch (dyna.framework.iip.IIPRequestException e)
		{
			e.printStackTrace(System.out);
		}
		return visualType;
	}

}
