/*
 * Stand-in for the PDM client's object-link connection (the platform is not available here): the
 * services the BOM import window uses, in one interface. The object calls have the shapes of DOS,
 * the node calls those of NDS, getStgrepString that of MSR; the DynaSet calls run a table request.
 */
package dyna.framework.client.objectlink.connect;

import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.v3.dao.DynaSet;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public interface ConnectImpl {
	// objects and the meta model (as DOS)
	public DOSChangeable get(String ouid) throws IIPRequestException;

	public String getClassOuid(String ouid) throws IIPRequestException;

	public DOSChangeable getClass(String classOuid) throws IIPRequestException;

	public DOSChangeable getPackageWithName(String packageName) throws IIPRequestException;

	public DOSChangeable getClassWithName(String packageOuid, String className) throws IIPRequestException;

	public DOSChangeable getField(String fieldOuid) throws IIPRequestException;

	public DOSChangeable getFieldWithName(String classOuid, String fieldName) throws IIPRequestException;

	public ArrayList listAllSuperClassOuid(String classOuid) throws IIPRequestException;

	public HashMap listEffectiveAssociation(String classOuid, Boolean direction, String associationType) throws IIPRequestException;

	/** The subclasses of the class in the working model: {ouid, title, name, is.leaf}. */
	public ArrayList listSubClass(String classOuid) throws IIPRequestException;

	/** The class's default field list (see UIBuilder.getDefaultFieldList). */
	public ArrayList getDefaultFieldList(String classOuid) throws IIPRequestException;

	public ArrayList list(String classOuid, ArrayList fieldOuids, HashMap conditions) throws IIPRequestException;

	public void link(String fromOuid, String toOuid, DOSChangeable attributes) throws IIPRequestException;

	public void unlink(String fromOuid, String toOuid) throws IIPRequestException;

	public ArrayList listLinkForCADIntegration(String ouid) throws IIPRequestException;

	// name directory (as NDS)
	public ArrayList getChildNodeList(String path) throws IIPRequestException;

	public String getValue(String path) throws IIPRequestException;

	// messages (as MSR)
	public String getStgrepString(String key, String defaultText, int option);

	// session
	public String getUserID();

	/** Where the connection's server lives; with getContextPath, the base of its settings files. */
	public URL getURL() throws Exception;

	public String getContextPath();

	// table requests: each runs on the given set and hands back the set with the result
	public Object invokeData(DynaSet set) throws Exception;

	public void removeData(DynaSet set) throws Exception;

	public DynaSet retrieveData(DynaSet set) throws Exception;
}
