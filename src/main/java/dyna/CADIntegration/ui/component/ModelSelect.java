/*
 * A search dialog whose toolbar is a SelectToolBar built for a given tree node and file type. It
 * links that toolbar back to this window and sets the title; on closing it disposes the owner
 * window and removes the session object.
 */
package dyna.CADIntegration.ui.component;

import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;

import java.awt.Window;

import javax.swing.tree.DefaultMutableTreeNode;

public class ModelSelect extends DefaultSearch{

	/**
	 * Runs after the superclass constructor, so customToolBar already holds the SelectToolBar
	 * passed to super.
	 */
	private SelectToolBar toolBar=(SelectToolBar)customToolBar;
	
	public ModelSelect(Window owner,CADForCDMS interactor,DefaultMutableTreeNode node,String fileType) throws Exception{
		super(owner,interactor,new SelectToolBar(interactor,node,fileType));
		toolBar.setParentWindow(this);
		this.setTitle(DynaMOAD.getMSRString("CDMS_J_1700", "Model Select", 0));
	}

	public SelectToolBar getSelectToolBar() {
		return toolBar;
	}

	@Override
	public void windowClosing() {
		if (owner != null) {
			owner.dispose();
		}
		
		super.removeSessionObject();
		
	}
}
