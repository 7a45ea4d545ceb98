/*
 * Configures the Solidworks integration, setting type 0, every class name, class code, icon ID and
 * link name, the env folder, and all three executables, so the close, close-all and BOM key-in
 * path getters each return a path under user.dir.
 */
package dyna.CADIntegration.CADInterface;

/**
 * Description: This class specifies all of necessary initialization for SOLIDWORKS
 * System
 */
public class SOLIDWORKS extends DefaultCADIntegration {
    public SOLIDWORKS() {
        cadType = 0;

        cadPackageDesc = "Package for Solidworks Integration";
        cadPackageName = "Package for Solidworks";

        cadFileClassName = "Solidworks File";
        cadPdtClassName = "Solidworks Assembly";
        cadPrtClassName = "Solidworks Part";
        cadDrwClassName = "Solidworks Drawing";
        cadPSClassName = "Solidworks PS";

        cadAssemblyID = "sw-assembly";
        cadPartID = "sw-part";
        cadDrawingID = "sw-drawing";

        cadFileClassCode = "SOLIDWORKS FILE";
        cadPdtClassCode = "SLD_ASSEMBLY";
        cadPrtClassCode = "SLD_PART";
        cadDrwClassCode = "SLD_DRAWING";
        cadPSClassCode = "SLD_PS";

        linkAssyToAssy = "SLDASSO_ASM_ASM";
        linkAssyToPart = "SLDASSO_ASM_PRT";
        linkAssyToDraw = "SLDASSO_ASM_DRW";
        linkPartToDraw = "SLDASSO_PRT_DRW";
        linkDrawToAssy = "SLDASSO_DRW_ASM";
        linkDrawToPart = "SLDASSO_DRW_PRT";

        envPath = "Solidworks";
        cadIni = "SW";
        closeFileName = "swModelClose.exe";
        closeAllWindows = "swAllModelClose.exe";
        // Resolved as <user.dir><sep>swBOMDynaMOAD.exe; converterSetName and convertProcessName
        // are not set, so their getters return null.
        bomKeyInFileName = "swBOMDynaMOAD.exe";
    }
}
