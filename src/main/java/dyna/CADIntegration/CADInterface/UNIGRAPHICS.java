/*
 * Configures the Unigraphics integration so that assembly, part and drawing share the Unigraphics
 * File class name and the ug-product icon; only PS has its own class name.
 */
package dyna.CADIntegration.CADInterface;

/**
 * Description: This class specifies all of necessary initialization for Unigraphics
 * System
 */

public class UNIGRAPHICS extends DefaultCADIntegration {

  public UNIGRAPHICS() {
    cadType = 7;

    cadPackageDesc = "Package for Unigraphics Integration";
    cadPackageName = "Package for Unigraphics";

    cadFileClassName = "Unigraphics File";
    cadPdtClassName = cadFileClassName;
    cadPrtClassName = cadFileClassName;
    cadDrwClassName = cadFileClassName;
    cadPSClassName = "Unigraphics PS";

    cadAssemblyID = "ug-product";
    cadPartID = "ug-product";
    cadDrawingID = "ug-product";

    cadFileClassCode = "UG_FILE";
    // The assembly, part and drawing class codes stay null, and only the assembly-to-assembly link
    // name is set.
    cadPSClassCode = "UG_PS";

    linkAssyToAssy = "UGASSO_ASM_ASM";

    envPath = "Unigraphics";
    cadIni = "UG";
    closeFileName = "ugModelClose.exe";
  }
}
