/*
 * Base frame for the CAD search windows: it records the window in the CAD session on creation and
 * clears that record when the window closes. The constructor checks the CAD link, checks the
 * session when there is no owner window, and stores status and instance properties keyed by
 * getObjectID. Subclasses supply the ID and the removal step.
 */
package dyna.CADIntegration.ui.component;

import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.DOS;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public abstract class DynaCADFrame extends JFrame
{
	public CADForCDMS cad;
	public DOS dos;
	protected Window owner;
	
	public DynaCADFrame(Window owner, CADForCDMS ifDMS) throws Exception
	{
		this.cad = ifDMS;
		this.dos = DynaMOAD.dos;
		this.owner = owner;
		// initialize calls the abstract getObjectID during construction, before subclass fields
		// are set, so implementations must not depend on instance fields.
		initialize();
		
		// Both window events call windowClosing, so the session record may be cleared twice; each
		// call writes the same values.
		addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent e)
			{
				DynaCADFrame.this.windowClosing();
			}
			public void windowClosed(WindowEvent e)
			{
				DynaCADFrame.this.windowClosing();
			}
		});
		
	}
	
	private void initialize() throws Exception
	{
		
		if (cad == null)
		{
			throw new Exception("DynaPDMv4 Daemon is not loaded");
		}
		
		if (owner == null)
		{
			cad.checkSession();
		}
		
		addSessionObject(getObjectID());
		setIconImage(new ImageIcon(getClass().getResource("/icons/DynaMOAD.gif")).getImage());
		setSize(new Dimension(300, 200));
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(dim.width/2 - 300/2, dim.height/2-200/2);
	}

	/**
	 * Sets "<id>.status" to open and "<id>.instance" to this frame, and also makes this frame the
	 * value of "dynapdm.recently".
	 */
	protected void addSessionObject(String objId)
	{
		cad.getSession().setProperty(new StringBuffer(objId)
				.append(".status").toString(), "open");
		cad.getSession().setProperty("dynapdm.recently", this);
		cad.getSession().setProperty(new StringBuffer(objId)
				.append(".instance").toString(), this);
	}

	/**
	 * Sets the status to close; the instance entry is cleared only when removeInstance is true,
	 * and "dynapdm.recently" is left unchanged.
	 */
	protected void removeSessionObject(String objId, boolean removeInstance)
	{
		cad.getSession().setProperty(new StringBuffer(objId)
				.append(".status").toString(), "close");
		
		if (removeInstance)
		{
			cad.getSession().setProperty(new StringBuffer(objId)
				.append(".instance").toString(), null);
		}
	}
	
	public void initializeSize()
	{		
		pack();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();
		// Centers the packed frame; on a 1920x1080 screen an 800x600 frame is placed at (560,
		// 240).
		setLocation(dim.width/2 - size.width/2, dim.height/2-size.height/2);
	}
	
	public abstract void removeSessionObject();
	
	public abstract String getObjectID();
	
	protected void windowClosing()
	{
		removeSessionObject();
	}
}
