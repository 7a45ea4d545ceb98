/*
 * Stand-in for the PDM platform's DOSChangeable (the platform is not available here):
 * a map of attribute values that remembers the original values, so a caller can ask what changed.
 */
package dyna.framework.service.dos;

import java.util.HashMap;
import java.util.Iterator;

public class DOSChangeable extends HashMap {
	private HashMap originalValues = new HashMap();
	private String classOuid = null;

	public DOSChangeable() {
		super();
	}

	public String getClassOuid() {
		return classOuid;
	}

	public void setClassOuid(String classOuid) {
		this.classOuid = classOuid;
	}

	public void setOuid(String ouid) {
		put("ouid", ouid);
	}

	public HashMap getValueMap() {
		return this;
	}

	public void putOriginalValue(String name, Object value) {
		originalValues.put(name, value);
		super.put(name, value);
	}

	public boolean isChanged(String name) {
		Object original = originalValues.get(name);
		Object current = get(name);
		if (!originalValues.containsKey(name))
			return containsKey(name);
		return original == null ? current != null : !original.equals(current);
	}

	public boolean isChanged() {
		Iterator keys = keySet().iterator();
		while (keys.hasNext()) {
			if (isChanged((String) keys.next()))
				return true;
		}
		return false;
	}
}
