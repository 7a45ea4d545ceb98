/*
 * Configures the ProEngineer integration and overrides both renameFile forms to drop the last
 * extension from a path. The constructor sets a close executable and a BOM key-in executable but
 * no close-all executable, so getCloseAllWindowsFilePath returns null.
 */
package dyna.CADIntegration.CADInterface;

import java.io.File;

/**
 * Description: This class specifies all of necessary initialization for ProEngineer
 * System
 */
public class PROENGINEER extends DefaultCADIntegration {
    public PROENGINEER() {
        cadType = 1;

        cadPackageDesc = "Package for ProEngineer WildFire2 Integration";
        cadPackageName = "Package for ProEngineer";

        cadFileClassName = "ProEngineer File";
        cadPdtClassName = "ProEngineer Assembly";
        cadPrtClassName = "ProEngineer Part";
        cadDrwClassName = "ProEngineer Drawing";
        cadPSClassName = "ProEngineer PS";

        cadAssemblyID = "proe-assembly";
        cadPartID = "proe-part";
        cadDrawingID = "proe-drawing";

        cadFileClassCode = "PROENGINEER FILE";
        cadPdtClassCode = "PROE_ASSEMBLY";
        cadPrtClassCode = "PROE_PART";
        cadDrwClassCode = "PROE_DRAWING";
        cadPSClassCode = "ProE_PS";

        linkAssyToAssy = "ProEASSO_ASM_ASM";
        linkAssyToPart = "ProEASSO_ASM_PRT";
        linkAssyToDraw = "ProEASSO_ASM_DRW";
        linkPartToDraw = "ProEASSO_PRT_DRW";
        linkDrawToAssy = "ProEASSO_DRW_ASM";
        linkDrawToPart = "ProEASSO_DRW_PRT";

        envPath = "ProEngineer";
        cadIni = "PE";
        closeFileName = "peModelClose.exe";
        // getBomKeyInFilePath resolves this to <user.dir><sep>peBOMDynaMOAD.exe.
        bomKeyInFileName = "peBOMDynaMOAD.exe";
    }

    /*
     * Returns a file whose path has the last extension (text after the last '.') removed.
     */
    public File renameFile(File src) throws Exception {
        File rtrFile = null;
        if (src != null) {
            String absPath = src.getAbsolutePath();
            // Cuts at the last dot anywhere in the absolute path, e.g. C:\w\box.prt.3 becomes
            // C:\w\box.prt; a dot in a directory name counts too, and a path with no dot makes
            // lastIndexOf return -1 so substring throws StringIndexOutOfBoundsException to the
            // caller.
            String newAbsPath = absPath.substring(0, absPath.lastIndexOf("."));
            rtrFile = new File(newAbsPath);
        }
        return rtrFile;
    }

    /*
     * Returns a file whose path has the last extension (text after the last '.') removed.
     */
    public File renameFile(String srcAbsolutePath) throws Exception {
        File rtrFile = null;
        // Null and empty input return null; otherwise the string is cut at its last dot as in the
        // File form, without first making it absolute.
        if (srcAbsolutePath != null && !srcAbsolutePath.equals(""))  {
            String newAbsPath = srcAbsolutePath.substring(0, srcAbsolutePath.lastIndexOf("."));
            rtrFile = new File(newAbsPath);
        }
        return rtrFile;
    }


}
