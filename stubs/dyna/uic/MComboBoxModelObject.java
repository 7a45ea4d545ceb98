/*
 * Stand-in for the PDM platform's combo box item of a code item (the platform is not available here).
 */
package dyna.uic;

/**
 * One code item in a combo box: ouid, code, name and description. The box shows the name.
 */
public class MComboBoxModelObject {
	private String ouid;
	private String code;
	private String name;
	private String description;

	public MComboBoxModelObject(String ouid, String code, String name, String description) {
		this.ouid = ouid;
		this.code = code;
		this.name = name;
		this.description = description;
	}

	public String getOuid() {
		return ouid;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String toString() {
		if (name != null) {
			return name;
		}
		return code == null ? "" : code;
	}
}
