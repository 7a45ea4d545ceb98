/*
 * Stand-in for the PDM client's session manager (the platform is not available here): sessions by id.
 */
package dyna.util;

import java.util.HashMap;

public class SessionManager {
	private HashMap sessions = new HashMap();

	public synchronized Session openSession(String id) {
		Session session = new Session();
		session.setProperty("current.status", "open");
		sessions.put(id, session);
		return session;
	}

	public synchronized Object getSession(String id) {
		return id == null ? null : sessions.get(id);
	}
}
