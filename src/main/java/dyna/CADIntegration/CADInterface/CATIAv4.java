package dyna.CADIntegration.CADInterface;

/**
 * Description: This class specifies all of necessary initialization for Catiav4
 * System
 */

public class CATIAv4 extends DefaultCADIntegration {

  /**
   * Only file-level class and converter names are set, so the part, assembly, drawing and link
   * getters return null.
   */
  public CATIAv4() {
    cadType = 4;
    cadPackageDesc = "Package for CATIA V4 Integration";
    cadPackageName = "Package for CATIA V4";

    cadFileClassName = "CATIA V4 File";

    cadFileClassCode = "CATIAV4_FILE";

    envPath = "CATIAv4";
    cadIni = "V4";
    converterSetName = "CATIAV4RemoteFileConverter";
    convertProcessName = "CATIAV4ECKeyIn";
  }
}
