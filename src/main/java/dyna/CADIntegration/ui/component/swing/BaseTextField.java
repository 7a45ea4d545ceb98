/*
 * A labelled single-line text field whose behaviour depends on the field type. Setting the field
 * model picks an initializer adapter by type and hands it to the text field. If the adapter offers
 * a select button, a square button is appended after the field. Values pass through the text
 * field's setValue and getValue, a code chooser's callback writes its chosen version into the
 * field, and mouse listeners registered here are attached to the text field.
 */
package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.swing.initialAdapter.CodeAdapter;
import dyna.CADIntegration.ui.component.swing.initialAdapter.DateAdapter;
import dyna.CADIntegration.ui.component.swing.initialAdapter.DateTimeAdapter;
import dyna.CADIntegration.ui.component.swing.initialAdapter.ObjectAdapter;
import dyna.CADIntegration.ui.component.swing.initialAdapter.TimeAdapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.text.Document;

public class BaseTextField extends BaseComponent
{
	private FieldModel fieldModel;

	/**
	 * Passed on to each adapter created in setFieldModel.
	 */
	private Window owner;

	private DynaTextField field;

	private DynaLabel label;

	public BaseTextField(Window owner)
	{
		this.owner = owner;

		initialize();
	}

	private void initialize()
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(getLabel());
		add(Box.createHorizontalStrut(5));
		add(getTextField());
	}

	public DynaTextField getTextField()
	{
		if(field == null)
		{
			field = new DynaTextField();
		}
		return field;
	}

	private DynaLabel getLabel()
	{
		if(label == null)
		{
			label = new DynaLabel();
		}
		return label;
	}

	/**
	 * Does nothing when there is no adapter or when the adapter returns no button.
	 */
	private void createButton()
	{
		if(this.adapter == null)
			return;

		JButton button = this.adapter.getSelectButton(this);
		if(button == null)
			return;

		// square button sized to the component height
		int height = this.getPreferredSize().height;
		Dimension dim = new Dimension(height, height);
		button.setPreferredSize(dim);
		button.setMaximumSize(dim);
		button.setMinimumSize(dim);
		// Added after the text field, so the button sits at the right end of the row.
		add(button);
	}

	public FieldModel getFieldModel()
	{
		return fieldModel;
	}

	public void setFieldModel(FieldModel fieldModel)
	{
		// A null model is ignored, and the previous model and adapter stay in place.
		if(fieldModel == null)
			return;

		// Type codes map to adapters: 16 object, 24 code, 21 date-time, 22 date and 23 time. Any
		// other type keeps the adapter set before, which is null on the first call.
		byte fieldType = fieldModel.getType();
		boolean isEditable = !CADUtils.isReadOnly(fieldModel);
		if(fieldType == 16)
		{
			this.adapter = new ObjectAdapter(fieldModel, isEditable, owner);
		}
		else
		{
			if(fieldType == 24)
			{
				this.adapter = new CodeAdapter(fieldModel, isEditable, owner);
			}
			else
			{
				if(fieldType == 21)
				{
					this.adapter = new DateTimeAdapter(fieldModel, isEditable,
							owner);
				}
				else
				{
					if(fieldType == 22)
					{
						this.adapter = new DateAdapter(fieldModel, isEditable,
								owner);
					}
					else
					{
						if(fieldType == 23)
						{
							this.adapter = new TimeAdapter(fieldModel,
									isEditable, owner);
						}
					}
				}
			}
		}
		getTextField().setComponentInitializeImpl(this.adapter);
		this.fieldModel = fieldModel;
		// Runs after the adapter is chosen. The button's size comes from this component's
		// preferred height at this point, before the label and text field receive the model.
		createButton();
		getLabel().setFieldModel(fieldModel);
		getTextField().setFieldModel(fieldModel);
	}

	public void setDocument(Document doc)
	{
		getTextField().setDocument(doc);
	}

	public Document getDocument()
	{
		return getTextField().getDocument();
	}

	public int getTitleWidth()
	{
		return getLabel().getPreferredSize().width;
	}

	public void setTitleWidth(int width)
	{
		int height = getLabel().getPreferredSize().height;
		Dimension dim = new Dimension(width, height);
		getLabel().setPreferredSize(dim);
		getLabel().setMinimumSize(dim);
	}

	public void setFieldInCode(String p_ouid, String p_ouid_version,
			String p_codeName)
	{
		// Only the version argument is written to the field; the ouid and the code name are
		// ignored.
		getTextField().setValue(p_ouid_version);
	}

	public String getTitle()
	{
		return getLabel().getText();
	}

	public void setTitle(String title)
	{
		getLabel().setText(title);
	}

	public void setEditable(boolean b)
	{
		getTextField().setEditable(b);
	}

	public void setDisabledTextColor(Color c)
	{
		getTextField().setDisabledTextColor(c);
	}

	public String getText()
	{
		return (String)getTextField().getValue();
	}

	public void setText(String text)
	{
		getTextField().setValue(text);
	}

	public void setSelectedOuid(String ouid)
	{
		// Ignored when the field shows no text.
		if(getTextField().getText() == null
				|| getTextField().getText().equals(""))
			return;
		getTextField().setSelectedOuid(ouid);
	}

	/**
	 * Listeners go to the text field rather than to this container, so clicks on the label or on
	 * the select button are not reported to them.
	 */
	public void addMouseListener(MouseListener listener)
	{
		getTextField().addMouseListener(listener);
	}
}
