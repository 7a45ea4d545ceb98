/*
 * Stand-in for the PDM platform's user service (sign-in) (the platform is not available here).
 */
package dyna.framework.service;

import dyna.framework.iip.IIPRequestException;

import java.util.HashMap;

public interface AUS {
	public boolean login(String userId, String password, String clientType) throws IIPRequestException;

	public void logout(String userId, String clientType) throws IIPRequestException;

	public HashMap getUser(String userId) throws IIPRequestException;

	public boolean hasRole(String userId, String role) throws IIPRequestException;
}
