/*
 * Lays out an ActionToolBar above a stripped scroll pane that wraps a DefaultFieldPanel. Each part
 * is created lazily once and then cached. The public methods forward to that single
 * DefaultFieldPanel, so fields and buttons added later appear in the scrolled view.
 */
package dyna.CADIntegration.ui.component;

import com.jgoodies.swing.util.UIFactory;

import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.ui.component.swing.ActionToolBar;
import dyna.CADIntegration.ui.component.swing.BasePanel;
import dyna.adapter.CADForCDMS;
import dyna.framework.service.dos.DOSChangeable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JScrollPane;

public class ComponentPanel extends BasePanel  {

	private DOSChangeable   fieldGroupDC  = null;
	private CADForCDMS             cad       	= null;
	private Window           		owner	    = null;
	private ClassModel         classModel	= null;	
	private ActionToolBar       toolBar       = null;
	private JScrollPane         scrollPane    = null;
	private DefaultFieldPanel   panel         = null;

	
	public ComponentPanel(Window owner, CADForCDMS cad, DOSChangeable fieldGroupDC, ClassModel classModel ) {
		this.cad	      = cad;	   
		this.owner	      = owner;
		this.fieldGroupDC = fieldGroupDC;
		this.classModel	  = classModel;		
		// Runs after the fields are set because getPanel and getToolBar build their parts from
		// them.
		initialComp();        
	}

	private void initialComp() {
		setLayout( new BorderLayout() );        
		add( getToolBar(), BorderLayout.NORTH );
		add( getScrollPane(),  BorderLayout.CENTER );
	}
	
	
	private ActionToolBar getToolBar() {
		if( toolBar == null ) {
			toolBar = new ActionToolBar(fieldGroupDC);
		}
		return toolBar;
	}

	private JScrollPane getScrollPane() {
		if( scrollPane == null ) {
			scrollPane = UIFactory.createStrippedScrollPane( getPanel() );
		}
		return scrollPane;
	}
	
	private DefaultFieldPanel getPanel() {
		if ( panel == null ) {
			panel = new DefaultFieldPanel(owner,cad,fieldGroupDC,classModel);
		}
		return panel;
	}

	/**
	 * Reports the inner panel's preferred size, not that of the scroll pane around it.
	 */
	public Dimension getPanelSize() {
		return getPanel().getPreferredSize();
	}
		
	
	public boolean addButtonInField(JButton button, String actionName, String text ) {
		return getPanel().addButtonInField(button,actionName,text); 
	}
	public void addField(Component field) {
		getPanel().addField(field);
	}
	
	public int getMaxTitleWidth() {
		return getPanel().getMaxTitleWidth();
	}
}
