/*
 * Contract for the object that sets up a field component. It supplies the initial text or
 * combo-box index for a value, enabled and editable flags, an optional selection button for a code
 * chooser, and a visual-type number.
 */
package dyna.CADIntegration.ui.component.swing;

import dyna.framework.client.CodeChooserUser;
import dyna.framework.iip.IIPRequestException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;

/*
 * Field Component Initialize interface.
 *
 */

public interface ComponentInitializeImpl {
    
    
    public String getInitialValue(Object value) throws IIPRequestException;
    
    
    public int getInitialSelectedIndex(Object initialValue, DefaultComboBoxModel model) throws IIPRequestException;

    public boolean isEditable();

    public boolean isEnabled();


    public JButton getSelectButton(CodeChooserUser user);


	public void setEditable(boolean isEditable);
	
	public void setVisualType(int visualType);

    public int getVisualType();
    
}
