/*
 * Keeps a HashMap's keys in insertion order: each put appends a new key to keyList, the
 * three-argument put inserts it at idx instead, re-putting an existing key keeps its old place,
 * and remove drops the key from both.
 */
package dyna.CADIntegration;

import java.util.ArrayList;
import java.util.HashMap;

public class SeqHashMap extends HashMap{
 	// keys in the order they were first put
 	private ArrayList keyList;

    public Object put(Object key, Object value) {
		Object ret = super.put(key, value);
		if(this.keyList == null) {
			this.keyList = new ArrayList();
		}

		if(this.keyList.indexOf(key) == -1) {
			this.keyList.add(key);
		}

        return ret;
    }
	public Object put(Object key, Object value, int idx) {
		Object ret = super.put(key, value);
		if(this.keyList == null) {
			this.keyList = new ArrayList();
		}

		if(this.keyList.indexOf(key) == -1) {
			this.keyList.add(idx, key);
		}

		return ret;
	}

	/**
	 * Returns the live list rather than a copy; it is null until the first put.
	 */
	public ArrayList keyList() {
		return this.keyList;
	}


    public Object remove(Object key) {
        if(this.keyList != null) {
            this.keyList.remove(key);
        }
        return super.remove(key);
    }

}
