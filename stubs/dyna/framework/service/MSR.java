/*
 * Stand-in for the PDM platform's message repository (the platform is not available here).
 */
package dyna.framework.service;

import dyna.framework.iip.IIPRequestException;

public interface MSR {
	public String getStgrepString(String key, String defaultText, int option) throws IIPRequestException;
}
