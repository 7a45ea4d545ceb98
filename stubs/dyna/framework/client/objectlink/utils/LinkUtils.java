/*
 * Stand-in for the PDM client's object-link helpers (the platform is not available here).
 */
package dyna.framework.client.objectlink.utils;

import dyna.framework.client.objectlink.connect.ConnectImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class LinkUtils {
	public static boolean getBoolean(Boolean value) {
		return value != null && value.booleanValue();
	}

	public static boolean isNullArrayList(ArrayList list) {
		return list == null || list.isEmpty();
	}

	/** The class's default field list through the shared connection (Constant.conn). */
	public static ArrayList getDefaultFieldList(String classOuid) throws Exception {
		return getDefaultFieldList(Constant.conn, classOuid);
	}

	/** The class's default field list through the given connection; empty when there is none. */
	public static ArrayList getDefaultFieldList(ConnectImpl conn, String classOuid) throws Exception {
		if (conn == null || classOuid == null || classOuid.equals(""))
			return new ArrayList(0);
		ArrayList list = conn.getDefaultFieldList(classOuid);
		return (list == null) ? new ArrayList(0) : list;
	}

	/** Sorts field descriptors by their "index" (Integer); those without one go last, in order. */
	public static void sort(ArrayList fields) {
		if (fields == null)
			return;
		Collections.sort(fields, new Comparator() {
			public int compare(Object a, Object b) {
				Object ia = (a instanceof HashMap) ? ((HashMap) a).get("index") : null;
				Object ib = (b instanceof HashMap) ? ((HashMap) b).get("index") : null;
				if (!(ia instanceof Integer))
					return (ib instanceof Integer) ? 1 : 0;
				if (!(ib instanceof Integer))
					return -1;
				return ((Integer) ia).compareTo((Integer) ib);
			}
		});
	}
}
