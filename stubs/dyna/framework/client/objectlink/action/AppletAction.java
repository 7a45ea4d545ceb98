/*
 * Stand-in for the PDM client's object-link actions of the applet (the platform is not available
 * here): settings are read from the base URL (or folder) the applet was served from; objects open as
 * in the rich client.
 */
package dyna.framework.client.objectlink.action;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class AppletAction extends RichClientAction {
	/** Parses <base>/<fileName>, where base is a URL or, without a protocol, a folder path. */
	public Document readXML(String base, String fileName) throws Exception {
		if (base != null && base.indexOf("://") < 0)
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(base, fileName));
		InputStream in = new URL(base + "/" + fileName).openStream();
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
	}
}
