/*
 * Not a platform class: reads the stand-ins' small settings files (<user.dir>/stubs/acl.txt, users.txt),
 * one entry a line, columns separated by |, blank lines and lines starting with # left out.
 */
package dyna.framework.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SettingsFile {
	/**
	 * The rows of <user.dir>/stubs/<name> that have at least minColumns columns, each a String[] of the
	 * trimmed columns. A file that cannot be read gives the rows read so far, and a line saying "<what> not read from <file>".
	 */
	public static ArrayList readRows(String name, int minColumns, String what) {
		ArrayList rows = new ArrayList();
		File file = new File(System.getProperty("user.dir"), "stubs" + File.separator + name);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					String[] cols = line.split("\\|", -1);
					if (cols.length < minColumns)
						continue;
					for (int i = 0; i < cols.length; i++)
						cols[i] = cols[i].trim();
					rows.add(cols);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			System.out.println(what + " not read from " + file + ": " + e);
		}
		return rows;
	}
}
