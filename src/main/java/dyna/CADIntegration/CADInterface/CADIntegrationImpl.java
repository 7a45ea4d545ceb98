package dyna.CADIntegration.CADInterface;

import java.io.File;

/*
 * This interface is used for describing common implementation as methods for
 * upcoming CAD Packages
 */
public interface CADIntegrationImpl {
    /*
     * Initialize the files if necessary
     */
    public void initialize() throws Exception;

    /**
     * Receives a file path during check-in; DefaultCADIntegration does nothing with it.
     */
    public void readInitFile4CheckIn(String filePathName) throws Exception;

    public String getInitialFilePath(String file);

    public String getHomePath(String file);

    /**
     * Returns null when the package defines no close executable.
     */
    public String getCloseFilePath();

    public String getCloseAllWindowsFilePath();

    /**
     * Returns null when no BOM key-in executable is configured, including an empty name.
     */
    public String getBomKeyInFilePath();

    public String getEnvPath(String name);

    public String getPackageName();

    public String getPackageDesc();

    public String getFileClassName();

    public String getFileClassCode();

    public String getAssemblyClassName();

    public String getAssemblyClassCode();

    public String getPartClassName();

    public String getPartClassCode();

    public String getDrawingClassName();

    public String getDrawingClassCode();

    public String getPSClassName();

    public String getPSClassCode();

    public String getProjectClassName();

    public String getPresentationClassName();

    public String getIFeatureClassName();

    public String getDesignViewFileClassName();

    public String getAssemblyID();

    public String getPartID();

    public String getDrawingID();

    public String getSeparater();

    public String getLinkAssyToAssy();

    public String getLinkAssyToPart();

    public String getLinkAssyToDraw();

    public String getLinkPartToDraw();

    public String getLinkDrawToAssy();

    public String getLinkDrawToPart();

    public String getEnvPath();

    /**
     * In DefaultCADIntegration this returns the short CAD code held in cadIni.
     */
    public String getCADID();

    // If there's a CAD(like ProE) which use extension on the file naming

    public File renameFile(File src) throws Exception;

    /**
     * Returns null unless a package overrides it; PROENGINEER strips the last extension.
     */
    public File renameFile(String srcAbsolutePath) throws Exception;

    // Return Remote File Converter Set Names
    public String getConverterSetName();

    // Return ECKeyIn names
    public String getConvertProcessName();

    // Return 2DMark extension name
    public String get2DExtensionName();

    // Returns CAD Type
    public int getCADType();
}
