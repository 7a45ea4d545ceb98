/*
 * Dialog that hosts an InformationPanel for one class and instance, owned by either a Frame or a
 * Dialog. The full constructors store the ids, optional model and turnback action, then create the
 * panel lazily from those fields, size the window, and take the title from the panel's class
 * model. The shorter constructors pass null for the model and turnback.
 */
package dyna.CADIntegration.ui.component;

import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.ui.component.swing.DynaDialog;
import dyna.CADIntegration.ui.component.swing.TurnbackAction;
import dyna.adapter.CADForCDMS;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

public class InformationFrame extends DynaDialog {
	protected String classOuid;
	protected String instanceOuid;
	protected ClassModel model;
	protected TurnbackAction turnback;
	private InformationPanel infoPanel;

	public InformationFrame(Frame owner, String classOuid, String instanceOuid, CADForCDMS interactor) {
		this(owner, classOuid, instanceOuid, interactor, null);
	}

	public InformationFrame(Frame owner, String classOuid, String instanceOuid, CADForCDMS interactor, ClassModel model) {
		this(owner, classOuid, instanceOuid, interactor, model, null);
	}

	/**
	 * The fields must be set before initialize(), because getInfoPanel reads them when it first
	 * creates the panel.
	 */
	public InformationFrame(Frame owner, String classOuid, String instanceOuid, CADForCDMS interactor, ClassModel model, TurnbackAction turnback) {
		super(owner, interactor);
		this.classOuid = classOuid;
		this.instanceOuid = instanceOuid;
		this.model = model;
		this.turnback = turnback;
		initialize();
		initializeSize();
		this.setTitle(getInfoPanel().getClassModel().getTitle());
	}

	public InformationFrame(Dialog dialog, String classOuid, String instanceOuid, CADForCDMS interactor, ClassModel model, TurnbackAction turnback) {
		super(dialog, interactor);
		this.classOuid = classOuid;
		this.instanceOuid = instanceOuid;
		this.model = model;
		this.turnback = turnback;
		initialize();
		initializeSize();
		this.setTitle(getInfoPanel().getClassModel().getTitle());
	}

	private void initialize() {
		setContentPane(getInfoPanel());
	}

	protected InformationPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = new InformationPanel(this, classOuid, instanceOuid, cad, model, turnback);
		}
		return infoPanel;
	}

	/**
	 * Width is the larger of the preferred width and four thirds of the preferred height, and
	 * height gets 50 added. A 600x450 preference gives windowWidth 600, so the size is 600x500.
	 */
	public void initializeSize() {
		Dimension size = getInfoPanel().getPreferredSize();
		double height = size.height;
		double width = size.width;
		// width is at least 4:3 of the preferred height
		double windowWidth = height * 4.0 / 3;

		height += 50;
		size.setSize(width > windowWidth ? width : windowWidth, height);
		setSize(size);
		Dimension dSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Places the top-left corner 512 and 384 short of screen centre whatever the actual size;
		// on a 1920x1080 screen that is (448, 156).
		setLocation(dSize.width / 2 - 512, dSize.height / 2 - 384);
	}
}
