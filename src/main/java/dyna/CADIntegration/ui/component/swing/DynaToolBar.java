/*
 * Toolbars with JGoodies header and separator border styles, rollover buttons and narrow vertical
 * separators. They also hold an owner component and a parent window that callers set and read.
 */
package dyna.CADIntegration.ui.component.swing;

import com.jgoodies.plaf.BorderStyle;
import com.jgoodies.plaf.HeaderStyle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class DynaToolBar extends JToolBar {
    protected Component owner;
    protected Window parent;

    public DynaToolBar() {
        super();
        
        putClientProperty("jgoodies.headerStyle", HeaderStyle.BOTH);
        putClientProperty("jgoodies.windows.borderStyle", BorderStyle.SEPARATOR);
        putClientProperty("Plastic.borderStyle", BorderStyle.SEPARATOR);
        putClientProperty("JToolBar.isRollover", Boolean.TRUE);
    }
    
    public void addSeparator() {
        JSeparator sp = new JSeparator(SwingConstants.VERTICAL);
        // The width is capped at 5 pixels and the height at the bar's preferred height at the time
        // of the call; index -1 appends the separator at the end.
        sp.setMaximumSize(new Dimension(5, getPreferredSize().height));
        add(sp, -1);
    }
    
    public void setOwner(Component owner) {
        this.owner = owner;
    }
    
    public void setParentWindow(Window parent) {
        this.parent = parent;
    }
    
    public Window getParentWindow() {
        return parent;
    }

}
