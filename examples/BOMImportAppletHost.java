/*
 * Example: the applet host's part for BOMImportApplet (no browser or applet viewer runs here). The
 * applet's stub gives the code base, the home's conf/ folder (the context the applet is served
 * from); init() builds the BOM import panel and the window shows it.
 * Open it from the CAD after a log-in:   CADForCDMS callAPI '1' 'BOMImportAppletHost'
 */
import dyna.CADIntegration.ui.BOMImport4ECAD.BOMImportApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

@SuppressWarnings("removal")
public class BOMImportAppletHost extends JFrame {
	public BOMImportAppletHost() throws Exception {
		super("BOM Import (applet)");
		final URL codeBase = new File(System.getProperty("user.dir"), "conf").toURI().toURL();
		BOMImportApplet applet = new BOMImportApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return codeBase;
			}

			public URL getCodeBase() {
				return codeBase;
			}

			public String getParameter(String name) {
				return null;
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		applet.init();
		getContentPane().add(applet);
		setSize(1024, 768);
	}
}
