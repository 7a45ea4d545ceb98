/*
 * Builds the BOM import screen inside an applet. On init it reads the cdms.xml configuration from
 * the server that the shared connection points at, then fills the applet with a BOMImportPanel
 * wired to that configuration and an applet-side action.
 */
package dyna.CADIntegration.ui.BOMImport4ECAD;

import dyna.framework.client.objectlink.action.ActionImpl;
import dyna.framework.client.objectlink.action.AppletAction;
import dyna.framework.client.objectlink.component.CommonWindow;
import dyna.framework.client.objectlink.component.DynaApplet;
import dyna.framework.client.objectlink.utils.Constant;

public class BOMImportApplet extends DynaApplet implements CommonWindow {

    private ActionImpl action;
    private String parentOuid;
    private String bomPath;

    public void init() {

        super.init();

        try {
            initialize();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    private void initialize() throws Exception {

        action = new AppletAction();

        // A URL on its protocol's default port states none (getPort gives -1), and neither does the address.
        String url = Constant.conn.getURL().getProtocol() + "://" + Constant.conn.getURL().getHost()
                + (Constant.conn.getURL().getPort() == -1 ? "" : ":" + Constant.conn.getURL().getPort()) + Constant.conn.getContextPath();

        BOMConfigXML bomconfigxml = new BOMConfigXML();
        bomconfigxml.doc = action.readXML(url, "cdms.xml");
        setContentPane(new BOMImportPanel(this, bomconfigxml, action, parentOuid, bomPath));
    }

}
