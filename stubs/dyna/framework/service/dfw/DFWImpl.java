/*
 * Stand-in for the PDM platform's framework service (licence server and service registry)
 * (the platform is not available here). There is no licence server here, so every licence
 * request is refused.
 */
package dyna.framework.service.dfw;

import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.DFW;
import dyna.webclient.license.LicenseException;

public class DFWImpl implements DFW {
	public DFWImpl() {
	}

	public boolean getLicense(String module) throws IIPRequestException, LicenseException {
		// No licence server: the request is always refused.
		return false;
	}

	public void releaseLicense(String module) throws IIPRequestException {
		// Nothing was granted, so there is nothing to release.
	}

	public Object getServiceInstance(String serviceName) throws IIPRequestException {
		if ("DF30DOS1".equals(serviceName))
			return DynaMOAD.dos;
		throw new IIPRequestException("Service not found: " + serviceName);
	}
}
