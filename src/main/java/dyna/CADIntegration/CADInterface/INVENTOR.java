/*
 * Configures the Inventor integration: it sets type 3, the names, codes and icon IDs for the file,
 * assembly, part, drawing and PS classes, all six link names, the env folder and a single close
 * executable.
 */
package dyna.CADIntegration.CADInterface;

/**
 * Description: This class specifies all of necessary initialization for Inventor
 * System
 */
public class INVENTOR extends DefaultCADIntegration {
    public INVENTOR() {
        cadType = 3;

        cadPackageDesc = "Package for Inventor Integration";
        cadPackageName = "Package for Inventor";

        cadFileClassName = "Inventor File";
        cadPdtClassName = "Inventor Assembly";
        cadPrtClassName = "Inventor Part";
        cadDrwClassName = "Inventor Drawing";
        cadPSClassName = "Inventor PS";

        cadAssemblyID = "inventor6-product";
        cadPartID = "inventor6-part";
        cadDrawingID = "inventor6-drawing";

        cadFileClassCode = "INVENTOR FILE";
        cadPdtClassCode = "INVEN_ASSEMBLY";
        cadPrtClassCode = "INVEN_PART";
        cadDrwClassCode = "INVEN_DRAWING";
        cadPSClassCode = "INVEN_PS";

        linkAssyToAssy = "INVENASSO_ASM_ASM";
        linkAssyToPart = "INVENASSO_ASM_PRT";
        linkAssyToDraw = "INVENASSO_ASM_DRW";
        linkPartToDraw = "INVENASSO_PRT_DRW";
        linkDrawToAssy = "INVENASSO_DRW_ASM";
        linkDrawToPart = "INVENASSO_DRW_PRT";

        envPath = "Inventor";
        cadIni = "IN";
        // closeAllWindows is left null, so getCloseAllWindowsFilePath returns null, while
        // getCloseFilePath gives <user.dir><sep>invModelClose.exe.
        closeFileName = "invModelClose.exe";
    }
}
