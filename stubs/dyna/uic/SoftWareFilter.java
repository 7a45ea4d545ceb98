/*
 * Stand-in for the PDM platform's file chooser filter (the platform is not available here).
 */
package dyna.uic;

import dyna.framework.service.dos.DOSChangeable;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and files with the extension in EXTENSION (without the dot, any case); NAME is
 * the description shown in the chooser.
 */
public class SoftWareFilter extends FileFilter {
	private String extension;
	private String description;

	public SoftWareFilter(DOSChangeable definition) {
		extension = (String) definition.get("EXTENSION");
		description = (String) definition.get("NAME");
	}

	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		if (extension == null) {
			return true;
		}
		return file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription() {
		return description == null ? "*." + extension : description;
	}
}
