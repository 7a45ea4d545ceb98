/*
 * Opens the BOM import screen as a 1024 by 768 window centred on the screen for a desktop client.
 * Setup creates a rich-client connector and publishes it in the shared Constant.conn. It then
 * loads cdms.xml through a rich-client action and hands the configuration, the action, the parent
 * ouid and the BOM path to a BOMImportPanel.
 */
package dyna.CADIntegration.ui.BOMImport4ECAD;

import dyna.CADIntegration.ui.component.swing.DynaFrame;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.client.objectlink.action.ActionImpl;
import dyna.framework.client.objectlink.action.RichClientAction;
import dyna.framework.client.objectlink.component.CommonWindow;
import dyna.framework.client.objectlink.connect.ConnectImpl;
import dyna.framework.client.objectlink.connect.RichClientConnector;
import dyna.framework.client.objectlink.utils.Constant;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.ImageIcon;

public class BOMImportFrame extends DynaFrame implements CommonWindow {

    private int HEIGHT = 768;
    private int WIDTH = 1024;
    private ActionImpl action;
    private ConnectImpl conn;
    private String parentOuid;
    private String bomPath;

    /**
     * Opens the screen with no parent ouid and no BOM path.
     */
    public BOMImportFrame(CADForCDMS childFrame) throws Exception {
        this(childFrame, null, null);
    }

    public BOMImportFrame(CADForCDMS childFrame, String parentOuid, String bomPath) throws Exception {
        super(childFrame);
        this.parentOuid = parentOuid;
        this.bomPath = bomPath;

        initialize();
    }

    private void initialize() throws Exception {

        // The connector goes into the static Constant.conn first, replacing whatever was stored
        // there, so everything built after this line that reads the shared field uses it.
        conn = new RichClientConnector();
        Constant.conn = conn;

        action = new RichClientAction();

        BOMConfigXML bomconfigxml = new BOMConfigXML();
        bomconfigxml.doc = action.readXML(null, "cdms.xml");

        this.setTitle(DynaMOAD.msr.getStgrepString("CDMS_J_00", "BOM Import", 0));
        this.setTitle(conn.getStgrepString("CDMS_J_00", "BOM Import", 0));
        setContentPane(new BOMImportPanel(this, bomconfigxml, action, this.parentOuid, this.bomPath));

        this.setSize(WIDTH, HEIGHT);
        this.setLocation();
    }

    /**
     * Besides placing the window, this sets the frame icon from the classpath and sets the size
     * again. Centring subtracts half the window from half the screen, so a 1920 by 1080 screen
     * gives 448, 156, and a screen smaller than the window gives negative coordinates.
     */
    private void setLocation() {
        this.setIconImage(new ImageIcon(this.getClass().getResource("/icons/DynaMOAD.gif")).getImage()); // Frame Icon

        this.setSize(new Dimension(WIDTH, HEIGHT));

        Toolkit kit = Toolkit.getDefaultToolkit(); // Generate Toolkit
        Dimension screenSize = kit.getScreenSize(); // Get screen size

        setLocation(screenSize.width / 2 - (WIDTH / 2),
                screenSize.height / 2 - (HEIGHT / 2)); // Location Initialization: the frame specified with the location method goes to the center of the screen.
    }

    public void dispose() {
        super.dispose();
    }

    /**
     * Returns the frame itself as the owning window.
     */
    public Window getParents() {
        return this;
    }
}
