/*
 * Stand-in for the PDM platform's framework service (licence server and service registry) (the platform is not available here).
 */
package dyna.framework.service;

import dyna.framework.iip.IIPRequestException;
import dyna.webclient.license.LicenseException;

public interface DFW {
	public boolean getLicense(String module) throws IIPRequestException, LicenseException;

	public void releaseLicense(String module) throws IIPRequestException;

	public Object getServiceInstance(String serviceName) throws IIPRequestException;
}
