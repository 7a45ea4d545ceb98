/*
 * Stand-in for the PDM platform's file store service (the platform is not available here):
 * a file vault, the folder <home>/vault (CADConstant.DynaHome: dyna.home, else user.dir). A relative
 * server path is taken relative to the vault.
 */
package dyna.framework.service.dss;

import dyna.CADIntegration.CADConstant;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.DSS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DSSImpl implements DSS {
	private File vault;

	public DSSImpl() {
		vault = new File(CADConstant.DynaHome, "vault");
		if (!vault.isDirectory())
			vault.mkdirs();
	}

	public void uploadFile(String serverPath, String localPath, FileTransferCallback callback) throws IIPRequestException {
		copy(localFile(localPath), serverFile(serverPath), callback);
	}

	public void downloadFile(String serverPath, String localPath, FileTransferCallback callback) throws IIPRequestException {
		copy(serverFile(serverPath), localFile(localPath), callback);
	}

	public long getFileSize(String serverPath) throws IIPRequestException {
		File file = serverFile(serverPath);
		if (!file.isFile())
			throw new IIPRequestException("File not exists: " + serverPath);
		return file.length();
	}

	private File serverFile(String serverPath) throws IIPRequestException {
		if (serverPath == null || serverPath.length() == 0)
			throw new IIPRequestException("No server path.");
		File file = new File(serverPath);
		return file.isAbsolute() ? file : new File(vault, serverPath);
	}

	private File localFile(String localPath) throws IIPRequestException {
		if (localPath == null || localPath.length() == 0)
			throw new IIPRequestException("No local path.");
		return new File(localPath);
	}

	private void copy(File from, File to, FileTransferCallback callback) throws IIPRequestException {
		if (!from.isFile())
			throw new IIPRequestException("File not exists: " + from.getPath());
		File parent = to.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory())
			parent.mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				if (callback != null)
					callback.transferBytes(n);
			}
		} catch (IOException e) {
			throw new IIPRequestException("File transfer failed: " + from.getPath() + " -> " + to.getPath() + ": " + e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}
}
