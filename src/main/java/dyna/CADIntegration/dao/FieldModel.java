package dyna.CADIntegration.dao;

import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;

import javax.swing.text.JTextComponent;

/**
 * Client model of one field. It is filled from a server field descriptor (setFieldAddtribute) or
 * built on the client for extra columns (lock, type, path, ...). Once a component registers itself
 * with setComponent, the value lives in that component: setValue shows it there and getValue reads
 * it back.
 */
public class FieldModel implements Cloneable {
	//***
	//	Field
	//***

	private DOSChangeable fieldAttribute;

	private String ouid;
	private String name;
	private String title;
	private String code;
	private String classOuid;
	private String typeOuid;
	private byte type = 0;
	private byte changeable = 0;
	private int multiplicityTo = 1;
	private Object initialValue;
	/**
	 * -1 appends the field after the fields already in the ClassModel.
	 */
	private int index = -1;
	private boolean isVisible = false;
	private boolean isTitleVisible = true;
	private boolean isMandatory = false;
	private boolean isCustomMake = false;
	private int size = 0;
	private int width = 0;
	private int height = 0;
	private int titleWidth = 0;

	private Object value;
	private ComponentModel component;
	private ClassModel classModel;

	public FieldModel() {
	}

	/**
	 * Fills the attributes from a server field descriptor. A second call (field group) sets the
	 * attributes again and keeps the value and the component.
	 *
	 * @param dc
	 *            field descriptor
	 */
	public void setFieldAddtribute(DOSChangeable dc) {
		if (dc == null) {
			return;
		}
		this.fieldAttribute = dc;

		this.ouid = (String) dc.get("ouid");
		this.name = (String) dc.get("name");
		this.title = (String) dc.get("title");
		this.code = (String) dc.get("code");
		this.classOuid = (String) dc.get("ouid@class");
		this.typeOuid = (String) dc.get("type.ouid@class");
		this.type = (byte) getInt(dc.get("type"), 0);
		this.changeable = (byte) getInt(dc.get("changeable"), 0);
		this.multiplicityTo = getInt(dc.get("multiplicity.to"), 1);
		this.initialValue = dc.get("initial.value");
		this.index = getInt(dc.get("index"), -1);
		// A missing is.visible means hidden, as AvailableModel and SaveModel read it.
		this.isVisible = getBoolean(dc.get("is.visible"), false);
		this.isTitleVisible = getBoolean(dc.get("is.title.visible"), true);
		this.isMandatory = getBoolean(dc.get("is.mandatory"), false);
		this.size = getInt(dc.get("size"), 0);
		this.width = getInt(dc.get("width"), 0);
		this.height = getInt(dc.get("height"), 0);
		this.titleWidth = getInt(dc.get("title.width"), 0);
	}

	/**
	 * Null for fields made on the client.
	 */
	public DOSChangeable getFieldAttribute() {
		return this.fieldAttribute;
	}

	public String getOuid() {
		return this.ouid;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return this.title;
	}

	/**
	 * A non-empty msgKey is looked up in the message repository, otherwise defaultTitle is used as
	 * it is. The key is kept as the code.
	 *
	 * @param msgKey
	 *            message key, may be null or empty
	 * @param defaultTitle
	 *            title used when the key is empty or unknown
	 */
	public void setTitle(String msgKey, String defaultTitle) {
		this.code = msgKey;
		if (msgKey == null || msgKey.equals("")) {
			this.title = defaultTitle;
		} else {
			this.title = DynaMOAD.getMSRString(msgKey, defaultTitle, 0);
		}
	}

	public String getCode() {
		return this.code;
	}

