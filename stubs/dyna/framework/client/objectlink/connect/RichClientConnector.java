/*
 * Stand-in for the PDM client's object-link connection of the rich client (the platform is not
 * available here): a thin layer over the client's services in DynaMOAD, the signed-in user and the
 * DynaSet table gateway.
 */
package dyna.framework.client.objectlink.connect;

import dyna.framework.client.DynaMOAD;
import dyna.framework.client.LogIn;
import dyna.framework.client.UIBuilder;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.v3.dao.DynaSet;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class RichClientConnector implements ConnectImpl {
	public RichClientConnector() {
	}

	public DOSChangeable get(String ouid) throws IIPRequestException {
		return DynaMOAD.dos.get(ouid);
	}

	public String getClassOuid(String ouid) throws IIPRequestException {
		return DynaMOAD.dos.getClassOuid(ouid);
	}

	public DOSChangeable getClass(String classOuid) throws IIPRequestException {
		return DynaMOAD.dos.getClass(classOuid);
	}

	public DOSChangeable getPackageWithName(String packageName) throws IIPRequestException {
		return DynaMOAD.dos.getPackageWithName(packageName);
	}

	public DOSChangeable getClassWithName(String packageOuid, String className) throws IIPRequestException {
		return DynaMOAD.dos.getClassWithName(packageOuid, className);
	}

	public DOSChangeable getField(String fieldOuid) throws IIPRequestException {
		return DynaMOAD.dos.getField(fieldOuid);
	}

	public DOSChangeable getFieldWithName(String classOuid, String fieldName) throws IIPRequestException {
		return DynaMOAD.dos.getFieldWithName(classOuid, fieldName);
	}

	public ArrayList listAllSuperClassOuid(String classOuid) throws IIPRequestException {
		return DynaMOAD.dos.listAllSuperClassOuid(classOuid);
	}

	public HashMap listEffectiveAssociation(String classOuid, Boolean direction, String associationType) throws IIPRequestException {
		return DynaMOAD.dos.listEffectiveAssociation(classOuid, direction, associationType);
	}

	public ArrayList listSubClass(String classOuid) throws IIPRequestException {
		return DynaMOAD.dos.listSubClassInModel(DynaMOAD.dos.getWorkingModel(), classOuid);
	}

	public ArrayList getDefaultFieldList(String classOuid) throws IIPRequestException {
		return UIBuilder.getDefaultFieldList(DynaMOAD.dos, classOuid);
	}

	public ArrayList list(String classOuid, ArrayList fieldOuids, HashMap conditions) throws IIPRequestException {
		return DynaMOAD.dos.list(classOuid, fieldOuids, conditions);
	}

	public void link(String fromOuid, String toOuid, DOSChangeable attributes) throws IIPRequestException {
		DynaMOAD.dos.link(fromOuid, toOuid, attributes);
	}

	public void unlink(String fromOuid, String toOuid) throws IIPRequestException {
		DynaMOAD.dos.unlink(fromOuid, toOuid);
	}

	public ArrayList listLinkForCADIntegration(String ouid) throws IIPRequestException {
		return DynaMOAD.dos.listLinkForCADIntegration(ouid);
	}

	public ArrayList getChildNodeList(String path) throws IIPRequestException {
		return DynaMOAD.nds.getChildNodeList(path);
	}

	public String getValue(String path) throws IIPRequestException {
		return DynaMOAD.nds.getValue(path);
	}

	public String getStgrepString(String key, String defaultText, int option) {
		return DynaMOAD.getMSRString(key, defaultText, option);
	}

	/** The user signed in to the client. */
	public String getUserID() {
		return LogIn.userID;
	}

	/** The client's home (the working directory) as a file URL. */
	public URL getURL() throws Exception {
		return new File(System.getProperty("user.dir")).toURI().toURL();
	}

	/** The path of the home's settings folder (<user.dir>/conf), without a trailing slash. */
	public String getContextPath() {
		String path = new File(System.getProperty("user.dir"), "conf").toURI().getPath();
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	public Object invokeData(DynaSet set) throws Exception {
		set.invoke();
		return set;
	}

	public void removeData(DynaSet set) throws Exception {
		set.remove();
	}

	public DynaSet retrieveData(DynaSet set) throws Exception {
		set.retrieve();
		return set;
	}
}
