/*
 * Stand-in for the PDM platform's object store (data service) (the platform is not available here).
 */
package dyna.framework.service;

import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;

import java.util.ArrayList;
import java.util.HashMap;

public interface DOS {
	// meta model
	public String createPackage(DOSChangeable packageDef) throws IIPRequestException;

	public String createClass(DOSChangeable classDef) throws IIPRequestException;

	public void createField(DOSChangeable fieldDef) throws IIPRequestException;

	public void createFieldGroup(DOSChangeable fieldGroupDef) throws IIPRequestException;

	public void createAssociation(DOSChangeable associationDef) throws IIPRequestException;

	public String createCode(DOSChangeable codeDef) throws IIPRequestException;

	public String createCodeItem(DOSChangeable codeItemDef) throws IIPRequestException;

	public DOSChangeable getPackageWithName(String packageName) throws IIPRequestException;

	public DOSChangeable getClass(String classOuid) throws IIPRequestException;

	public DOSChangeable getClassWithName(String packageOuid, String className) throws IIPRequestException;

	public String getClassOuid(String objectOuid) throws IIPRequestException;

	public ArrayList listAllSuperClassOuid(String classOuid) throws IIPRequestException;

	public DOSChangeable getField(String fieldOuid) throws IIPRequestException;

	public DOSChangeable getFieldWithName(String classOuid, String fieldName) throws IIPRequestException;

	public ArrayList listFieldInClass(String classOuid) throws IIPRequestException;

	public ArrayList listFieldGroupInClass(String classOuid) throws IIPRequestException;

	public ArrayList listInheritedFieldInFieldGroup(String fieldGroupOuid) throws IIPRequestException;

	public DOSChangeable getCode(String codeOuid) throws IIPRequestException;

	public DOSChangeable getCodeItem(String codeItemOuid) throws IIPRequestException;

	public DOSChangeable getCodeItemWithName(String codeOuid, String itemName) throws IIPRequestException;

	public ArrayList listCodeItem(String codeOuid) throws IIPRequestException;

	public boolean isComboBoxMatrixCode(String fieldOuid) throws IIPRequestException;

	public String lookupCodeFromSelectionTable(String fieldOuid, String codeOuid, DOSChangeable values) throws IIPRequestException;

	public String lookupInitialCodeFromSelectionTable(String fieldOuid, DOSChangeable values) throws IIPRequestException;

	public DOSChangeable getAction(String actionOuid) throws IIPRequestException;

	public HashMap listEffectiveAssociation(String classOuid, Boolean direction, String associationType) throws IIPRequestException;

	public String getEventName(String classOuid, String eventName) throws IIPRequestException;

	public ArrayList listModel() throws IIPRequestException;

	public ArrayList listSubClassInModel(String modelOuid, String classOuid) throws IIPRequestException;

	public String getWorkingModel() throws IIPRequestException;

	public void setWorkingModel(String modelOuid) throws IIPRequestException;

	// objects
	public String add(DOSChangeable object) throws IIPRequestException;

	public DOSChangeable get(String ouid) throws IIPRequestException;

	public void set(DOSChangeable object) throws IIPRequestException;

	public void remove(String ouid) throws IIPRequestException;

	public String getStatus(String ouid) throws IIPRequestException;

	public ArrayList list(String classOuid, HashMap conditions) throws IIPRequestException;

	public ArrayList list(String classOuid, ArrayList fieldOuids, HashMap conditions) throws IIPRequestException;

	// links
	public void link(String fromOuid, String toOuid, DOSChangeable attributes) throws IIPRequestException;

	public void unlink(String fromOuid, String toOuid) throws IIPRequestException;

	public ArrayList listLinkFrom(String ouid, ArrayList rules) throws IIPRequestException;

	public ArrayList listLinkFrom(String ouid, ArrayList rules, HashMap conditions) throws IIPRequestException;

	public ArrayList listLinkTo(String ouid) throws IIPRequestException;

	public ArrayList listLinkTo(String ouid, ArrayList rules) throws IIPRequestException;

	public ArrayList listLinkTo(String ouid, ArrayList rules, HashMap conditions) throws IIPRequestException;

	public ArrayList listLinkForCADIntegration(String ouid) throws IIPRequestException;

	// files
	public String attachFile(String objectOuid, HashMap fileInfo) throws IIPRequestException;

	public ArrayList listFile(String objectOuid) throws IIPRequestException;

	public Object checkoutFile(String objectOuid, HashMap fileRecord) throws IIPRequestException;

	public void checkinFile(String objectOuid, HashMap fileRecord) throws IIPRequestException;

	public void cancelCheckoutFile(String objectOuid, HashMap fileRecord) throws IIPRequestException;
}
