/*
 * Holds one CAD system's configuration in protected fields that subclass constructors overwrite,
 * and answers every CADIntegrationImpl query from them. Most getters return the field as stored,
 * so a value a subclass leaves unset comes back null, except the description and 2D extension,
 * which start empty, and the type, which starts at -1. Path methods build strings from the JVM's
 * user.dir and file separator: getHomePath joins user.dir and a name, getEnvPath inserts an env
 * folder, and getInitialFilePath also inserts the subclass's envPath folder. initialize and
 * readInitFile4CheckIn do nothing here, and both renameFile forms return null unless overridden.
 */
package dyna.CADIntegration.CADInterface;

import java.io.File;

/**
 * Description: This class specifies all of necessary initialization for common
 * working directory path like /,home,env etc.,
 */
public class DefaultCADIntegration implements CADIntegrationImpl {
    /**
     * -1 means no subclass constructor set a type; getCADType returns it unchanged.
     */
    protected int cadType = -1;

    // CAD Package Name
    protected String cadPackageName = null;
    /**
     * Starts empty rather than null, so getPackageDesc returns "" when a subclass sets no
     * description.
     */
    protected String cadPackageDesc = "";

    protected String cadFileClassName = null;
    protected String cadFileClassCode = null;

    protected String cadPdtClassName = null;
    protected String cadPdtClassCode = null;

    protected String cadPrtClassName = null;
    protected String cadPrtClassCode = null;

    protected String cadDrwClassName = null;
    protected String cadDrwClassCode = null;

    protected String cadPSClassName = null;
    protected String cadPSClassCode = null;

    protected String cadPjtClassName = null;

    protected String cadPrstClassName = null;

    protected String cadIFClassName = null;

    protected String cadDsgnClassName = null;

    protected String cadAssemblyID = null;
    protected String cadPartID = null;
    protected String cadDrawingID = null;

    protected String linkAssyToAssy = null;
    protected String linkAssyToPart = null;
    protected String linkAssyToDraw = null;

    protected String linkPartToDraw = null;

    protected String linkDrawToAssy = null;
    protected String linkDrawToPart = null;

    protected String envPath = null;
    protected String cadIni = null;

    /**
     * These hold bare executable names; the path getters resolve them under user.dir and return
     * null while they are null.
     */
    protected String closeFileName = null;
    protected String closeAllWindows = null;
    protected String bomKeyInFileName = null;

    protected String converterSetName = null;
    protected String convertProcessName = null;
    /**
     * Starts empty, so get2DExtensionName returns "" for subclasses that do not set it.
     */
    protected String extensionName = "";

    /**
     * Filled on the first call to getSeparater and read only through that method.
     */
    private String separator =null;

    public DefaultCADIntegration() {
    }

    public void initialize() throws Exception {
    }

    public void readInitFile4CheckIn(String filePathName) throws Exception {
    }

    // Return current operating system user directory(env) property path
    protected String getInitialFilePath(String file, String enviromentPath) {
        // Builds user.dir + sep + "env" + sep + enviromentPath + sep + file, e.g. user.dir
        // /opt/app, path "Inventor" and file "a.ini" give /opt/app/env/Inventor/a.ini; whether the
        // file exists is not checked.
        StringBuffer tempString = new StringBuffer();
        tempString.append(System.getProperty("user.dir"))
            .append(getSeparater()).append("env")
            .append(getSeparater()).append(enviromentPath)
            .append(getSeparater()).append(file);
        return tempString.toString();
    }

    // Return current operating system user directory(env) property path
    public String getEnvPath(String file) {
        StringBuffer tempString = new StringBuffer();
        tempString.append(System.getProperty("user.dir"))
            .append(getSeparater()).append("env")
            .append(getSeparater()).append(file);
        return tempString.toString();
    }

