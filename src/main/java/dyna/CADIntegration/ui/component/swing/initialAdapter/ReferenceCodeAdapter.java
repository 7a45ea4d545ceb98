/*
 * Prepares fields that reference a code. isEditable(boolean) always answers false, and
 * getVisualType chooses between a combo box matrix and selection through a dialog. For visual type
 * 1, getSelectButton supplies a button that opens the code selection dialog and stores the chosen
 * value.
 */
package dyna.CADIntegration.ui.component.swing.initialAdapter;

import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.swing.DefaultComponentInitialize;
import dyna.framework.client.CodeChooserUser;
import dyna.framework.client.CodeSelectDialog;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.MUtils;
import dyna.util.Utils;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

public class ReferenceCodeAdapter extends DefaultComponentInitialize
{
	public ReferenceCodeAdapter(FieldModel fieldModel)
	{
		super(fieldModel);
	}

	public ReferenceCodeAdapter(FieldModel fieldModel, boolean bCodePart, Window owner)
	{
		super(fieldModel, bCodePart, owner);
	}

	public boolean isEditable(boolean editable)
	{
		return false;
	}

	/**
	 * Returns 2 when the DOS reports a combo box matrix code for this field and 1 otherwise; a
	 * failed check leaves 0.
	 */
	public int getVisualType()
	{
		int visualType = 0;
		try
		{
			if(DynaMOAD.dos.isComboBoxMatrixCode(fieldModel.getOuid()))
			{
				visualType = 2;
			}
			else 
			{
				visualType = 1;
			}
		}
		catch (IIPRequestException e)
		{
			e.printStackTrace(System.out);
		}
		return visualType;
	}

	public JButton getSelectButton(CodeChooserUser _dialog)
	{
		if (isEditable() && getVisualType() == 1)
		{
			JButton jbSelectButton = new JButton();
			jbSelectButton.setActionCommand(
					"CodeReferenceSelectButtonClick_1_" + fieldModel.getName() + "^" + fieldModel.getTypeOuid() + "^" + fieldModel.getName());
			jbSelectButton.setIcon(new MUtils.ComboBoxButtonIcon());

			jbSelectButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					String action = ae.getActionCommand();
					ArrayList<String> argumentList = Utils.tokenizeMessage(action, '^');
					String typeOuid = argumentList.get(1);
					String classOuid = typeOuid;
					if (Utils.isNullString(typeOuid))
					{
						return;
					}

					// The code lookup only gates the dialog. An empty type ouid or an unknown code
					// ends the click, while a failed lookup is printed and the dialog still opens.
					try
					{
						if (Utils.isNullString(classOuid))
							return;
						DOSChangeable codeInfo = DynaMOAD.dos.getCode(classOuid);
						if (codeInfo == null)
							return;
						codeInfo = null;
					}
					catch (IIPRequestException e)
					{
						e.printStackTrace();
					}

					if (!Utils.isNullString(classOuid))
					{
						String strCodeInfos[] = CodeSelectDialog.showDialog(owner, (Component) ae.getSource(), true, classOuid, action);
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

}
