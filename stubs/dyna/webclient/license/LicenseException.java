/*
 * Stand-in for the PDM platform's licence exception (the platform is not available here).
 */
package dyna.webclient.license;

public class LicenseException extends Exception {
	public LicenseException(String message) {
		super(message);
	}
}
