package dyna.CADIntegration.ui.component.event;

import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.framework.client.DynaMOAD;
import dyna.framework.client.UIGeneration;
import dyna.framework.iip.IIPRequestException;
import dyna.util.Utils;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class DataTypeObjectAction extends DynaActionAdapter {

	public DataTypeObjectAction(DynaAction action) {
		super(action);
	}

	public void actionPerformed(ActionEvent e) {
		String ouid = action.getSelectOuid();
		if (Utils.isNullString(ouid)) { return; }

		try {
			// Opens the generated form for the selected object's class. With no selection it
			// returns, and a failed server lookup is shown in a dialog.
			String classOuid = DynaMOAD.dos.getClassOuid(ouid);
			UIGeneration uig = new UIGeneration(null, classOuid, ouid, 1);
			uig.setVisible(true);
			uig = null;
		} catch (IIPRequestException ise) {
			ise.printStackTrace();
			DynaOptionPane.showDynaMessageDialog((Component) e.getSource(), ise.getLocalizedMessage(), ise, "ERROR", 0);
		}
	}
}
