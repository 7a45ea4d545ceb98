/*
 * Reads config maps by dotted element path or from one node.
 */
package dyna.CADIntegration.ui.BOMImport4ECAD;

import java.util.HashMap;

import org.w3c.dom.Node;

public interface XML4LinkImpl {
	public HashMap readConfig(String path);

	public HashMap readConfig(Node node);
}
