package dyna.CADIntegration.CADInterface;

/**
 * Description: This class specifies all of necessary initialization for PowerPCB
 * System
 */
public class PowerPCB extends DefaultCADIntegration {
    public PowerPCB() {
        cadType = 5;

        cadPackageDesc = "Package for PowerPCB Integration";
        cadPackageName = "Package for PowerPCB";

        cadFileClassName = "PowerPCB File";

        // The part class name reuses the file class name; no close, BOM or converter tools are
        // set.
        cadPrtClassName = cadFileClassName;

        cadFileClassCode = "POWERPCB_FILE";
        cadPartID = "ppcb"; // default part icon

        envPath = "PowerPCB";
        cadIni = "PPCB";
        extensionName = ".pcb";
    }
}
