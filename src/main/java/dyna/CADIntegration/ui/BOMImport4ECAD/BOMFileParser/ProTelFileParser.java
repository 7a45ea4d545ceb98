/*
 * Adds nothing to DefaultFileParser; parsing follows its header-then-rows behaviour unchanged.
 */
package dyna.CADIntegration.ui.BOMImport4ECAD.BOMFileParser;

public class ProTelFileParser extends DefaultFileParser {
	public ProTelFileParser(String token) throws Exception {
		super(token);		
	}
	
}
