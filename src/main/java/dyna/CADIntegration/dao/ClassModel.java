package dyna.CADIntegration.dao;

import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.util.Utils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Client model of one class. fields maps name to FieldModel, seqs holds the order of all fields,
 * tableSeq holds the order of visible ones, and rowData holds one HashMap of name to value per
 * row.
 */
public class ClassModel extends ClassDataModel implements Cloneable {
	//***
	//	Field
	//***

	private HashMap fields;
	private ArrayList seqs;
	private ArrayList tableSeq;
	public static final String INSTANCE_OUID = "ouid";

	private ComponentModel compModel; // 1:1 Field Model 연결

	private ArrayList rowData;

	private DOSChangeable instanceDC;

	public ClassModel() {
		this(null);
	}

	/**
	 * A null or empty ouid gives a model with no fields. A load failure is shown in a dialog and
	 * leaves the model partly filled.
	 */
	public ClassModel(String classOuid) {
		if (classOuid != null && !classOuid.equals("") ) {
			try {
				setDOSChangeable(DynaMOAD.dos.getClass(classOuid));
			} catch (Exception ie) {
				DynaOptionPane.showDynaMessageDialog(null,ie.getLocalizedMessage(),ie,"ERROR",JOptionPane.ERROR_MESSAGE);
			}
		} else {
			return;
		}
	}

	public ComponentModel getComponent() {
		return compModel;
	}

	public void setComponent(ComponentModel m) {
		this.compModel = m;
	}

	/**
	 * {@link FieldModel}들을 field로 등록. 이 메소드는 주로 {@link DOSChangeable}객체로부터 직접 field를 생성하고자할때 사용
	 *
	 * @param l
	 *            {@link FieldModel}들이 들어있는 ArrayList
	 */
	public void addField(ArrayList l) {
		if (l == null) {
			return;
		}
		for (int i = 0; i < l.size(); i++) {
			addField((FieldModel) l.get(i));
		}
	}

	/**
	 * {@link FieldModel}들을 field로 등록. 이 메소드는 주로 {@link DOSChangeable}객체로부터 직접 field를 생성하고자할때 사용
	 *
	 * @param f
	 *            {@link FieldModel}들의 array
	 */
	public void addField(FieldModel[] f) {
		if (f == null) {
			return;
		}
		for (int i = 0; i < f.length; i++) {
			addField(f[i]);
		}
	}

	/**
	 * {@link FieldModel} 하나를 field로 등록. 예를 들어 getDefaultField("ouid")의 값은 field
	 * seq의 첫번째에 위치한다.
	 *
	 * @param f
	 *            {@link FieldModel}
	 * @see ClassModel#getDefaultField(String)
	 * @see ClassModel#addField(FieldModel[])
	 */
	public void addField(FieldModel f) {
		// The map is created before the recursive call so the recursion stops after one level. The
		// hidden "ouid" field therefore always takes the first place in seqs.
		if (fields == null) {
			fields = new HashMap();
			addField(getDefaultField(INSTANCE_OUID));
		}
		// A repeated name replaces the FieldModel but keeps its original position in seqs.
		String temp = f.getName();
		fields.put(temp, f);
		setSequence(f.getIndex(), temp);

		if (f.isVisible()) {
			setTableSequence(temp);
		}
	}

	/**
	 * 등록된 field들을 index로 정렬하려고 할때 각 필드의 index를 저장함.
	 *
	 * @param name
	 *            필드명
	 */
	public void setSequence(String name) {
		if (seqs == null) {
			seqs = new ArrayList();
			seqs.add(name);
		} else {
			if ( seqs.indexOf(name) == -1) {
				seqs.add(name);
			}
		}
	}

	/**
	 *
	 * 등록된 field들을 index로 정렬하려고 할때 사용함. 지정된 인덱스의 indent를 삽입한다. 생성자에 의해 초기저장된
	 * field목록의 index는 모두 -1이다. 두번째 이후로 필드가 삽입되거나, 이미 삽입된 field의 위치를 수정할때는 이
	 * 메소드를 사용한다. 초기 field목록을 변경하고 싶으면 {@link ClassModel#setSequence(String)}...
	 * 메소드를 사용한다.
	 *
	 * @param idx
	 *            설정하고자 하는 index
	 * @param name
	 *            필드명
	 * @see ClassModel#setSequence(String)
	 */
	public void setSequence(int idx, String name) {
		// Duplicate names are ignored. A negative or too-large idx appends, otherwise the name is
		// inserted before the current entry. With [ouid,a,b], idx 1 gives [ouid,c,a,b] and idx 5
		// gives [ouid,a,b,c].
		if (seqs == null) {
			seqs = new ArrayList();
			seqs.add(name);
		} else {
			int msize = seqs.size() - 1;
			if ( seqs.indexOf(name) == -1) {
				if (idx < 0) {
					seqs.add(name);
				} else if (msize < idx) {
					seqs.add(name);
				} else {
					seqs.add(idx, name);
				}
			}
		}
	}

