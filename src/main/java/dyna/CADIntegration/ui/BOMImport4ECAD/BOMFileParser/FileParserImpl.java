/*
 * Contract for parsers that read a file into a ClassModel.
 */
package dyna.CADIntegration.ui.BOMImport4ECAD.BOMFileParser;

import dyna.CADIntegration.dao.ClassModel;

public interface FileParserImpl {
	public ClassModel parse(String filename) throws Exception;	
}
