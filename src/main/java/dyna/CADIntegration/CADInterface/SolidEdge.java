/*
 * Configures the SolidEdge integration with type 2, class names, codes, icon IDs and all six link
 * names; the drawing class, code and icon use the word draft.
 */
package dyna.CADIntegration.CADInterface;

/**
 * Description: This class specifies all of necessary initialization for SolidEdge
 * System
 */
public class SolidEdge extends DefaultCADIntegration {
    public SolidEdge() {
        cadType = 2;

        cadPackageDesc = "Package for SolidEdge Integration";
        cadPackageName = "Package for SolidEdge";

        cadFileClassName = "SolidEdge File";
        cadPdtClassName = "SolidEdge Assembly";
        cadPrtClassName = "SolidEdge Part";
        cadDrwClassName = "SolidEdge Draft";
        cadPSClassName = "SolidEdge PS";

        cadAssemblyID = "se-assembly";
        cadPartID = "se-part";
        cadDrawingID = "se-draft";

        cadFileClassCode = "SOLIDEDGE FILE";
        cadPdtClassCode = "SOLIDEDGE_ASSEMBLY";
        cadPrtClassCode = "SOLIDEDGE_PART";
        cadDrwClassCode = "SOLIDEDGE_DRAFT";
        cadPSClassCode = "SolidEdge_PS";

        linkAssyToAssy = "SEdgeASSO_ASM_ASM";
        linkAssyToPart = "SEdgeASSO_ASM_PRT";
        linkAssyToDraw = "SEdgeASSO_ASM_DRW";
        linkPartToDraw = "SEdgeASSO_PRT_DRW";
        linkDrawToAssy = "SEdgeASSO_DRW_ASM";
        linkDrawToPart = "SEdgeASSO_DRW_PRT";

        envPath = "SolidEdge";
        cadIni = "SE";
        // These are empty rather than null, and getCloseFilePath and getCloseAllWindowsFilePath
        // test only for null, so both return user.dir followed by a separator instead of null.
        closeFileName = "";
        closeAllWindows = "";
    }
}