	/**
	 * 특정 필드명의 {@link FieldModel}을 반환
	 *
	 * @param name
	 * @return {@link FieldModel}
	 */
	public FieldModel getField(String name) {
		if (fields == null) {
			return null;
		}
		return (FieldModel) fields.get(name);
	}

	public FieldModel getField(int row, String name) {
		if (fields == null) {
			return null;
		}

		FieldModel temp = getField(name);
		// This overwrites the shared FieldModel's value with the row's value, so later reads see
		// the last row asked for. It only happens once compModel is set.
		if (temp != null && compModel != null && this.rowData != null) {
			// compModel이 set되고, rowData가 생성이 되었다면, rowData에서 value를 set해줌
			if (this.rowData.size() > row) {
				// 같은 field가 다른 데이터를 가질때 다른 row의 값을 set해줌.
				temp.setValue(((HashMap) this.rowData.get(row)).get(name));
			}
		}
		return temp;
	}

	public FieldModel getField(int row, int i) {
		if (fields == null) {
			return null;
		}

		FieldModel temp = getField(i);
		if (temp != null && compModel != null && this.rowData != null) {
			// compModel이 set되고, rowData가 생성이 되었다면, rowData에서 value를 set해줌
			if (this.rowData.size() > row) {
				// 같은 field가 다른 데이터를 가질때 다른 row의 값을 set해줌.
				temp.setValue(((HashMap) this.rowData.get(row)).get(temp.getName()));
			}
		}

		return temp;
	}

	/**
	 * {@link FieldModel}들을 배열로 반환
	 *
	 * @return {@link FieldModel}들의 array
	 */
	public FieldModel[] getFields() {
		// Throws NullPointerException if no field has been added yet.
		FieldModel[] f = new FieldModel[seqs.size()];
		for (int i = 0; i < f.length; i++) {
			f[i] = (FieldModel) fields.get((String) seqs.get(i));
		}
		return f;
	}

	/**
	 * 특정 필드명의 value 객체를 반환. 데이터를 가지고 있는 row는 0이다.
	 *
	 * @param name
	 * @return value 객체
	 */
	public Object getValue(String name) {
		if (fields == null) {
			return null;
		}
		// An unknown name throws NullPointerException.
		return ((FieldModel) fields.get(name)).getValue();
	}

	/**
	 * 특정 필드명의 특정 인덱스에 해당하는 value 객체를 반환
	 *
	 * @param i
	 * @param name
	 * @return value 객체
	 */
	public Object getValue(int i, String name) {
		if (fields == null) {
			return null;
		}
		Object obj;
		// Reads rowData only, not the FieldModel. A missing row gives null.
		if (rowData == null || rowData.size() <= i) {
			obj = null;
		} else {
			obj = ((HashMap) rowData.get(i)).get(name);
		}
		return obj;
	}

	/**
	 * 특정 필드명의 특정 인덱스에 해당하는 value 객체를 반환
	 *
	 * @param row
	 * @param fIdx
	 */
	public Object getValue(int row, int fIdx) {
		if (fields == null) {
			return null;
		}

		Object obj = null;

		// Unlike getValue(int, String), this returns null until compModel is set.
		if ((compModel != null) && (rowData != null && rowData.size() > row)) {
			obj = ((HashMap) rowData.get(row)).get((String) seqs.get(fIdx));
		}

		return obj;
	}

