/*
 * Stand-in for the PDM platform's user service (sign-in) (the platform is not available here).
 * Users, passwords, names and roles come from <user.dir>/stubs/users.txt, one user a line:
 * id | password | name | roles (comma separated).
 */
package dyna.framework.service.aus;

import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.AUS;
import dyna.framework.service.SettingsFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class AUSImpl implements AUS {
	private HashMap users = new HashMap();

	public AUSImpl() {
		ArrayList rows = SettingsFile.readRows("users.txt", 2, "Users");
		for (int i = 0; i < rows.size(); i++) {
			String[] cols = (String[]) rows.get(i);
			HashMap user = new HashMap();
			user.put("id", cols[0]);
			user.put("password", cols[1]);
			user.put("name", cols.length > 2 ? cols[2] : cols[0]);
			ArrayList roles = new ArrayList();
			if (cols.length > 3) {
				StringTokenizer st = new StringTokenizer(cols[3], ",");
				while (st.hasMoreTokens()) {
					String role = st.nextToken().trim();
					if (role.length() > 0)
						roles.add(role);
				}
			}
			user.put("roles", roles);
			users.put(cols[0], user);
		}
	}

	private HashMap findUser(String userId) throws IIPRequestException {
		HashMap user = userId == null ? null : (HashMap) users.get(userId);
		if (user == null)
			throw new IIPRequestException("User ID not exists: " + userId);
		return user;
	}

	public synchronized boolean login(String userId, String password, String clientType) throws IIPRequestException {
		HashMap user = findUser(userId);
		if (password == null || !password.equals(user.get("password")))
			return false;
		return true;
	}

	public synchronized void logout(String userId, String clientType) throws IIPRequestException {
	}

	public synchronized HashMap getUser(String userId) throws IIPRequestException {
		HashMap user = findUser(userId);
		// A copy: LogIn clears the map it gets.
		HashMap result = new HashMap();
		result.put("id", user.get("id"));
		result.put("name", user.get("name"));
		result.put("roles", new ArrayList((ArrayList) user.get("roles")));
		return result;
	}

	public synchronized boolean hasRole(String userId, String role) throws IIPRequestException {
		HashMap user = userId == null ? null : (HashMap) users.get(userId);
		if (user == null)
			return false;
		return ((ArrayList) user.get("roles")).contains(role);
	}
}
