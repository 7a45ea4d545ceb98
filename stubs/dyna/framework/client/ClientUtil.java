/*
 * Stand-in for the PDM client's ClientUtil (the platform is not available here): loads the icon
 * that an action descriptor names.
 */
package dyna.framework.client;

import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

public class ClientUtil {
	/**
	 * Looks for the icon on the class path under /icons/, then on the class path as given, then
	 * as a file (absolute, or under <user.dir>/icons/). Returns null when it is found nowhere.
	 */
	public static ImageIcon getImageIcon(String name) {
		if (name == null || name.equals(""))
			return null;
		URL url = ClientUtil.class.getResource("/icons/" + name);
		if (url == null)
			url = ClientUtil.class.getResource(name.startsWith("/") ? name : "/" + name);
		if (url != null)
			return new ImageIcon(url);
		File file = new File(name);
		if (!file.isAbsolute())
			file = new File(System.getProperty("user.dir"), "icons" + File.separator + name);
		if (file.isFile())
			return new ImageIcon(file.getAbsolutePath());
		return null;
	}
}
