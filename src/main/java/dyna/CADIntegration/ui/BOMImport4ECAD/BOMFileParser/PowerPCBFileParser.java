/*
 * Parses exactly as DefaultFileParser does, using the given delimiter characters.
 */
package dyna.CADIntegration.ui.BOMImport4ECAD.BOMFileParser;

public class PowerPCBFileParser extends DefaultFileParser {
	public PowerPCBFileParser(String token) throws Exception {
		super(token);		
	}
		
}
