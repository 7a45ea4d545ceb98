/*
 * Stand-in for the PDM platform's message repository (the platform is not available here).
 * It holds no texts of its own, so every lookup gives the default text the caller passes.
 */
package dyna.framework.service.msr;

import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.MSR;

public class MSRImpl implements MSR {
	public MSRImpl() {
	}

	public String getStgrepString(String key, String defaultText, int option) throws IIPRequestException {
		return defaultText;
	}
}
