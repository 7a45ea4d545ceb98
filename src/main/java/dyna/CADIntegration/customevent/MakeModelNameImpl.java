package dyna.CADIntegration.customevent;

import dyna.CADIntegration.ui.AddDetail;

/**
 * Makes the name of a new model ("Generate Name" in AddDetail). The class used is named by the
 * cdms property customevent and needs a public no-argument constructor; DefaultModelName is used
 * when the property is empty.
 */
public interface MakeModelNameImpl {

	public String makeModelName(AddDetail detail) throws Exception;
}
