/*
 * A button that may carry a field model or a class model, keeps a menu text string, and can pass
 * its enabled state on to a linked menu item. Every constructor ends in initialize, either
 * directly or by chaining through this(...) before storing the model, so all buttons share the
 * same text placement, focus painting and margin setup.
 */
package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class DynaButton extends JButton {

    private FieldModel fieldModel;
    private ClassModel classModel;

    private String menuText;
    private JMenuItem menu;

    public DynaButton() {
        super();
        initialize();
    }

    public DynaButton(String text) {
        super(text);
        initialize();
    }

    public DynaButton(Action a) {
        super(a);
        initialize();
    }

    public DynaButton(Icon icon) {
        super(icon);
        initialize();
    }

    public DynaButton(String text, Icon icon) {
        super(text, icon);
        initialize();
    }

    /**
     * The model-taking constructors chain to the matching plain constructor first and only then
     * store the model; each sets just one of the two models, and the other stays null until its
     * setter is called.
     */
    public DynaButton(FieldModel fieldModel) {
        this();
        this.fieldModel = fieldModel;
    }

    public DynaButton(String text, FieldModel fieldModel) {
        this(text);
        this.fieldModel = fieldModel;
    }

    public DynaButton(Action a, FieldModel fieldModel) {
        this(a);
        this.fieldModel = fieldModel;
    }

    public DynaButton(Icon icon, FieldModel fieldModel) {
        this(icon);
        this.fieldModel = fieldModel;
    }

    public DynaButton(String text, Icon icon, FieldModel fieldModel) {
        this(text, icon);
        this.fieldModel = fieldModel;
    }

    public DynaButton(ClassModel classModel) {
        this();
        this.classModel = classModel;
    }

    public DynaButton(String text, ClassModel classModel) {
        this(text);
        this.classModel = classModel;
    }

    public DynaButton(Action a, ClassModel classModel) {
        this(a);
        this.classModel = classModel;
    }

    public DynaButton(Icon icon, ClassModel classModel) {
        this(icon);
        this.classModel = classModel;
    }

    public DynaButton(String text, Icon icon, ClassModel classModel) {
        this(text, icon);
        this.classModel = classModel;
    }

    public void setFieldModel(FieldModel fieldModel) {
        this.fieldModel = fieldModel;
    }

    public FieldModel getFieldModel() {
        return fieldModel;
    }

    public void seClassModel(ClassModel classModel) {
        this.classModel = classModel;
    }

    public ClassModel getClassModel() {
        return classModel;
    }

    private void initialize() {
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setAlignmentY(0.5f);
        setFocusPainted(false);
        // The margin is computed once here from the icon present at construction, so a text-only
        // button gets zero insets and an icon set later does not change them.
        setMargin(getMargin(this));
        setMnemonic(KeyEvent.VK_UNDEFINED);
    }

    /**
     * Returns a margin that centers the button's icon within the
     * look and feel's default icon size, or an empty margin if either
     * the default size or the icon is missing.
     *
     * @param b the <code>AbstractButton</code> for which to compute a margin
     * @return the margin between the button's border and its label
     */
    private Insets getMargin(AbstractButton b) {
        Dimension defaultIconSize =
                UIManager.getDimension("jgoodies.defaultIconSize");
        Icon icon = b.getIcon();
        if (defaultIconSize == null || icon == null) {
            return new Insets(0, 0, 0, 0);
        }
        // Example: a default size of 24x24 and a 16x15 icon give width 8 and height 9, so top 4,
        // left 4, bottom 5 and right 4; any odd pixel goes to the bottom or right, and an icon
        // larger than the default clamps to zero.
        int width = Math.max(0, defaultIconSize.width - icon.getIconWidth());
        int height = Math.max(0, defaultIconSize.height - icon.getIconHeight());
        int top = height / 2;
        int left = width / 2;
        int bottom = top + height % 2;
        int right = left + width % 2;
        return new Insets(top, left, bottom, right);
    }

    public void setMenuText(String menuText) {
        this.menuText = menuText;
    }

    public String getMenuText() {
        return menuText;
    }

    /**
     * Only stores the item; its enabled state is brought in line on the next setEnabled call.
     */
    public void setMenuComponent(JMenuItem menu) {
        this.menu = menu;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Once linked, the menu item follows every enable or disable of the button.
        if (menu != null) {
            menu.setEnabled(enabled);
        }
    }
}