	public byte getType() {
		return this.type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getTypeOuid() {
		return this.typeOuid;
	}

	public void setTypeOuid(String typeOuid) {
		this.typeOuid = typeOuid;
	}

	public String getClassOuid() {
		return this.classOuid;
	}

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isVisible() {
		return this.isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public boolean isTitleVisible() {
		return this.isTitleVisible;
	}

	public void setTitleVisible(boolean isTitleVisible) {
		this.isTitleVisible = isTitleVisible;
	}

	public boolean isMandatory() {
		return this.isMandatory;
	}

	public boolean isCustomMake() {
		return this.isCustomMake;
	}

	public void setCustomMake(boolean isCustomMake) {
		this.isCustomMake = isCustomMake;
	}

	/**
	 * 0 means not set.
	 */
	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return this.height;
	}

	public int getTitleWidth() {
		return this.titleWidth;
	}

	/**
	 * Maximum length of the value.
	 */
	public int getSize() {
		return this.size;
	}

	public int getMultiplicityTo() {
		return this.multiplicityTo;
	}

	/**
	 * 3: read-only when an initial value exists, 4: always read-only.
	 */
	public byte getChangeable() {
		return this.changeable;
	}

	public Object getInitialValue() {
		return this.initialValue;
	}

	/**
	 * Reads the bound component when there is one, otherwise the stored value.
	 */
	public Object getValue() {
		if (this.component != null) {
			return this.component.getValue();
		}
		return this.value;
	}

	/**
	 * Stores the value and shows it in the bound component. Text components get the value as a
	 * String.
	 */
	public void setValue(Object value) {
		this.value = value;
		if (this.component != null) {
			Object shown = value;
			if (value != null && !(value instanceof String) && this.component instanceof JTextComponent) {
				shown = String.valueOf(value);
			}
			this.component.setValue(shown);
		}
	}

	/**
	 * The name shown for the value: the component's selected name when bound, otherwise the
	 * md$number of a referenced object (16), the code item name (24, 25) or the value itself.
	 */
	public Object getSelectedName() {
		if (this.component != null) {
			String selected = this.component.getSelectedName();
			if (selected != null && !selected.equals("null")) {
				return selected;
			}
		}
		Object obj = getValue();
		if (obj == null || obj.equals("") || obj.equals("null")) {
			return "";
		}
		if (!(obj instanceof String)) {
			return obj;
		}
		String str = (String) obj;
		try {
			if (this.type == 16) {
				// fteam and fuser values are shown as they are stored.
				DOSChangeable cls = DynaMOAD.dos.getClass(this.typeOuid);
				if (cls != null) {
					String clsname = String.valueOf(cls.get("name")).toLowerCase();
					if (clsname.equals("fteam") || clsname.equals("fuser")) {
						return str;
					}
				}
				DOSChangeable att = DynaMOAD.dos.get(str);
				if (att != null && att.get("md$number") != null) {
					return String.valueOf(att.get("md$number"));
				}
			} else if (this.type == 24 || this.type == 25) {
				DOSChangeable att = DynaMOAD.dos.getCodeItem(str);
				if (att == null && this.typeOuid != null) {
					int sidx = str.indexOf(" [");
					att = DynaMOAD.dos.getCodeItemWithName(this.typeOuid, (sidx == -1) ? str : str.substring(0, sidx));
				}
				if (att != null) {
					return String.valueOf(att.get("name"));
				}
			}
		} catch (IIPRequestException e) {
			e.printStackTrace(System.out);
		}
		return str;
	}

	public void setComponent(ComponentModel component) {
		this.component = component;
	}

	public ClassModel getClassModel() {
		return this.classModel;
	}

	/**
	 * The copy keeps the attributes and the current value but is not bound to the component, so
	 * setting its value leaves the screen alone.
	 */
	public Object clone() {
		FieldModel temp = null;
		try {
			temp = (FieldModel) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
		temp.value = getValue();
		temp.component = null;
		return temp;
	}

	private static int getInt(Object obj, int def) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		if (obj instanceof String && !((String) obj).trim().equals("")) {
			try {
				return Integer.parseInt(((String) obj).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
		return def;
	}

	private static boolean getBoolean(Object obj, boolean def) {
		if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue();
		}
		if (obj instanceof String) {
			return Boolean.valueOf((String) obj).booleanValue();
		}
		return def;
	}
}
