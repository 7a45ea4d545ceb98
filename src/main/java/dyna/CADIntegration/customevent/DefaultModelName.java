package dyna.CADIntegration.customevent;

import dyna.CADIntegration.ui.AddDetail;

/**
 * Default name maker for new models. Not available yet.
 */
public class DefaultModelName implements MakeModelNameImpl {

	public DefaultModelName() {
	}

	public String makeModelName(AddDetail detail) throws Exception {
		throw new Exception("not available yet");
	}
}
