/*
 * Turns DynaButtons into menu items and lays separators out horizontally. add(DynaButton) builds a
 * JMenuItem from the button's icon, menu text and tooltip, links it back through setMenuComponent,
 * and copies the button's action listeners so that choosing the item fires the same actions. The
 * Component overload sends DynaButtons and separators to their own handling and passes anything
 * else to JPopupMenu.
 */
package dyna.CADIntegration.ui.component.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class DynaPopupMenu extends JPopupMenu {
	
	public DynaPopupMenu() {
		super();
	}
	
    public DynaPopupMenu(String label) {
		super(label);
	}    
    
    public JMenuItem add(DynaButton b) {
    	JMenuItem itm = new JMenuItem(b.getIcon());
    	itm.setText(b.getMenuText());
    	itm.setToolTipText(b.getToolTipText());
    	
    	b.setMenuComponent(itm);
    	
    	ActionListener [] al = b.getActionListeners();
    	if(al != null) {
	    	for(int i = 0;i < al.length;i++) {
	    		itm.addActionListener(al[i]);
	    	}
    	}
    	add(itm);
    	return itm;
    }
    
    public java.awt.Component add(java.awt.Component comp) {
    	if(comp instanceof DynaButton)
    	return add((DynaButton) comp);
    	else if(comp instanceof JSeparator) {
    		JSeparator sp = (JSeparator) comp;
    		sp.setOrientation(JSeparator.HORIZONTAL);
    		// Separator height is held at 10 pixels, and its width is the menu's preferred width
    		// at the moment it is added.
    		sp.setMaximumSize(new Dimension(getPreferredSize().width, 10));
    		sp.setMinimumSize(new Dimension(getPreferredSize().width, 10));
    		return super.add(sp);
    	}
    	return super.add(comp);
    }
}
