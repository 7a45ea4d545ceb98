/*
 * A labelled multi-line text field: a label, a 5-pixel strut and a scroll pane around the text
 * area, laid out left to right. Each part is created on first access, and its getter returns the
 * same instance from then on. The field model goes to the label and to the text area, and may also
 * set the scroll pane's preferred size. The document accessors pass straight through to the text
 * area.
 */
package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.dao.FieldModel;
import dyna.uic.DynaTheme;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JScrollPane;
import javax.swing.border.MatteBorder;
import javax.swing.text.Document;

public class BaseTextArea extends BaseComponent
{
	private FieldModel fieldModel;

	private DynaTextArea field;

	private JScrollPane scrollPane;

	private DynaLabel label;

	public BaseTextArea()
	{
		initialize();
	}

	private void initialize()
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(getLabel());
		add(Box.createHorizontalStrut(5));
		add(getScrollPane());
	}

	private JScrollPane getScrollPane()
	{
		if(scrollPane == null)
		{
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getTextArea());
		}
		return scrollPane;
	}

	private DynaTextArea getTextArea()
	{
		if(field == null)
		{
			field = new DynaTextArea();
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

	public FieldModel getFieldModel()
	{
		return fieldModel;
	}

	/**
	 * fieldModel must not be null, because its width and height are read after it is handed on.
	 */
	public void setFieldModel(FieldModel fieldModel)
	{
		this.fieldModel = fieldModel;
		getLabel().setFieldModel(fieldModel);
		getTextArea().setFieldModel(fieldModel);
		// The field's width and height give the area's size; below 2 counts as unset, as in DynaLabel.
		if (fieldModel.getWidth() > 1 && fieldModel.getHeight() > 1) {
			getScrollPane().setPreferredSize(new Dimension(fieldModel.getWidth(), fieldModel.getHeight()));
		}
	}

	public void setDocument(Document doc)
	{
		getTextArea().setDocument(doc);
	}

	public Document getDocument()
	{
		return getTextArea().getDocument();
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

	/**
	 * Surrounds the scroll pane with a border of 5 pixels top and left and 7 pixels bottom and
	 * right in the panel background color, so the gap blends into the panel. This replaces any
	 * border the scroll pane already had.
	 */
	public void createGap()
	{
		int top = 5;
		int left = 5;
		int bottom = 7;
		int right = 7;
		Color color = DynaTheme.panelBackgroundColor;
		MatteBorder border = BorderFactory
				.createMatteBorder(top, left, bottom, right, color);
		getScrollPane().setBorder(border);
	}
}
