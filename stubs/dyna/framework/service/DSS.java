/*
 * Stand-in for the PDM platform's file store service (the platform is not available here).
 */
package dyna.framework.service;

import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dss.FileTransferCallback;

public interface DSS {
	public void uploadFile(String serverPath, String localPath, FileTransferCallback callback) throws IIPRequestException;

	public void downloadFile(String serverPath, String localPath, FileTransferCallback callback) throws IIPRequestException;

	public long getFileSize(String serverPath) throws IIPRequestException;
}
