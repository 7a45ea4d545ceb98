/*
 * A title label for a field model: setFieldModel shows the field's title, falls back to a message
 * string looked up by the field code, and marks mandatory fields in blue. initialize sizes the
 * label from the model as a separate step, and getValue and setValue read and write the label
 * text.
 */
package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.ComponentModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.framework.client.DynaMOAD;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class DynaLabel extends JLabel implements ComponentModel
{
    private final int DEFAULT_TITLE_WIDTH = 80;
    private final int DEFAULT_HEIGHT = 22;

    private FieldModel fieldModel;

    public DynaLabel()
    {
        super();
        setHorizontalTextPosition(SwingConstants.LEFT);
    }

    public void setFieldModel(FieldModel fieldModel)
    {
        this.fieldModel = fieldModel;
        setText(fieldModel.getTitle());
        initComponent();
    }

    public FieldModel getFieldModel()
    {
        return fieldModel;
    }

    private void initComponent()
    {
        if (fieldModel.isTitleVisible())
        {
            String title = fieldModel.getTitle();

            // A null, empty or "null" title in any letter case is replaced by the result of
            // DynaMOAD.getMSRString for the field code; when the title is hidden, the raw title
            // set by setFieldModel stays.
            if (title == null || title.equals("") || title.toLowerCase().equals("null")) {
                setText(DynaMOAD.getMSRString(fieldModel.getCode(), title, 0));
            } else {
                setText(title);
            }

            if(fieldModel.isMandatory())
            {
                setForeground(Color.blue);
            }
        }
    }

    public void initialize()
    {
        if(fieldModel == null) return;
        if(fieldModel.isMandatory())
        {
            setForeground(Color.blue);
        }
        int tempWidth = fieldModel.getTitleWidth();
        int tempHeight = fieldModel.getHeight();

        // Widths or heights below 2 fall back to 80 and 22; for example, a title width of 0 and a
        // height of 25 give a preferred size of 80x25.
        if(tempWidth < 2) tempWidth = DEFAULT_TITLE_WIDTH;
        if(tempHeight < 2) tempHeight = DEFAULT_HEIGHT;

        setPreferredSize(new Dimension(tempWidth, tempHeight));
    }

    public Object getValue() {
        return getText();
    }

    public void setValue(Object obj) {
        // Anything other than a String or null makes this cast throw.
        setText((String)obj);
    }

    public ClassModel getClassModel() {
        if(fieldModel == null) {
            return null;
        } else {
            return fieldModel.getClassModel();
        }
    }

    public void refresh(ClassModel classModel) {
    }

    public void setClassModel(ClassModel classModel) {

    }

    public Object getSelectedOuid() {
        return null;
    }

    public String getSelectedName() {
        return null;
    }
}