	/**
	 * specific field의 index위치의 nubmer에 해당하는 i번째 Row의 값을 반환(참조형인 경우 name값 반환)
	 *
	 *
	 * @param i
	 * @param name
	 * @return Selected Name
	 */
	public Object getSelectedName(int i, String name) {
		if (fields == null) {
			return null;
		}
		Object rs = null;
		Object obj = null;
		DOSChangeable att = null;
		FieldModel f = getField(name);

		if (rowData != null && rowData.size() > i) {
			obj = ((HashMap) rowData.get(i)).get(name);
		}

		// Null, empty and the text "null" are all shown as "".
		if (obj == null || obj.equals("") || obj.equals("null")) {
			return "";
		}

		try {
			// For type 16 the stored value is an object ouid and is shown as that object's
			// md$number. For fteam and fuser classes the stored value is returned unchanged.
			if (f.getType() == 16) {
				DOSChangeable cls = DynaMOAD.dos.getClass(f.getTypeOuid());
				if (cls != null) {
					String clsname = (String) cls.get("name");
					if (clsname.toLowerCase().equals("fteam") || clsname.toLowerCase().equals("fuser")) {
						return (String) obj;
					}
					att = DynaMOAD.dos.get((String) obj);
					if (att != null) {
						rs = String.valueOf(att.get("md$number"));
					}
				}
			} else if (f.getType() == 24) {
				// For type 24 the value is a code item ouid or a name. Text from " [" on is cut
				// before the name lookup, so "Steel [ST]" is looked up as "Steel".
				att = DynaMOAD.dos.getCodeItem((String) obj);
				if (att == null) {
					DOSChangeable tmpc = DynaMOAD.dos.getCode(f.getTypeOuid());
					int sidx = ((String) obj).indexOf(" [");
					if (sidx != -1) {
						obj = ((String) obj).substring(0, sidx);
					}
					att = DynaMOAD.dos.getCodeItemWithName((String) tmpc.get("ouid"), (String) obj);
				}
				if (att != null) {
					rs = String.valueOf(att.get("name"));
				}
			} else {
				rs = obj;
			}
		} catch (IIPRequestException e) {
			// On a lookup failure the trace is printed and null is returned.
			e.printStackTrace(System.out);
		}
		if (rs != null && rs.equals("null")) {
			rs = "";
		}
		return rs;
	}

	public FieldModel getField(int i) {
		FieldModel temp = null;
		if (fields != null && seqs.size() > i) {
			temp = (FieldModel) fields.get((String) seqs.get(i));
		}
		return temp;
	}

	/**
	 * 등록된 row의 갯수를 반환(사용되는 ROW가 1 이상이면 row data가 존재한다.). 생성자에 의해 field가
	 * 저장된 시점에서는 row data가 존재하지 않는다.
	 *
	 * @return row 수
	 */
	public int getRowCount() {
		return (rowData == null) ? 0 : rowData.size();
	}

	/**
	 * 등록된 field의 갯수를 반환.
	 *
	 * @return field수
	 */
	public int getFieldCount() {
		return (fields == null) ? 0 : fields.size();
	}

	/**
	 * 특정 필드명에 해당하는 필드에 value를 set함 row 값을 두지 않았기 때문에 행이 존재하지 않는다. 0행에 set된
	 * 데이터로 변경되는것은 아니다.
	 *
	 * @param obj
	 * @param field
	 */
	public void setValue(Object obj, String field) {
		// Changes only the FieldModel, not rowData. An unknown name is printed, and a model with
		// no fields throws NullPointerException.
		FieldModel item = (FieldModel) fields.get(field);
		if (item != null) {
			item.setValue(obj);
		}else{
			System.out.println(field);
		}
	}

	/**
	 *
	 * 특정 row, 특정 필드명에 해당하는 필드에 value를 set함
	 *
	 * @param obj
	 * @param rowIndex
	 * @param field
	 *
	 * @see ClassModel#setValue(Object, int, int)
	 */
	public void setValue(Object obj, int rowIndex, String field) {
		FieldModel item = (FieldModel) fields.get(field);
		if (item == null) {
			return;
		}
		// rowData is created lazily. The recursive call stores the value, and then this call goes
		// on to store it again below.
		if (rowData == null) {
			rowData = new ArrayList();
			setValue(obj, rowIndex, field);
		}
		// A negative rowIndex throws IndexOutOfBoundsException here.
		if (rowIndex < rowData.size()) {
			HashMap tmp = (HashMap) rowData.get(rowIndex);
			try {
				// Before storing, a type 16 md$number is turned into the ouid of the matching wip
				// object, and a type 24 code name into its code item ouid. If nothing is found,
				// obj is kept as given.
				if (obj != null && !obj.equals("")) {
					if (item.getType() == 16) {
						String fOuid = item.getTypeOuid();
						if (fOuid != null && !fOuid.equals("")) {
							DOSChangeable mC = DynaMOAD.dos.getFieldWithName(fOuid, "md$number");
							HashMap temp = new HashMap();
							temp.put(mC.get("ouid"), obj);
							temp.put("version.condition.type", "wip");
							ArrayList list = DynaMOAD.dos.list(fOuid, temp);
							if (list != null) {
								obj = (((ArrayList) list.get(0)).get(0));
							}
						}
					} else if (item.getType() == 24) {
						String compare = (String) obj;
						DOSChangeable tmpc = DynaMOAD.dos.getCodeItem(compare);
						if (tmpc == null) {
							tmpc = DynaMOAD.dos.getCode(item.getTypeOuid());
							int sidx = compare.indexOf(" [");
							if (sidx != -1) {
								compare = compare.substring(0, sidx);
							}
							tmpc = DynaMOAD.dos.getCodeItemWithName((String) tmpc.get("ouid"), compare);
						}
						if (tmpc != null) {
							obj = String.valueOf(tmpc.get("ouid"));
						}
					}
				}
			} catch (IIPRequestException e) {
				e.printStackTrace(System.out);
			}

			tmp.put(field, obj); // row data 적용
		} else {
			// Rows are appended one per recursion until rowIndex exists. rowIndex 2 on no rows
			// adds three maps, with rows 0 and 1 left empty.
			rowData.add(new HashMap());
			setValue(obj, rowIndex, field);
			return;
		}

		// Row 0 is mirrored into the FieldModel so getValue(name) and getCondition see the first
		// row.
		if (rowIndex == 0) {
			item.setValue(obj); // fields에 row하나는 들어있어야 하므로 0번째는 적용해줌
		}
	}

