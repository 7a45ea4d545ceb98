/*
 * Builds a toolbar of buttons from the action ouids stored under the "array$ouid@action" key of
 * the field-group object passed to the constructor. Construction runs initialize, which takes the
 * list from makeButtons and adds each button in order. Any exception on the way is shown in an
 * error dialog rather than thrown, so the toolbar may be left partly or wholly empty.
 */
package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.framework.client.ClientUtil;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.DOS;
import dyna.framework.service.dos.DOSChangeable;
import dyna.util.Utils;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public class ActionToolBar extends DynaToolBar
{
	private DOS dos = DynaMOAD.dos;

	private DOSChangeable fieldGroupDC;

	public ActionToolBar(DOSChangeable fieldGroupDC)
	{
		this.fieldGroupDC = fieldGroupDC;
		try
		{
			initialize();
		}
		catch (Exception ex)
		{
			DynaOptionPane.showDynaMessageDialog(this, ex.getLocalizedMessage(), ex, "ERROR", 0);
		}
	}

	private void initialize() throws Exception
	{
		ArrayList actionButtons = makeButtons();
		if(actionButtons == null)
			return;

		add(actionButtons);
	}

	/**
	 * Adds the buttons in list order; each element must be a DynaButton or the cast fails.
	 */
	private void add(ArrayList buttons)
	{
		for(int i = 0; i < buttons.size(); i++)
		{
			add((DynaButton)buttons.get(i));
		}
	}

	private ArrayList makeButtons() throws Exception
	{
		// 1-based position counter. It is incremented before the visibility check, so hidden
		// actions still use up a number: with the second of three actions hidden, the buttons get
		// 1 and 3.
		int i = 0;
		ArrayList list = (ArrayList)fieldGroupDC.get("array$ouid@action");
		ArrayList buttons = null;
		DynaButton button;
		String iconName = null;
		String buttonId = null;
		String actionCommand = null;
		DOSChangeable action;
		Boolean is_visible = null;
		ArrayList tmpArray = null;
		String tmpStr = null;
		ImageIcon icon = null;

		for(int j = 0; list != null && j < list.size(); j++)
		{
			i++;
			tmpArray = new ArrayList();
			action = dos.getAction((String)list.get(j));
			is_visible = (Boolean)action.get("is.visible");
			// A missing "is.visible" value counts as visible; only an explicit false hides the
			// action.
			if(is_visible != null && !is_visible.booleanValue())
				continue;	//Visible 이 아닌 경우는 Toolbar 에 Add 하지 않는다.
			button = null;
			icon = null;

			tmpStr = (String)action.get("icon");
			if(!Utils.isNullString(tmpStr))
			{
				icon = (ClientUtil.getImageIcon(tmpStr));
			}
			else
			{				
				// Used only when "icon" is empty. The first non-empty key in this order wins,
				// loaded from the classpath under /icons/.
				String[] toggleIconKeys =
					{
					"icon24", "icon32"
				};
				for(int ii = 0; ii < toggleIconKeys.length; ii++)
				{
					iconName = (String)action.get(toggleIconKeys[ii]);
					if(icon == null && !Utils.isNullString(iconName))
					{
						icon = new ImageIcon(getClass().getResource("/icons/" + iconName));
					}
				}

			}	
			// A button without an icon shows the title as its text; every button gets the title as
			// its tooltip.
			if(icon == null)
			{
				button = new DynaButton();
				button.setText(((String)action.get("title")));
			}
			else
				button = new DynaButton(icon);
			button.setToolTipText(((String)action.get("title")));
			buttonId = null;
			buttonId = "ActionButtonClick";
			// The format is ActionButtonClick_<position>_<title>^<ouid>; for example, the third
			// action titled Save with ouid 42 gives ActionButtonClick_3_Save^42.
			actionCommand = (new StringBuffer()).append(buttonId).append("_").append(String.valueOf(i))
					.append("_").append(action.get("title")).append("^")
					.append(action.get("ouid")).toString();
			button.setActionCommand(actionCommand);

			if(buttons == null)
			{
				buttons = new ArrayList();
			}
			buttons.add(button);
			button = null;
			buttonId = null;
			actionCommand = null;
			tmpArray.clear();
			tmpArray = null;
		}

		// Null when the list is missing or every action is hidden; initialize then adds nothing.
		return buttons;
	}
}
