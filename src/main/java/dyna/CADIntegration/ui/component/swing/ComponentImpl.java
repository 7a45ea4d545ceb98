/*
 * Contract for a field component: its DynaLabel and ComponentModel, an initComponent setup step,
 * and an editable flag that can be read and set.
 */
package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.dao.ComponentModel;

/*
 * Component Interface.
 */

public interface ComponentImpl {
    
    public DynaLabel getLabel();
    
    public ComponentModel getField();
    
    public void initComponent();
    
    public void setEditable(boolean isEditable);
    
    public boolean isEditable();
    
}
