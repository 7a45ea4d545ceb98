/*
 * Stand-in for the PDM platform's file transfer progress callback (the platform is not available here).
 */
package dyna.framework.service.dss;

public interface FileTransferCallback {
	public void transferBytes(int bytes);
}
