/*
 * A frame base with the same setup as DynaDialog: it takes the CAD adapter and the client's
 * service handles, loads its window icon from the classpath, centres a 300x200 window and reads
 * the user id from the session. The same session helpers publish open and closed state, and
 * closeWindow is a hook for subclasses to override.
 */
package dyna.CADIntegration.ui.component.swing;

import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.ACL;
import dyna.framework.service.DOS;
import dyna.framework.service.DSS;
import dyna.framework.service.NDS;
import dyna.framework.service.WFM;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class DynaFrame extends JFrame {

    protected CADForCDMS cad;
    protected DOS dos;
    protected ACL acl;
    protected WFM wfm;
    protected NDS nds;
    protected DSS dss;

    protected String userID;

    public DynaFrame(CADForCDMS cad) {
        this.cad = cad;
        this.dos = DynaMOAD.dos;
        this.acl = DynaMOAD.acl;
        this.wfm = DynaMOAD.wfm;
        this.nds = DynaMOAD.nds;
        this.dss = DynaMOAD.dss;

        try {
            initialize();
            this.userID = (String) cad.getSession().getProperty("dynapdm.user.id");
            // The listener is added only when setup succeeded; closeWindow runs when closing is
            // requested and again if the frame is later disposed, so overrides should tolerate
            // being called twice.
            addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent e) {
                    closeWindow();
                }

                public void windowClosed(WindowEvent e) {
                    closeWindow();
                }
            });
        } catch (Exception e) {
            // Any failure, including a null adapter or a failing session read, shows an error and
            // disposes the frame.
            DynaOptionPane.showDynaMessageDialog(DynaFrame.this, e.getLocalizedMessage(), e, "ERROR", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace(System.out);
            dispose();
        }
    }

    private void initialize() throws Exception {
    	if (this.cad == null){
        	throw new Exception("DynaPDMv4 Daemon is not loaded");
        }
        setIconImage(new ImageIcon(getClass().getResource("/icons/DynaMOAD.gif")).getImage());
        setSize(new Dimension(300, 200));

        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((dimension.width / 2) - 150, (dimension.height / 2) - 100);
    }

    protected void addSessionObject(String type) {
        cad.getSession().setProperty(type + ".status", "open");
        cad.getSession().setProperty("dynapdm.recently", this);
        cad.getSession().setProperty(type + ".instance", this);
    }

    protected void removeSessionObject(String type, boolean isDestroy) {
        // The "dynapdm.recently" entry set in addSessionObject stays in place after closing.
        cad.getSession().setProperty(type + ".status", "close");
        if (isDestroy) {
            cad.getSession().setProperty(type + ".instance", null);
        }
    }

    protected void closeWindow() {
    }
}
