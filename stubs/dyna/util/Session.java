/*
 * Stand-in for the PDM client's daemon session (the platform is not available here): a property bag.
 */
package dyna.util;

import java.util.HashMap;

public class Session {
	private HashMap properties = new HashMap();

	public synchronized Object getProperty(String key) {
		return properties.get(key);
	}

	public synchronized void setProperty(String key, Object value) {
		if (value == null)
			properties.remove(key);
		else
			properties.put(key, value);
	}
}
