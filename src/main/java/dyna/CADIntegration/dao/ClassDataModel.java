/*
 * Holds the descriptive attributes of one class definition, copied from a DOSChangeable by
 * setDOSChangeable. That method first stores the object and copies the values under fixed keys
 * into private fields and public flags. It then, by default, calls the subclass's generateField
 * with the same object to build field models. The getters and setters read and write the same
 * state, so the public flags can also be changed directly. isAbstract, isXaObject and the
 * superclass ouids are never filled from the DOSChangeable, only through their own setters.
 */
package dyna.CADIntegration.dao;

import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;

import java.util.StringTokenizer;

public abstract class ClassDataModel {
	/**
	 * Called last in setDOSChangeable, after ouid and the other attributes are stored, so an
	 * implementation can rely on getOuid() and the flags already matching dc.
	 */
	protected abstract void generateField(DOSChangeable dc) throws IIPRequestException;

	private String capacity;
	private String title;
	private String tooltip;
	private String ouid;
	private String code;
	private String packageOuid;
	private String icon;
	private String description;
	private String datasourceId;
	private String name;
	/**
	 * Stays null until one of the setSuperClassOuid overloads is called.
	 */
	private String superClassOuid[] = null;
	/**
	 * 이 객체가 leaf인지 표시
	 */
	public boolean isLeaf = false;
	/**
	 * 이 객체가 버전관리 객체인지 표시
	 */
	public boolean isVersionable = false;
	/**
	 * 문서 파일첨부가 있는 객체인지 표시
	 */
	public boolean isFilecontrol = false;
	/**
	 * 이 객체가 root인지 표시
	 */
	public boolean isRoot = false;
	/**
	 * Association Class인지 표시
	 */
	public boolean isAssociationClass = false;
	/**
	 * Abstract 인지 표시
	 */
	public boolean isAbstract = false;
	/**
	 * ExtenalApplication 객체인지 표시
	 */
	public boolean isXaObject = false;

	/**
	 * Filled from the "use.unique.number" key, which defaults to false when absent.
	 */
	public boolean useUniqueNumber = false;


	/**
	 * ClassDataModel의 DOSChangeable 객체를 set함
	 *
	 * @param dc
	 * @throws IIPRequestException
	 */
	public void setDOSChangeable(DOSChangeable dc) throws IIPRequestException {
		// Passes true, so the subclass's generateField always runs after the attributes are
		// copied.
		setDOSChangeable(dc, true);
	}

	/**
	 * The last non-null object passed to setDOSChangeable; null until then.
	 */
	private DOSChangeable dosc;


	/**
	 * ClassDataModel의 DOSChangeable 객체를 set함
	 *
	 * @param dc
	 *            ClassDataModel의 DOSChangeable객체를 전달한다.
	 * @param generateField
	 *            DOSChangeable객체중 FieldModel생성만 필요할때 사용. view의 상태를 설정하거나, field의
	 *            value를 설정할때 사용하지 않는다.
	 * @throws IIPRequestException
	 */
	public void setDOSChangeable(DOSChangeable dc, boolean generateField) throws IIPRequestException {
		// A null argument leaves every attribute and the stored object as they were, and skips
		// generateField.
		if (dc == null) {
			return;
		}

		this.dosc = dc;
		Object tmp = null;

		setCapacity((String) dc.get("capacity"));
		setTitle((String) dc.get("title"));
		setToolTip((String) dc.get("tooltip"));
		setOuid((String) dc.get("ouid"));
		setCode((String) dc.get("code"));
		setPackageOuid((String) dc.get("ouid@package"));
		setIcon((String) dc.get("icon"));
		setDescription((String) dc.get("description"));
		setDatasourceId((String) dc.get("datasource.id"));
		setName((String) dc.get("name"));
		// This value is read as a String, not a Boolean: new Boolean gives true only for "true" in
		// any letter case, and false for null or any other text.
		setLeaf((new Boolean((String) dc.get("is.Leaf"))).booleanValue());
		// These three keys are cast and unboxed with no null check, so dc must hold a Boolean
		// under each of them.
		setVersionable(((Boolean) dc.get("is.versionable")).booleanValue());
		setFilecontrol(((Boolean) dc.get("is.filecontrol")).booleanValue());
		setRoot(((Boolean) dc.get("is.root")).booleanValue());

		// Unlike the keys above, a missing value here is taken as false.
		tmp = dc.get("is.association.class");
		setAssociationClass(tmp == null ? false : ((Boolean) tmp).booleanValue());

		tmp = dc.get("use.unique.number");
		setUniqueNumber(tmp == null ? false : ((Boolean) tmp).booleanValue());

		// When false, only the attributes are copied and no field models are built.
		if (generateField) {
			generateField(dc);
		}
	}

	/**
	 * ClassDataModel의 DOSChangeable 객체를 반환함.
	 *
	 * @return ClassDataModel의 DOSChangeable 객체
	 */
	public DOSChangeable getDOSChangeable() {
		return this.dosc;
	}

	public String getCapacity() {
		return this.capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getToolTip() {
		return this.tooltip;
	}

	public void setToolTip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getOuid() {
		return this.ouid;
	}

	public void setOuid(String ouid) {
		this.ouid = ouid;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPackageOuid() {
		return this.packageOuid;
	}

	public void setPackageOuid(String packageOuid) {
		this.packageOuid = packageOuid;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDatasourceId() {
		return this.datasourceId;
	}

	public void setDatasourceId(String datasourceId) {
		this.datasourceId = datasourceId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getSuperClassOuid() {
		return this.superClassOuid;
	}

	public void setSuperClassOuid(String[] superClassOuid) {
		this.superClassOuid = superClassOuid;
	}

	public void setSuperClassOuid(String superClassOuid) {
		// Splits on commas only; empty pieces are dropped and spaces are kept, so "a,,b" gives
		// ["a","b"], "a, b" gives ["a"," b"], and "" gives an empty array.
		StringTokenizer st = new StringTokenizer(superClassOuid, ",");
		this.superClassOuid = new String[st.countTokens()];
		// The array is sized by countTokens, so nextToken is called exactly as many times as there
		// are tokens.
		for (int i = 0; i < this.superClassOuid.length; i++) {
			this.superClassOuid[i] = st.nextToken();
		}
	}

	public boolean isLeaf() {
		return this.isLeaf;
	}

	public void setLeaf(boolean leaf) {
		this.isLeaf = leaf;
	}

	public boolean isVersionable() {
		return this.isVersionable;
	}

	public void setVersionable(boolean isVersionable) {
		this.isVersionable = isVersionable;
	}

	public boolean isFilecontrol() {
		return this.isFilecontrol;
	}

	public void setFilecontrol(boolean isFilecontrol) {
		this.isFilecontrol = isFilecontrol;
	}

	public boolean isRoot() {
		return this.isRoot;
	}

	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	public boolean isAssociationClass() {
		return this.isAssociationClass;
	}

	public void setAssociationClass(boolean isAssociationClass) {
		this.isAssociationClass = isAssociationClass;
	}

	public boolean isAbstract() {
		return this.isAbstract;
	}

	public void setAbstract(boolean isAbstract) {
		this.isAbstract = isAbstract;
	}

	public boolean isXaObject() {
		return this.isXaObject;
	}

	public void setXaObject(boolean isXaObject) {
		this.isXaObject = isXaObject;
	}

	public boolean useUniqueNumber() {
		return this.useUniqueNumber;
	}

	public void setUniqueNumber(boolean useUniqueNumber) {
		this.useUniqueNumber = useUniqueNumber;
	}

}
