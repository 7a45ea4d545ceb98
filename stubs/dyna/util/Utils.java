/*
 * Stand-in for the PDM platform's utility class (the platform is not available here):
 * the static helpers the module calls.
 */
package dyna.util;

import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.DOS;
import dyna.framework.service.DSS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Utils {
	public static boolean isNullString(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isNullArrayList(ArrayList list) {
		return list == null || list.isEmpty();
	}

	public static boolean getBoolean(Boolean value) {
		return value != null && value.booleanValue();
	}

	public static int getInt(Integer value) {
		return value == null ? 0 : value.intValue();
	}

	/**
	 * Sorts in place. Strings and other Comparables by their natural order; maps (fields, field
	 * groups, classes) by "index", then "title", then "name".
	 */
	public static void sort(ArrayList list) {
		if (list == null || list.size() < 2)
			return;
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (o1 == null || o2 == null)
					return o1 == null ? (o2 == null ? 0 : 1) : -1;
				if (o1 instanceof Map && o2 instanceof Map) {
					Map m1 = (Map) o1;
					Map m2 = (Map) o2;
					int result = compareValues(m1.get("index"), m2.get("index"));
					if (result == 0)
						result = compareValues(m1.get("title"), m2.get("title"));
					if (result == 0)
						result = compareValues(m1.get("name"), m2.get("name"));
					return result;
				}
				return compareValues(o1, o2);
			}
		});
	}

	private static int compareValues(Object v1, Object v2) {
		// Missing values go last.
		if (v1 == null || v2 == null)
			return v1 == null ? (v2 == null ? 0 : 1) : -1;
		if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
			return ((Comparable) v1).compareTo(v2);
		return v1.toString().compareTo(v2.toString());
	}

	/**
	 * Splits the text at each separator; empty pieces are kept, so positions stay fixed.
	 */
	public static ArrayList tokenizeMessage(String message, char separator) {
		ArrayList tokens = new ArrayList();
		if (message == null)
			return tokens;
		int start = 0;
		int index;
		while ((index = message.indexOf(separator, start)) > -1) {
			tokens.add(message.substring(start, index));
			start = index + 1;
		}
		tokens.add(message.substring(start));
		return tokens;
	}

	public static void cancelCheckOutFile(DOS dos, String objectOuid, HashMap fileRecord) throws IIPRequestException {
		dos.cancelCheckoutFile(objectOuid, fileRecord);
	}

	/**
	 * Runs the event script of a class event. There is no script engine in this client, so no script
	 * runs: the result is null (no answer), which callers take as no veto.
	 */
	public static Object executeScriptFile(Object scriptName, DSS dss, Object context) {
		if (scriptName == null || scriptName.toString().length() == 0)
			return null;
		System.out.println("Event script not run (no script engine here): " + scriptName);
		return null;
	}
}
