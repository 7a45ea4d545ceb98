package dyna.CADIntegration.ui.part;

import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.ui.AddDetail;
import dyna.adapter.CADForCDMS;

import javax.swing.JPanel;

/**
 * Part panel shown above the model fields of AddDetail when the property part.name is set. Not
 * available yet: it is empty and has no class model.
 */
public class DefaultPartPanel extends JPanel {

	public DefaultPartPanel(AddDetail detail, CADForCDMS cad) {
		super();
	}

	public ClassModel getClassModel() {
		return null;
	}
}
