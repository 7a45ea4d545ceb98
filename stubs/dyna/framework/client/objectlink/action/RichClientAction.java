/*
 * Stand-in for the PDM client's object-link actions of the rich client (the platform is not
 * available here): settings come from <user.dir>/conf, objects open in the client's object window.
 */
package dyna.framework.client.objectlink.action;

import dyna.framework.client.UIGeneration;
import dyna.framework.client.objectlink.component.CommonWindow;
import dyna.framework.client.objectlink.utils.Constant;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class RichClientAction implements ActionImpl {
	public void openObject(CommonWindow owner, String ouid) throws Exception {
		if (ouid == null || ouid.equals(""))
			return;
		UIGeneration window = new UIGeneration(null, Constant.conn.getClassOuid(ouid), ouid, 1);
		window.setVisible(true);
	}

	/** Parses <user.dir>/conf/<fileName>; the base is not used by the rich client. */
	public Document readXML(String base, String fileName) throws Exception {
		File file = new File(System.getProperty("user.dir") + File.separator + "conf", fileName);
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}
}
