/*
 * Stand-in for the PDM platform's tree node user object (the platform is not available here).
 */
package dyna.uic;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user object of a DefaultMutableTreeNode: an ouid, a shown name, a class ouid (some callers
 * put a type or a detail string there), a populated flag for lazily loaded children, and the raw
 * row (ArrayList) or record (HashMap) the node was built from.
 */
public class TreeNodeObject {
	private String ouid;
	private String name;
	private String classOuid;
	private boolean populated = false;
	private Object lawData;

	public TreeNodeObject(String ouid, String name, String classOuid) {
		this.ouid = ouid;
		this.name = name;
		this.classOuid = classOuid;
	}

	public String getOuid() {
		return ouid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isPopulated() {
		return populated;
	}

	public void setPopulated(boolean populated) {
		this.populated = populated;
	}

	public void setLawData(ArrayList lawData) {
		this.lawData = lawData;
	}

	public void setLawData(HashMap lawData) {
		this.lawData = lawData;
	}

	/**
	 * The ArrayList or HashMap last given to setLawData, or null.
	 */
	public Object getLawData() {
		return lawData;
	}

	public String toString() {
		return name == null ? "" : name;
	}
}
