/*
 * A labelled combo box: a label, a 5-pixel strut and a combo box laid out left to right. The field
 * model is pushed to both parts, and the label width can be fixed so that several rows line up.
 * Errors during construction are shown in an error dialog.
 */
package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.message.DynaOptionPane;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;

public class BaseComboBox extends BaseComponent
{
	private FieldModel fieldModel;

	private DynaLabel label;

	private DynaComboBox field;

	private DefaultComboBoxModel model;

	public BaseComboBox()
	{
		this(null);
	}

	/**
	 * The model is only stored here. getComboBox uses it when it first creates the combo, and a
	 * null model gives a combo with its own default model.
	 */
	public BaseComboBox(DefaultComboBoxModel model)
	{
		this.model = model;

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
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(getLabel());
		add(Box.createHorizontalStrut(5));
		add(getComboBox());
	}

	public DynaLabel getLabel()
	{
		if(label == null)
		{
			label = new DynaLabel();
		}
		return label;
	}

	public DynaComboBox getComboBox()
	{
		if(field == null)
		{
			if(model == null)
				field = new DynaComboBox();
			else
				field = new DynaComboBox(model);
		}
		return field;
	}

	public void setEditable(boolean b)
	{
		getComboBox().setEditable(b);
	}

	public boolean isEditable()
	{
		return getComboBox().isEditable();
	}

	/**
	 * Returns null when the selected ouid is not a String, including when nothing is selected.
	 */
	public String getSelectOuid()
	{
		Object obj = getComboBox().getSelectedOuid();
		if(obj instanceof String)
			return (String)obj;
		else
			return null;
	}

	/**
	 * Returns the constructor's model, which is null for the no-argument constructor even though
	 * the combo then has a model of its own.
	 */
	public DefaultComboBoxModel getModel()
	{
		return model;
	}

	public FieldModel getFieldModel()
	{
		return fieldModel;
	}

	public void setFieldModel(FieldModel fieldModel)
	{
		this.fieldModel = fieldModel;
		getLabel().setFieldModel(fieldModel);
		getComboBox().setFieldModel(fieldModel);
	}

	public int getTitleWidth()
	{
		return getLabel().getPreferredSize().width;
	}

	/**
	 * Fixes the label's preferred and minimum width while keeping its current preferred height.
	 */
	public void setTitleWidth(int width)
	{
		int height = getLabel().getPreferredSize().height;
		Dimension dim = new Dimension(width, height);
		getLabel().setPreferredSize(dim);
		getLabel().setMinimumSize(dim);
	}
}
