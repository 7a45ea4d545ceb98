/*
 * Stand-in for the PDM platform's CAD integration helper (the platform is not available here):
 * it writes the BOM settings file that the CAD's BOM key-in reads, under <user.dir>/tmp/.
 */
package dyna.util;

import dyna.CADIntegration.CADInterface.CADIntegrationImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

public class CADIntegrationUtils {
	private int cadType;
	private int bomInfo;
	private CADIntegrationImpl cad;

	public CADIntegrationUtils(int cadType, int bomInfo, CADIntegrationImpl cad) {
		this.cadType = cadType;
		this.bomInfo = bomInfo;
		this.cad = cad;
	}

	/**
	 * Writes tmp/BOMInit_<CAD id>.ini (CAD type, BOM info, CAD package, the CAD's BOM key-in tool and
	 * the entries of data when it is a map) and returns the file.
	 */
	public File writeBOMInit(Object data) throws Exception {
		if (cad == null)
			throw new Exception("Unknown CAD type: " + cadType);
		File folder = new File(System.getProperty("user.dir"), "tmp");
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new IOException("Cannot make folder " + folder);
		File file = new File(folder, "BOMInit_" + cad.getCADID() + ".ini");
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		try {
			out.println("[BOM]");
			out.println("cadtype=" + cadType);
			out.println("cadid=" + cad.getCADID());
			out.println("bominfo=" + bomInfo);
			out.println("package=" + cad.getPackageName());
			String tool = cad.getBomKeyInFilePath();
			out.println("bomkeyin=" + (tool == null ? "" : tool));
			if (data instanceof Map) {
				Iterator keys = ((Map) data).keySet().iterator();
				while (keys.hasNext()) {
					Object key = keys.next();
					out.println(key + "=" + ((Map) data).get(key));
				}
			}
		} finally {
			out.close();
		}
		if (out.checkError())
			throw new IOException("Cannot write " + file);
		return file;
	}

	/**
	 * Writes the BOM settings file for the CAD's BOM key-in; "+OK <file>" or "-ERR <reason>".
	 */
	public String invokeBOMKeyIn() {
		try {
			return "+OK " + writeBOMInit(null).getAbsolutePath();
		} catch (Exception e) {
			return "-ERR " + e.getMessage();
		}
	}
}
