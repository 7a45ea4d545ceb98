package dyna.CADIntegration.CADInterface;

/**
 * Description: This class specifies all of necessary initialization for AutoCAD
 * System
 */
public class AutoCAD extends DefaultCADIntegration {
    public AutoCAD() {
        // Returned by getCADType(); assembly and drawing class fields stay null for this package.
        cadType = 5;
        cadPackageDesc = "Package for AutoCAD Integration";
        cadPackageName = "Package for AutoCAD";

        cadFileClassName = "AutoCAD File";
        // The part class reuses the file class name, so getPartClassName() returns "AutoCAD File".
        cadPrtClassName = cadFileClassName;

        cadFileClassCode = "AUTOCAD_FILE";
        cadPartID = "acad"; // default part icon

        envPath = "AutoCAD";
        cadIni = "AC";
        converterSetName = "AutoCADRemoteFileConverter";
        convertProcessName = "AutoCADECKeyIn";
        extensionName =".dwg";
    }

}
