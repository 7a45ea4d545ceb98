/*
 * Stand-in for the PDM client's object-link action interface (the platform is not available here):
 * what the BOM import window asks of its host (rich client or applet).
 */
package dyna.framework.client.objectlink.action;

import dyna.framework.client.objectlink.component.CommonWindow;

import org.w3c.dom.Document;

public interface ActionImpl {
	/** Opens the information window of the object. */
	public void openObject(CommonWindow owner, String ouid) throws Exception;

	/** Reads and parses the settings file fileName; base names where it lives (may be null). */
	public Document readXML(String base, String fileName) throws Exception;
}