    // Return the BOM key-in executable path under the user directory
    public String getBomKeyInFilePath() {
        // Both null and empty mean no BOM key-in tool, so the caller gets null rather than
        // user.dir followed by a bare separator.
        if (bomKeyInFileName == null || bomKeyInFileName.equals(""))
            return null;
        return getHomePath(bomKeyInFileName);
    }

    public String getSeparater() {
        // The file.separator property is looked up until the field is set, and a backslash is used
        // if the property is missing.
        if (separator == null) {
            separator = (System.getProperty("file.separator") == null)?"\\":
                System.getProperty("file.separator");
        }
        return separator;
    }

    /**
     * Uses this instance's envPath; if envPath is null, StringBuffer appends the text "null" as
     * the folder segment.
     */
    public String getInitialFilePath(String file) {
        return getInitialFilePath(file, envPath);
    }

    public String getPackageName() {
        return cadPackageName;
    }

    public String getPackageDesc() {
        return cadPackageDesc;
    }

    public String getFileClassName() {
        return cadFileClassName;
    }

    public String getFileClassCode() {
        return cadFileClassCode;
    }

    public String getAssemblyClassName() {
        return cadPdtClassName;
    }

    public String getAssemblyClassCode() {
        return cadPdtClassCode;
    }

    public String getPartClassName() {
        return cadPrtClassName;
    }

    public String getPartClassCode() {
        return cadPrtClassCode;
    }

    public String getDrawingClassName() {
        return cadDrwClassName;
    }

    public String getDrawingClassCode() {
        return cadDrwClassCode;
    }

    public String getPSClassName() {
        return cadPSClassName;
    }

    public String getPSClassCode() {
        return cadPSClassCode;
    }

    public String getProjectClassName() {
        return cadPjtClassName;
    }

    public String getPresentationClassName() {
        return cadPrstClassName;
    }

    public String getIFeatureClassName() {
        return cadIFClassName;
    }

    public String getDesignViewFileClassName() {
        return cadDsgnClassName;
    }

    public String getAssemblyID() {
        return cadAssemblyID;
    }

    public String getPartID() {
        return cadPartID;
    }

    public String getDrawingID() {
        return cadDrawingID;
    }

    public String getEnvPath() {
        return envPath;
    }

    public String getCADID() {
        return cadIni;
    }

    /**
     * Joins user.dir and the name with the separator; the close, close-all and BOM path getters
     * all go through here.
     */
    public String getHomePath(String file) {
        StringBuffer tempString = new StringBuffer();
        tempString.append(System.getProperty("user.dir"))
            .append(getSeparater()).append(file);
        return tempString.toString();
    }

    public String getCloseFilePath() {
        // Only null gives null here: an empty name, as SolidEdge sets, yields user.dir plus a
        // separator, unlike getBomKeyInFilePath, which also treats empty as unset.
        return (closeFileName == null) ? null : getHomePath(closeFileName);
    }

    public String getCloseAllWindowsFilePath() {
        return (closeAllWindows == null) ? null : getHomePath(closeAllWindows);
    }

    /**
     * PROENGINEER overrides both forms to strip an extension.
     */
    public File renameFile(File src) throws Exception {
        return null;
    }

    public File renameFile(String srcAbsolutePath) throws Exception {
        return null;
    }

    // Return Remote File Converter Set Names 
    public String getConverterSetName() { 
        return converterSetName; 
    }
    
    // Return the ECKeyIn names
    public String getConvertProcessName() { 
        return convertProcessName; 
    }

    public String get2DExtensionName() { 
        return extensionName; 
    }

    public int getCADType() { return cadType; }

    public String getLinkAssyToAssy() { return linkAssyToAssy; }
    public String getLinkAssyToPart() { return linkAssyToPart; }
    public String getLinkAssyToDraw() { return linkAssyToDraw; }
    public String getLinkPartToDraw() { return linkPartToDraw; }
    public String getLinkDrawToAssy() { return linkDrawToAssy; }
    public String getLinkDrawToPart() { return linkDrawToPart; }

}