	/**
	 * 특정 row, 특정 필드인덱스에 해당하는 필드에 value를 set함
	 *
	 * @param obj
	 * @param row
	 * @param index
	 *
	 * @see ClassModel#setValue(Object, int, String)
	 */
	public void setValue(Object obj, int row, int index) {
		// An index with no field throws NullPointerException.
		FieldModel item = getField(index);
		String field = item.getName();
		setValue(obj, row, field);
	}

	/**
	 * DOSChangeable을 pojo화 하고, field를 클라이언트에서 관리하기 위한 FieldModel 객체를 생성함.
	 *
	 * @param dc
	 * @throws IIPRequestException
	 */
	protected void generateField(DOSChangeable dc) throws IIPRequestException {
		ArrayList attList = DynaMOAD.dos.listFieldInClass(getOuid());

		// Fields are added in sorted order. Each gets index -1, so each is appended after "ouid".
		Utils.sort(attList);

		ArrayList list = new ArrayList();
		FieldModel temp;

		for (int i = 0; i < attList.size(); i++) {
			temp = new FieldModel();
			temp.setFieldAddtribute((DOSChangeable) attList.get(i));
			temp.setValue(dc.get(temp.getName()));
			temp.setIndex(-1);
			list.add(i, temp);
		}
		addField(list);
	}

	/**
	 * 특정 필드명의 DefaultField를 생성 visible 값이 false인 필드를 리턴
	 *
	 * @param name
	 * @return {@link FieldModel}
	 */
	public FieldModel getDefaultField(String name) {
		FieldModel temp = new FieldModel();
		temp.setName(name);
		// Hidden, so addField keeps it out of tableSeq.
		temp.setVisible(false);
		return temp;
	}

	public String[] getTableSequence() {
		// Throws NullPointerException if no visible field was ever added.
		String[] seq = new String[tableSeq.size()];
		for (int i = 0; i < seq.length; i++) {
			seq[i] = (String) tableSeq.get(i);
		}
		return seq;
	}

	public void setTableSequence(String name) {
		if (tableSeq == null) {
			tableSeq = new ArrayList();
			tableSeq.add(name);
		} else {
			if ( tableSeq.indexOf(name) == -1) {
				tableSeq.add(name);
			}
		}
	}

	public void setTableSequence(int i, String name) {
		if (tableSeq == null) {
			tableSeq = new ArrayList();
			tableSeq.add(name);
		} else {
			int msize = tableSeq.size() - 1;
			if ( tableSeq.indexOf(name) == -1) {
				if (i < 0) {
					tableSeq.add(name);
				} else if (msize < i) {
					tableSeq.add(name);
				} else {
					tableSeq.add(i, name);
				}
			}
		}
	}

	public void removeRow(int row) {
		if (rowData == null) {
			return;
		}
		rowData.remove(row);
	}

	public void removeAllRow() {
		// Field values are cleared only when there are no rows. Otherwise only the rows are
		// dropped.
		if (rowData == null) {
			clearAllField();
		}
		rowData = null;
	}

	public void clearAllField() {
		FieldModel fModel[] = getFields();
		for (int i = 0; i < fModel.length; i++) {
			fModel[i].setValue(null);
		}
	}

