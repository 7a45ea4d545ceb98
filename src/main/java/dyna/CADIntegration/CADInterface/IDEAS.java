package dyna.CADIntegration.CADInterface;

/**
 * Description: This class specifies all of necessary initialization for IDEAS
 * System
 */
public class IDEAS extends DefaultCADIntegration {
    public IDEAS() {
        cadType = 8;

        cadPackageDesc = "Package for I-DEAS Integration";
        // Only the part icon ID is set; the assembly and drawing IDs stay null.
        cadPartID = "ideas";
        cadPackageName = "Package for I-DEAS";

        cadFileClassName = "I-DEAS File";
        cadFileClassCode = "IDEAS_FILE";

        envPath = "IDEAS";
        cadIni = "ID";
    }
}
