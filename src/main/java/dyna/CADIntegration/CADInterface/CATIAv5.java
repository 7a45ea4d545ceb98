/*
 * Configures the CATIA V5 integration by overwriting the inherited null defaults with class names,
 * class codes, icon IDs, link names, the env folder and two close executables, which the getters
 * in DefaultCADIntegration then return.
 */
package dyna.CADIntegration.CADInterface;

/**
 * Description: This class specifies all of necessary initialization for CatiaV5
 * System
 */
public class CATIAv5 extends DefaultCADIntegration {
    public CATIAv5() {
        cadType = 2;
        cadPackageDesc = "Package for CATIA V5 Integration";
        cadPackageName = "Package for CATIA V5";

        cadFileClassName = "CATIA V5 File";
        cadPdtClassName = "CATIA V5 Assembly";
        cadPrtClassName = "CATIA V5 Part";
        cadDrwClassName = "CATIA V5 Drawing";
        cadPSClassName = "CATIA V5 PS";

        cadAssemblyID = "catia5-product";
        cadPartID = "catia5-part";
        cadDrawingID = "catia5-drawing";

        cadFileClassCode = "CATIA V5 FILE";
        cadPdtClassCode = "CATV5_ASSEMBLY";
        cadPrtClassCode = "CATV5_PART";
        cadDrwClassCode = "CATV5_DRAWING";
        cadPSClassCode = "CATIAV5_PS";

        linkAssyToAssy = "CATV5ASSO_ASM_ASM";
        linkAssyToPart = "CATV5ASSO_ASM_PRT";
        linkAssyToDraw = "CATV5ASSO_ASM_DRW";
        linkPartToDraw = "CATV5ASSO_PRT_DRW";
        linkDrawToAssy = "CATV5ASSO_DRW_ASM";
        linkDrawToPart = "CATV5ASSO_DRW_PRT";

        envPath = "CATIAv5";
        cadIni = "V5";
        // The path getters resolve these names under user.dir, e.g.
        // <user.dir><sep>caModelClose.exe; converterSetName and convertProcessName are not set
        // here, so their getters return null.
        closeFileName = "caModelClose.exe";
        closeAllWindows = "caAllModelClose.exe";
    }
}
