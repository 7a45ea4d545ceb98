/*
 * Stand-in for the PDM platform's service request exception (the platform is not available here).
 */
package dyna.framework.iip;

public class IIPRequestException extends Exception {
	public IIPRequestException(String message) {
		super(message);
	}
}
