/*
 * Stand-in for the PDM platform's XMLUtil, the reader of the client's XML settings (the platform is
 * not available here).
 */
package dyna.util;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtil {

	/**
	 * The home folder: the system property dyna.home, or null when it is not set.
	 */
	public static String getPrefix() {
		return System.getProperty("dyna.home");
	}

	/**
	 * Reads <home or user.dir>/conf/<name>.xml. The text of each leaf element goes under the path
	 * of element names below the root joined with dots, e.g. <model><name>x</name></model> gives
	 * "model.name" -> "x" (trimmed). An element with element children is not a leaf; attributes are
	 * not read. A missing or unreadable file gives an empty map.
	 */
	public static HashMap parse(String name) {
		HashMap result = new HashMap();
		String home = getPrefix();
		if (home == null) {
			home = System.getProperty("user.dir");
		}
		File file = new File(home + File.separator + "conf" + File.separator + name + ".xml");
		if (!file.isFile()) {
			return result;
		}
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(file);
			flatten(doc.getDocumentElement(), null, result);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		return result;
	}

	private static void flatten(Element parent, String path, HashMap result) {
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String key = path == null ? node.getNodeName() : path + "." + node.getNodeName();
			if (hasElementChild(node)) {
				flatten((Element) node, key, result);
			} else {
				result.put(key, text(node));
			}
		}
	}

	private static boolean hasElementChild(Node node) {
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}

	private static String text(Node node) {
		StringBuffer sb = new StringBuffer();
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node child = nodes.item(i);
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				sb.append(child.getNodeValue());
			}
		}
		return sb.toString().trim();
	}
}
