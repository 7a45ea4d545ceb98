/*
 * A dialog base that takes the CAD adapter and the client's service handles, puts a status label
 * along the bottom edge, and centres itself on screen. Each constructor runs initialize and then
 * reads the user id from the adapter's session; a failure in either step shows an error dialog and
 * disposes the window. Subclasses use addSessionObject and removeSessionObject to publish their
 * open or closed state in that session.
 */
package dyna.CADIntegration.ui.component.swing;

import com.jgoodies.swing.ExtLabel;

import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.ACL;
import dyna.framework.service.DOS;
import dyna.framework.service.DSS;
import dyna.framework.service.NDS;
import dyna.framework.service.WFM;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class DynaDialog extends JDialog {

    protected CADForCDMS cad;
    protected DOS dos;
    protected ACL acl;
    protected WFM wfm;
    protected NDS nds;
    protected DSS dss;

    protected String userID;

    protected JLabel statusField = new ExtLabel("Copyright (c) 2003-2006, Example Vendor Co.", true);

    /**
     * Unlike the two constructors that take an owner, this one does not make the dialog modal.
     */
    public DynaDialog(CADForCDMS cad) {
        this.cad = cad;
        this.dos = DynaMOAD.dos;
        this.acl = DynaMOAD.acl;
        this.wfm = DynaMOAD.wfm;
        this.nds = DynaMOAD.nds;
        this.dss = DynaMOAD.dss;

        try {
            initialize();
            // The user id is read only after initialize succeeds, so a null adapter leaves userID
            // null.
            this.userID = (String) cad.getSession().getProperty("dynapdm.user.id");
        } catch (Exception e) {
            DynaOptionPane.showDynaMessageDialog(DynaDialog.this, e.getLocalizedMessage(), e, "ERROR", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace(System.out);
            dispose();
        }
    }

    public DynaDialog(Frame owner, CADForCDMS cad) {
        super(owner, true);
        this.cad = cad;
        this.dos = DynaMOAD.dos;
        this.acl = DynaMOAD.acl;
        this.wfm = DynaMOAD.wfm;
        this.nds = DynaMOAD.nds;
        this.dss = DynaMOAD.dss;

        try {
            initialize();
            this.userID = (String) cad.getSession().getProperty("dynapdm.user.id");
        } catch (Exception e) {
            DynaOptionPane.showDynaMessageDialog(DynaDialog.this, e.getLocalizedMessage(), e, "ERROR", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace(System.out);
            dispose();
        }
    }

    public DynaDialog(Dialog owner, CADForCDMS cad) {
        super(owner, true);
        this.cad = cad;
        this.dos = DynaMOAD.dos;
        this.acl = DynaMOAD.acl;
        this.wfm = DynaMOAD.wfm;
        this.nds = DynaMOAD.nds;
        this.dss = DynaMOAD.dss;

        try {
            initialize();
            this.userID = (String) cad.getSession().getProperty("dynapdm.user.id");
        } catch (Exception e) {
            DynaOptionPane.showDynaMessageDialog(DynaDialog.this, e.getLocalizedMessage(), e, "ERROR", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace(System.out);
            dispose();
        }
    }

    private void initialize() throws Exception {
        // A missing adapter stops construction here, and the constructor's catch turns it into an
        // error dialog.
        if (this.cad == null){
        	throw new Exception("DynaPDMv4 Daemon is not loaded");
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(statusField, BorderLayout.SOUTH);
        setSize(new Dimension(300, 200));

        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        // The offsets are half of the fixed 300x200 size; for example, on a 1280x1024 screen the
        // dialog lands at 490, 412.
        setLocation((dimension.width / 2) - 150, (dimension.height / 2) - 100);
    }

    /**
     * Recentres using the current size, for subclasses that resize the dialog after construction.
     */
    protected void setLocation() {
        Dimension size = getSize();
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((dimension.width / 2) - size.width / 2, (dimension.height / 2) - size.height / 2);
    }

    /**
     * Example: type "search" sets "search.status" to "open" and "search.instance" to this dialog,
     * and "dynapdm.recently" is set to this dialog as well.
     */
    protected void addSessionObject(String type) {
        cad.getSession().setProperty(type + ".status", "open");
        cad.getSession().setProperty("dynapdm.recently", this);
        cad.getSession().setProperty(type + ".instance", this);
    }

    protected void removeSessionObject(String type, boolean isDestroy) {
        // Closing only marks the status; the instance entry is cleared only when isDestroy is
        // true, and "dynapdm.recently" is left as it was.
        cad.getSession().setProperty(type + ".status", "close");
        if (isDestroy) {
            cad.getSession().setProperty(type + ".instance", null);
        }
    }
}
