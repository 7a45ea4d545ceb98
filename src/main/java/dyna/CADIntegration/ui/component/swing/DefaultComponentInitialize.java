/*
 * Default field initializer that subclasses can extend. It gives no initial value (null), no
 * selected index (-1) and no select button (null), and it always reports enabled. Editable state
 * and visual type are plain settable fields. The field model, owner window and base component are
 * protected and stay as given until a setter changes them.
 */
package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.dao.FieldModel;
import dyna.framework.client.CodeChooserUser;
import dyna.framework.iip.IIPRequestException;

import java.awt.Window;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;

public class DefaultComponentInitialize implements ComponentInitializeImpl{
    
    protected Window owner;
    
	private boolean isEditable;
    /**
     * -1 means no visual type has been set; getVisualType returns whatever value is stored.
     */
    private int visualType = -1;

    protected FieldModel fieldModel;
    protected BaseComponent baseComp;
    
    /**
     * This constructor leaves isEditable false and owner null.
     */
    public DefaultComponentInitialize(FieldModel fieldModel) {
        this.fieldModel = fieldModel;
    }
    
    public DefaultComponentInitialize(FieldModel fieldModel, boolean isEditable, Window owner) {
        this.fieldModel = fieldModel;
        
        this.isEditable = isEditable;
        
        this.owner = owner;
    }
	
	
	public String getInitialValue(Object value) throws IIPRequestException {
        return null;
    }
	
	public int getInitialSelectedIndex(Object initialValue, DefaultComboBoxModel model) throws IIPRequestException {
        return -1;
    }
	
	public boolean isEditable() {
        return isEditable;
    }
	
	public boolean isEnabled() {
        return true;
    }
	
	public JButton getSelectButton(CodeChooserUser user) {
        return null;
    }
    
    public  void setEditable(boolean isEditable) {
    	this.isEditable = isEditable;
    }
	
	public void setVisualType(int visualType) {
		this.visualType = visualType;
	}
	
	public int getVisualType() {
        return this.visualType;
    }

	/**
	 * Stores the component that this initializer serves; getBaseComponent returns null until this
	 * is called.
	 */
	protected void setBaseComponent(BaseComponent comp) {
		this.baseComp = comp;
	}
	
	protected BaseComponent getBaseComponent() {
		return this.baseComp;
	}
}
