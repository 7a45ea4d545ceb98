package dyna.CADIntegration.KeyIn;

import dyna.adapter.CADForCDMS;

import javax.swing.JFrame;

/**
 * Title-block and BOM key-in window. Not available yet: the constructor refuses.
 */
public class KeyInInformation extends JFrame {

	public KeyInInformation(CADForCDMS cad) throws Exception {
		throw new Exception("not available yet");
	}
}
