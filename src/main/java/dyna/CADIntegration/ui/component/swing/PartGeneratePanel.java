/*
 * Builds a vertical form of input components for the fields of one class, looked up by its ouid.
 * The constructors call initialComponent, which loads the class model, asks selectComponent for
 * one component per visible field and hands the array to setField. setField lays the components
 * out in a single GridBagLayout column and accumulates maxWidth, maxTitleWidth and sumHeight,
 * which the constructors then turn into the panel's size. rebuildPanel repeats the build for
 * another class. Code fields take their combo items from the DOS service through
 * getComboBoxModelFomCode.
 */
package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.DOS;
import dyna.framework.service.NDS;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.MComboBoxModelObject;
import dyna.util.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

public class PartGeneratePanel extends BasePanel {

	public static final String NDS_NUMBERINGRULE = "::/DOS_SYSTEM_DIRECTORY/NUMBERINGRULE";
	public int MINIMUM_HEIGHT = 50;
	protected DOS dos = null;
	protected NDS nds = null;
	protected int DEFAULT_VGAP = 5;
	protected String classOuid = null;
	protected Window owner = null;
	protected GridBagConstraints constraints = null;

	/**
	 * A failure while building is shown in an error dialog rather than thrown, so the panel may be
	 * left empty or partly filled. The height is raised to at least MINIMUM_HEIGHT, and 20 pixels
	 * are added to the measured width.
	 */
	public PartGeneratePanel(Window owner, String classOuid) {
		super();

		this.dos = DynaMOAD.dos;
		this.nds = DynaMOAD.nds;
		this.owner = owner;
		this.classOuid = classOuid;
		try {
			initialComponent();
			if (this.sumHeight < MINIMUM_HEIGHT) {
				this.sumHeight = MINIMUM_HEIGHT;
			}
			this.setPreferredSize(new Dimension(maxWidth + 20, sumHeight));
		} catch (Exception e) {
			DynaOptionPane.showDynaMessageDialog(this, e.getLocalizedMessage(), e, "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Builds the same way as the ouid constructor, using the model's ouid, and also fixes the
	 * minimum size to the computed preferred size. cm must not be null, because getOuid is called
	 * before the try block.
	 */
	public PartGeneratePanel(Window owner, ClassModel cm) {
		super();
		this.dos = DynaMOAD.dos;
		this.nds = DynaMOAD.nds;
		this.owner = owner;
		this.classOuid = cm.getOuid();
		try {
			initialComponent();
			if (this.sumHeight < MINIMUM_HEIGHT) {
				this.sumHeight = MINIMUM_HEIGHT;
			}
			this.setPreferredSize(new Dimension(maxWidth + 20, sumHeight));
			this.setMinimumSize(new Dimension(maxWidth + 20, sumHeight));
			
		} catch (Exception e) {
			DynaOptionPane.showDynaMessageDialog(this, e.getLocalizedMessage(), e, "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	protected void initialComponent() throws Exception {

		// Without a class ouid nothing is built and the current contents stay.
		if (Utils.isNullString(classOuid))
			return;
		ClassModel classModel = new ClassModel(classOuid);
		FieldModel field;

		int len = classModel.getFieldCount();

		// A class with no fields gets an empty panel with a BorderLayout.
		if (len == 0) {// field count
			this.setField(null);
			return;
		}

		// The array keeps one slot per field, with null for each hidden field, so slot i always
		// matches field i; setField skips the nulls.
		BaseComponent[] fields = new BaseComponent[len];

		for (int i = 0; i < len; i++) {
			field = classModel.getField(i);
			if (field.isVisible()) {
				fields[i] = selectComponent(field);
			} else {
				fields[i] = null;
			}
		}
		this.setField(fields);
		
		this.setClassModel(classModel);
	}

	/**
	 * Replaces all children. Rows use gridy = i, so hidden fields leave empty grid rows, which
	 * GridBagLayout gives no height. Each row gets 5 pixels above it and 10 on each side, and the
	 * last array slot also gets 5 below. sumHeight grows from its current value. For example, two
	 * visible fields 20 and 30 high, the second one last, add 5+20 and 10+30, so 65 in all.
	 */
	public void setField(BaseComponent[] fields) {
		removeAll();
		if (fields == null) {
			this.setLayout(new BorderLayout());
		} else {
			this.setLayout(new GridBagLayout());
			constraints = new GridBagConstraints();
			constraints.weightx = 1;
			constraints.gridx = 0;
			constraints.insets = new Insets(5, 10, 0, 10);
			constraints.fill = GridBagConstraints.HORIZONTAL;

			BaseComponent field = null;

			for (int i = 0; i < fields.length; i++) {
				field = fields[i];
				if (field == null)
					continue;
				int titleWidth = field.getTitleWidth();

				constraints.gridy = i;
				if (i == fields.length - 1) {
					constraints.insets = new Insets(5, 10, 5, 10);
				}

				if (maxTitleWidth < titleWidth)
					maxTitleWidth = titleWidth;

				Dimension dim = field.getPreferredSize();
				int width = dim.width;
				if (maxWidth < width)
					maxWidth = width;

				add(field, constraints);

				sumHeight += constraints.insets.top + constraints.insets.bottom;
				sumHeight += dim.height;
			}

			// set preferredSize
			for (int i = 0; i < fields.length; i++) {
				field = fields[i];
				if (field == null)
					continue;
				// This second pass runs once the widest field is known. It stretches every visible
				// field to maxWidth and gives each the largest title width, so that the input
				// parts line up.
				field.setPreferredSize(new Dimension(maxWidth, fields[i].getPreferredSize().height));

				field.setTitleWidth(maxTitleWidth);
			}

			// Adds the horizontal insets (10 + 10) once, after the fields have been sized. For
			// example, a widest field of 200 gives a maxWidth of 220, and the constructors then
			// set a preferred width of 240.
			maxWidth += constraints.insets.left + constraints.insets.right;

		}
		updateUI();
	}

	/**
	 * Chooses the editor by the field's type number. Type 1 gets a combo box with an empty choice
	 * plus True and False, and type 24 depends on the code's visual.type. Type 25 gets a combo box
	 * only when the DOS reports a combo box matrix code, and type 13 gets a text area once the
	 * field height is at least 44. Every other type gets a text field. The field model is attached
	 * before the component is returned.
	 */
	protected BaseComponent selectComponent(FieldModel field) throws Exception {
		BaseComponent baseComponent = null;
		byte fieldtype = field.getType();

		if (fieldtype == 1) {
			String[] items = { "", "True", "False" };
			DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(items);
			baseComponent = new BaseComboBox(model);

		} else if (fieldtype == 24) {
			DefaultComboBoxModel<MComboBoxModelObject> model = null;
			String enumClazzOuid = field.getTypeOuid();
			if (enumClazzOuid != null && !enumClazzOuid.equals("")) {
				DOSChangeable enumClazz = dos.getCode(enumClazzOuid);
				if (enumClazz != null) {
					int visualType = Utils.getInt((Integer) enumClazz.get("visual.type"));
					// Visual types 2 (combo from code items) and 1 (text field) choose the component;
					// any other gets the text field below.
					switch (visualType) {
					case 2:

						model = getComboBoxModelFomCode(enumClazz);
						baseComponent = new BaseComboBox(model);
						break;

					case 1:

						baseComponent = new BaseTextField(owner);
						break;

					default:
						break;
					}
					model = null;
				}
			}
		} else if (fieldtype == 25) {
			if (dos.isComboBoxMatrixCode(field.getOuid())) {
				baseComponent = new BaseComboBox();
			}

		} else if (fieldtype == 13 && field.getHeight() >= 44) {
			baseComponent = new BaseTextArea();
		} else {
			baseComponent = new BaseTextField(owner);
		}
		// A code field that gets no combo box is shown as a text field.
		if (baseComponent == null)
			baseComponent = new BaseTextField(owner);
		baseComponent.setFieldModel(field);
		return baseComponent;
	}

	/**
	 * Switches the panel to another class and builds it again; a null or empty ouid keeps the
	 * current class and contents. Unlike in the constructors, errors propagate to the caller and
	 * the preferred size is not recomputed.
	 */
	public void rebuildPanel(String classOuid) throws Exception {
		if (Utils.isNullString(classOuid))
			return;
		this.classOuid = classOuid;
		initialComponent();
	}

	/**
	 * Returns null for a null parent and an empty model when the code has no items or they cannot be
	 * listed.
	 */
	public DefaultComboBoxModel<MComboBoxModelObject> getComboBoxModelFomCode(DOSChangeable codeParent) {
		ArrayList<DOSChangeable> codeItems = null;

		if (codeParent == null)
			return null;

		Vector<MComboBoxModelObject> items = new Vector<MComboBoxModelObject>();

		try {
			// The parent's ouid selects which items are listed. Each item becomes one entry, built
			// from its ouid, codeitemid, name and description, in listing order.
			String ouid = (String) codeParent.get("ouid");
			codeItems = dos.listCodeItem(ouid);

			if (Utils.isNullArrayList(codeItems)) {
				items = new Vector<MComboBoxModelObject>();
			} else {
				items = new Vector<MComboBoxModelObject>(codeItems.size());

				DOSChangeable codeItem = null;

				for (Iterator<DOSChangeable> iterator = codeItems.iterator(); iterator.hasNext();) {
					codeItem = iterator.next();
					items.add(new MComboBoxModelObject((String) codeItem.get("ouid"),
							(String) codeItem.get("codeitemid"), (String) codeItem.get("name"),
							(String) codeItem.get("description")));
					codeItem = null;
				}

				codeItem = null;
				codeItems.clear();
				codeItems = null;

			}
		}

		catch (IIPRequestException e) {
			// After a failed listing, items is still the empty vector created above, so the caller
			// gets an empty model.
			e.printStackTrace(System.out);
		}

		return new DefaultComboBoxModel<MComboBoxModelObject>(items);
	}

}
