/*
 * Stand-in for the PDM platform's access control service (the platform is not available here).
 */
package dyna.framework.service;

import dyna.framework.iip.IIPRequestException;

public interface ACL {
	public boolean hasPermission(String classOuid, String objectOuid, String permission, String userId) throws IIPRequestException;
}