	public HashMap getCondition() {
		HashMap temp = new HashMap();
		FieldModel[] f = getFields();
		Object obj = null;
		for (int i = 0; i < f.length; i++) {
			obj = f[i].getValue();
			// Keys are field ouids, not names. Null and empty values are left out.
			if (obj != null && !obj.equals("")) {
				temp.put(f[i].getOuid(), obj);
			}
		}
		return temp;
	}

	/**
	 * 지정된 ouid의 DOSChangeable 객체를 가져와 instanceDC에 set하고, 각 필드의 value를 그 객체의 값으로
	 * 설정한다.
	 *
	 * @see ClassModel#instanceDC
	 */
	public void refresh(String oid) {
		try {

			instanceDC = DynaMOAD.dos.get(oid);
			String field;
			Object obj = null;
			for (int i = 0; i < getFieldCount(); i++) {
				field = (getField(i)).getName();
				// The instOuid field takes the instance's ouid. Values go to the FieldModels only,
				// and rowData is untouched.
				if (field.equals("instOuid")) {
					setValue(instanceDC.get("ouid"), field);
				} else {
					setValue(instanceDC.get(field), field);
				}
			}
		} catch (IIPRequestException e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * instanceDC를 set함
	 * @throws IIPRequestException
	 * @see #instanceDC
	 */
	public void invoke() throws IIPRequestException {
		// Nothing is saved until refresh has loaded an instance.
		if (this.instanceDC == null) {
			return;
		}
		String field;
		Object obj = null;
		for (int i = 0; i < getFieldCount(); i++) {
			field = (getField(i)).getName();
			instanceDC.put(field, getValue(field));
		}
		DynaMOAD.dos.set(instanceDC);
		// compModel is cast to Component as the dialog parent. It must be a Component or null,
		// otherwise ClassCastException.
		JOptionPane.showMessageDialog((Component) compModel, DynaMOAD.getMSRString("INF_0002", "Data Modified.", 3), DynaMOAD.getMSRString("INF_0003", "Information Message", 3), JOptionPane.INFORMATION_MESSAGE);
	}

	public void clear() {
		removeAllRow();
	}

	public ClassModel getRow(int row) {
		// -1 means no row and gives null. Otherwise the result is a detached copy holding that
		// row's values in cloned FieldModels.
		if (row == -1) {
			return null;
		}
		ClassModel temp = cloneAttribute();
		FieldModel tFieldModel;
		for (int i = 0; i < getFieldCount(); i++) {
			tFieldModel = (FieldModel) getField(i).clone();
			tFieldModel.setValue(getValue(row, tFieldModel.getName()));
			temp.addField(tFieldModel);
		}

		// Replaces the order addField built so the copy matches this model's order.
		temp.setSequence(this.seqs);
		temp.setTableSequence(this.tableSeq);
		return temp;
	}

	public void setSequence(ArrayList list) {
		if (list == null) {
			return;
		}
		this.seqs = null;
		// Shallow copy, so later changes to the given list do not affect this model.
		this.seqs = (ArrayList) list.clone();
	}

	public void setTableSequence(ArrayList list) {
		if (list == null) {
			return;
		}
		this.tableSeq = null;
		this.tableSeq = (ArrayList) list.clone();
	}

	public ClassModel cloneAttribute() {
		// No ouid, so no server call is made.
		ClassModel cModel = new ClassModel();

		try {
			// false skips the server field query because getRow copies the fields itself. The
			// setters below also copy isAbstract and isXaObject, and any values changed since
			// loading.
			cModel.setDOSChangeable(getDOSChangeable(), false);
			cModel.setCapacity(getCapacity());
			cModel.setTitle(getTitle());
			cModel.setToolTip(getToolTip());
			cModel.setOuid(getOuid());
			cModel.setCode(getCode());
			cModel.setPackageOuid(getPackageOuid());
			cModel.setIcon(getIcon());
			cModel.setDescription(getDescription());
			cModel.setDatasourceId(getDatasourceId());
			cModel.setName(getName());
			cModel.setLeaf(isLeaf());
			cModel.setVersionable(isVersionable());
			cModel.setFilecontrol(isFilecontrol());
			cModel.setRoot(isRoot());
			cModel.setAssociationClass(isAssociationClass());
			cModel.setAbstract(isAbstract());
			cModel.setXaObject(isXaObject());
			cModel.setUniqueNumber(useUniqueNumber());
		} catch (IIPRequestException e) {
			e.printStackTrace(System.out);
		}

		return cModel;
	}

}
