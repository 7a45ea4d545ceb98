package dyna.CADIntegration.functions;

/**
 * Gives a model's original name back (the reverse of the rename mapping) and cancels the local
 * check-out. Not available yet.
 */
public class RenameToOLD {

	public RenameToOLD() {
	}

	public String getOLDName(String ouid) throws Exception {
		throw new Exception("not available yet");
	}

	public void checkoutCancel(String fileName) throws Exception {
		throw new Exception("not available yet");
	}
}
