/*
 * Stand-in for the PDM platform's access control service (the platform is not available here).
 * Permissions come from <user.dir>/stubs/acl.txt, one a line: user | class | permission, where class
 * is a class ouid, a class name or * for any class. Anything not listed is denied. A user with the
 * role SYSTEM.ADMINISTRATOR (asked of DynaMOAD.aus) has every permission.
 */
package dyna.framework.service.acl;

import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.ACL;
import dyna.framework.service.SettingsFile;
import dyna.framework.service.dos.DOSChangeable;

import java.util.ArrayList;

public class ACLImpl implements ACL {
	private ArrayList entries = new ArrayList();

	public ACLImpl() {
		entries.addAll(SettingsFile.readRows("acl.txt", 3, "Permissions"));
	}

	public boolean hasPermission(String classOuid, String objectOuid, String permission, String userId) throws IIPRequestException {
		if (userId == null || permission == null)
			return false;
		if (DynaMOAD.aus != null && DynaMOAD.aus.hasRole(userId, "SYSTEM.ADMINISTRATOR"))
			return true;

		String className = null;
		boolean classNameRead = false;
		for (int i = 0; i < entries.size(); i++) {
			String[] entry = (String[]) entries.get(i);
			if (!entry[0].equals(userId) || !entry[2].equals(permission))
				continue;
			if (entry[1].equals("*") || entry[1].equals(classOuid))
				return true;
			if (!classNameRead) {
				className = getClassName(classOuid);
				classNameRead = true;
			}
			if (entry[1].equals(className))
				return true;
		}
		return false;
	}

	private String getClassName(String classOuid) {
		if (classOuid == null || DynaMOAD.dos == null)
			return null;
		try {
			DOSChangeable classDef = DynaMOAD.dos.getClass(classOuid);
			return classDef == null ? null : (String) classDef.get("name");
		} catch (IIPRequestException e) {
			// An unknown class matches no entry by name.
			return null;
		}
	}
}
