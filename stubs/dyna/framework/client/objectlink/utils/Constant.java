/*
 * Stand-in for the PDM client's object-link constants (the platform is not available here): the
 * connection shared by the object-link windows (set by the window that opens them).
 */
package dyna.framework.client.objectlink.utils;

import dyna.framework.client.objectlink.connect.ConnectImpl;

public class Constant {
	public static ConnectImpl conn = null;
}
