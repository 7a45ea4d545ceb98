package dyna.CADIntegration.generateAdater;

/**
 * Entry point that builds the model classes for one CAD integration.
 */
public interface CADPackage {
	/**
	 * creates all needed classes.
	 * @throws Exception 
	 */
	public abstract void createCADPackage() throws Exception;
}
