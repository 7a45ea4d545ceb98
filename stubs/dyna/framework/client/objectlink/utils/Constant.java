/*
 * Stand-in for the PDM client's object-link constants (the platform is not available here): the
 * connection shared by the object-link windows, the rich client's until a window or an applet sets
 * its own.
 */
package dyna.framework.client.objectlink.utils;

import dyna.framework.client.objectlink.connect.ConnectImpl;
import dyna.framework.client.objectlink.connect.RichClientConnector;

public class Constant {
	public static ConnectImpl conn = new RichClientConnector();
}
