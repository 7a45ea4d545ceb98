/*
 * Holds the shared settings for the CAD integration: dotted key strings, display names and codes
 * for each CAD system, integer codes for systems, message kinds and modes, and a few mutable
 * fields read across the program. The static block fills properties, sp, DynaHome and JavaPath
 * once, when the class is first initialized. A static final String with a literal value is a
 * compile-time constant that is inlined wherever it is used, so reading one of those alone never
 * runs the block. Reading properties, sp, DynaHome, JavaPath or any non-final field does run it.
 */
package dyna.CADIntegration;

import dyna.util.XMLUtil;

import java.util.HashMap;

public class CADConstant {
    /**
     * Starts as null and is replaced during static initialization by whatever
     * XMLUtil.parse("cdms") returns; it is a raw HashMap, so callers must cast the values they
     * read.
     */
    public static HashMap properties = null;
    /**
     * Set in the static block; when XMLUtil.getPrefix() returns null it falls back to the user.dir
     * system property.
     */
    public static String DynaHome = null;
    /**
     * Read from the java.path system property, which the JVM does not define by itself, so it
     * stays null unless the launch sets it, for example with -Djava.path=....
     */
    public static String JavaPath = null;
    /**
     * Dotted key strings for configuration entries; they are plain text, so a mistyped key still
     * compiles.
     */
    public static final String PartPackageName = "part.packageName";
    public static final String PartClassOuid = "part.ouid";
    public static final String PartClassName = "part.name";
    public static final String BOMPackagename = "bom.part.packagename";
    public static final String BOMClassName = "bom.part.classname";
    public static final String BOMPart = "bom.part";
    public static final String BOMCatalog = "bom.catalog";
    public static final String BOMCADPart = "bom.CADPart";
    public static final String BOM = "bom";
    public static final String BOM_Interface = "bom.custom_interface";
    /**
     * Unlike the keys around them, these three carry no bom. prefix.
     */
    public static final String BOM_Action = "Action";
    public static final String BOM_Mapping4CAD = "Mapping4CAD";
    public static final String BOM_Mapping4PLM = "Mapping4PLM";
    public static final String BOMAssocationInfo = "bom.association";
    public static final String Catalog_Packagename = "bom.catalog.packagename";
    public static final String Catalog_ClassName = "bom.catalog.classname";
    public static final String Catalog_FieldList = "bom.catalog.fieldlist";
    public static final String ModelPackageName = "model.packageName";
    public static final String ModelFieldOuid = "model.ouid";
    public static final String ModelFieldName = "model.name";
    public static final String permitDuplicate = "permitDuplicateModel";
    public static final String CustomEvent = "customevent";
    public static final String ModelInfoGroup = "model.infoGroupName";
    public static final String InforPanel = "Information";
    public static final String KeyInType = "keyintype";
    public static final String EC2ModelLinkName = "EC2ModelLinkName";
    /**
     * Each key-in type and table type comes as a pair: a short code and an O-prefixed constant
     * holding a different, longer code. A value compared against one member of a pair will not
     * match the other.
     */
    public static final String KeyInType_BOM = "BOM";
    public static final String KeyInType_OBOM = "KTYP000002";
    public static final String KeyInType_TITLE = "TIT";
    public static final String KeyInType_OTITLE = "KTYP000001";
    public static final String KeyInType_EC = "ECO";
    public static final String KeyInType_OEC = "KTYP000003";
    public static final String TableType_MST = "MST";
    public static final String TableType_OMST = "TTYP000001";
    public static final String TableType_MULTI = "MUL";
    public static final String TableType_OMULTI = "TTYP000002";
    public static final String Preview = "Preview";
    public static final String TransType = "transtype";
    public static final String AttachList = "AttachList";
    public static final String TransType2D = "d2d";
    public static final String TransType3D = "d3d";
    public static final String Viewer = "viewer";
    public static final String ViewerName = "name";
    public static final String ViewerPath = "path";
    public static final String ViewerType = "type";
    public static final String ViewerConfig = "config";
    public static final String Encoding = "encoding";
    /**
     * Message and dialog kinds numbered 0 to 4. The same numbers are reused by the mode codes
     * further down, so an int alone does not show which set it belongs to.
     */
    public static final int ERROR_MESSAGE = 0;
    public static final int INFORMATION_MESSAGE = 1;
    public static final int WARNING_MESSAGE = 2;
    public static final int YN_DIALOG = 3;
    public static final int YNC_DIALOG = 4;
    public static final String recentlySession = "dynapdm.recently";
    /**
     * Fully qualified class names in dyna.CADIntegration.CADInterface, one per CAD system; because
     * they are strings, nothing checks at compile time that the named classes exist.
     */
    public static final String AUTOCAD = "dyna.CADIntegration.CADInterface.AutoCAD";
    public static final String CATIAv4 = "dyna.CADIntegration.CADInterface.CATIAv4";
    public static final String CATIAv5 = "dyna.CADIntegration.CADInterface.CATIAv5";
    public static final String IDEAS = "dyna.CADIntegration.CADInterface.IDEAS";
    public static final String INVENTOR = "dyna.CADIntegration.CADInterface.INVENTOR";
    public static final String POWERPCB = "dyna.CADIntegration.CADInterface.PowerPCB";
    public static final String PROENGINEER = "dyna.CADIntegration.CADInterface.PROENGINEER";
    public static final String SOLIDEDGE = "dyna.CADIntegration.CADInterface.SolidEdge";
    public static final String SOLIDWORKS = "dyna.CADIntegration.CADInterface.SOLIDWORKS";
    public static final String UNIGRAPHICS = "dyna.CADIntegration.CADInterface.UNIGRAPHICS";
    /**
     * Each CAD system has eight strings in the same order: display names for file, assembly, part
     * and drawing, then the matching codes. Some codes use spaces and others underscores, for
     * example "SOLIDWORKS FILE" next to "SLD_PART", so they must be compared exactly as written.
     */
    public static final String AUTOCAD_FILE_NAME = "AutoCAD File";
    public static final String AUTOCAD_ASSY_NAME = "";
    public static final String AUTOCAD_PART_NAME = "AutoCAD File";
    public static final String AUTOCAD_DRAW_NAME = "";
    public static final String AUTOCAD_FILE_CODE = "AUTOCAD_FILE";
    public static final String AUTOCAD_ASSY_CODE = "";
    public static final String AUTOCAD_PART_CODE = "";
    public static final String AUTOCAD_DRAW_CODE = "";
    public static final String CATIAv4_FILE_NAME = "CATIA V4 File";
    public static final String CATIAv4_ASSY_NAME = "";
    public static final String CATIAv4_PART_NAME = "";
    public static final String CATIAv4_DRAW_NAME = "";
    public static final String CATIAv4_FILE_CODE = "CATIAV4_FILE";
    public static final String CATIAv4_ASSY_CODE = "";
    public static final String CATIAv4_PART_CODE = "";
    public static final String CATIAv4_DRAW_CODE = "";
    public static final String CATIAv5_FILE_NAME = "CATIA V5 File";
    public static final String CATIAv5_ASSY_NAME = "CATIA V5 Assembly";
    public static final String CATIAv5_PART_NAME = "CATIA V5 Part";
    public static final String CATIAv5_DRAW_NAME = "CATIA V5 Drawing";
    public static final String CATIAv5_FILE_CODE = "CATIA V5 FILE";
    public static final String CATIAv5_ASSY_CODE = "CATV5_ASSEMBLY";
    public static final String CATIAv5_PART_CODE = "CATV5_PART";
    public static final String CATIAv5_DRAW_CODE = "CATV5_DRAWING";
    public static final String IDEAS_FILE_NAME = "I-DEAS File";
    public static final String IDEAS_ASSY_NAME = "";
    public static final String IDEAS_PART_NAME = "";
    public static final String IDEAS_DRAW_NAME = "";
    public static final String IDEAS_FILE_CODE = "IDEAS_FILE";
    public static final String IDEAS_ASSY_CODE = "";
    public static final String IDEAS_PART_CODE = "";
    public static final String IDEAS_DRAW_CODE = "";
    public static final String INVENTOR_FILE_NAME = "Inventor File";
    public static final String INVENTOR_ASSY_NAME = "Inventor Assembly";
    public static final String INVENTOR_PART_NAME = "Inventor Part";
    public static final String INVENTOR_DRAW_NAME = "Inventor Drawing";
    public static final String INVENTOR_FILE_CODE = "INVENTOR FILE";
    public static final String INVENTOR_ASSY_CODE = "INVEN_ASSEMBLY";
    public static final String INVENTOR_PART_CODE = "INVEN_PART";
    public static final String INVENTOR_DRAW_CODE = "INVEN_DRAWING";
    public static final String POWERPCB_FILE_NAME = "PowerPCB File";
    public static final String POWERPCB_ASSY_NAME = "";
    public static final String POWERPCB_PART_NAME = "PowerPCB File";
    public static final String POWERPCB_DRAW_NAME = "";
    public static final String POWERPCB_FILE_CODE = "POWERPCB_FILE";
    public static final String POWERPCB_ASSY_CODE = "";
    public static final String POWERPCB_PART_CODE = "";
    public static final String POWERPCB_DRAW_CODE = "";
    public static final String PROENGINEER_FILE_NAME = "ProEngineer File";
    public static final String PROENGINEER_ASSY_NAME = "ProEngineer Assembly";
    public static final String PROENGINEER_PART_NAME = "ProEngineer Part";
    public static final String PROENGINEER_DRAW_NAME = "ProEngineer Drawing";
    public static final String PROENGINEER_FILE_CODE = "PROENGINEER FILE";
    public static final String PROENGINEER_ASSY_CODE = "PROE_ASSEMBLY";
    public static final String PROENGINEER_PART_CODE = "PROE_PART";
    public static final String PROENGINEER_DRAW_CODE = "PROE_DRAWING";
    public static final String SOLIDEDGE_FILE_NAME = "SolidEdge File";
    public static final String SOLIDEDGE_ASSY_NAME = "SolidEdge Assembly";
    public static final String SOLIDEDGE_PART_NAME = "SolidEdge Part";
    public static final String SOLIDEDGE_DRAW_NAME = "SolidEdge Draft";
    public static final String SOLIDEDGE_FILE_CODE = "SOLIDEDGE FILE";
    public static final String SOLIDEDGE_ASSY_CODE = "SOLIDEDGE_ASSEMBLY";
    public static final String SOLIDEDGE_PART_CODE = "SOLIDEDGE_PART";
    public static final String SOLIDEDGE_DRAW_CODE = "SOLIDEDGE_DRAFT";
    public static final String SOLIDWORKS_FILE_NAME = "Solidworks File";
    public static final String SOLIDWORKS_ASSY_NAME = "Solidworks Assembly";
    public static final String SOLIDWORKS_PART_NAME = "Solidworks Part";
    public static final String SOLIDWORKS_DRAW_NAME = "Solidworks Drawing";
    public static final String SOLIDWORKS_FILE_CODE = "SOLIDWORKS FILE";
    public static final String SOLIDWORKS_ASSY_CODE = "SLD_ASSEMBLY";
    public static final String SOLIDWORKS_PART_CODE = "SLD_PART";
    public static final String SOLIDWORKS_DRAW_CODE = "SLD_DRAWING";
    public static final String UNIGRAPHICS_FILE_NAME = "Unigraphics File";
    public static final String UNIGRAPHICS_ASSY_NAME = "Unigraphics File";
    public static final String UNIGRAPHICS_PART_NAME = "Unigraphics File";
    public static final String UNIGRAPHICS_DRAW_NAME = "Unigraphics File";
    public static final String UNIGRAPHICS_FILE_CODE = "UG_FILE";
    public static final String UNIGRAPHICS_ASSY_CODE = "";
    public static final String UNIGRAPHICS_PART_CODE = "";
    public static final String UNIGRAPHICS_DRAW_CODE = "";
    /**
     * Extensions are stored without a leading dot, so code that builds or matches a file name has
     * to add or strip the dot itself.
     */
    public static final String POWERPCB_EXT = "pcb";
    public static final String ORCAD_EXT = "orc";
    public static final String PROTEL_EXT = "tel";
    /**
     * Integer codes for the CAD systems: no two systems share a value, and the values run from 0
     * to 10 with 6 unassigned.
     */
    public static final int AutoCAD = 5;
    public static final int CATIA_V4 = 4;
    public static final int CATIA_V5 = 2;
    public static final int Ideas = 8;
    public static final int Inventor = 3;
    public static final int PowerPCB = 10;
    public static final int ProEngineer = 1;
    public static final int SolidEdge = 9;
    public static final int Solidworks = 0;
    public static final int Unigraphics = 7;
    /**
     * Mode codes 0 to 4, overlapping in value with both the CAD system codes and the message kinds
     * above.
     */
    public static final int Attribut = 0;
    public static final int ModelInsert = 1;
    public static final int CheckInOut = 2;
    public static final int UpdateModel = 3;
    public static final int UpdatePDM = 4;
    /**
     * Path separator, set in the static block; it falls back to a backslash only when the
     * file.separator property is null.
     */
    public static String sp = null;
    public static final String NEW = "dynapdm.cdms.new";
    public static final String LOCK = "dynapdm.cdms.lock";
    public static final String ADD = "dynapdm.cdms.add";
    public static final String OPEN = "dynapdm.cdms.open";
    public static final String SEARCH = "dynapdm.cdms.search";
    public static final String SAVE = "dynapdm.cdms.save";
    public static final String INFORMAION = "dynapdm.cdms.information";
    public static final String CODE = "cod";
    public static final String OUID = "ouid";
    public static final String NAME = "name";
    public static final String SIZE = "Size";
    public static final String SCALE = "Scale";
    public static final String defaultPath = "defaultpath";
    /**
     * Mutable static state that starts as null and false; each value is shared by every caller in
     * the JVM.
     */
    public static String userID = null;
    public static String modelOuid = null;
    public static boolean isAdmin = false;
    /**
     * These permission labels are non-final, so they can be reassigned at run time, and reading
     * one triggers the static block. ACL_CHECKOUT and ACL_CHECKIN hold the same text, as do
     * ACL_LINK and ACL_UNLINK, so either name of a pair matches the same label.
     */
    public static String ACL_CREATE = "CREATE";
    public static String ACL_UPDATE = "UPDATE";
    public static String ACL_READ = "READ";
    public static String ACL_DELETE = "DELETE";
    public static String ACL_CHECKOUT = "CHECK-IN / CHECK-OUT";
    public static String ACL_CHECKIN = "CHECK-IN / CHECK-OUT";
    public static String ACL_LINK = "LINK / UNLINK";
    public static String ACL_UNLINK = "LINK / UNLINK";
    public static String ACL_PRINT = "PRINT";
    public static String ACL_SCAN = "SCAN";
    /**
     * Bare file names with no directory part; like the fields below, they are non-final.
     */
    public static String MigListFileName = "MigrationListFile.xml";
    public static String MigSetFileName = "MigrationSetFile.xml";
    public static String SERVER_PATH_NAME = "serverPath";
    /**
     * Two-letter operator codes, grouped by name prefix into a logical pair (AD, OR) and a
     * relational pair (EQ, LK); note the code is AD, not AND.
     */
    public static String LOOPERATOR_AND = "AD";
    public static String LOOPERATOR_OR = "OR";
    public static String REOPERATOR_EQUALS = "EQ";
    public static String REOPERATOR_LIKE = "LK";

    static{
        // Runs once, at class initialization. None of these four assignments reads a field set by
        // another, so their order does not matter.
        String dynaHome = XMLUtil.getPrefix();
        properties = XMLUtil.parse("cdms");
        // System.getProperty is called twice here, and the backslash is used only when the first
        // call returns null.
        sp = System.getProperty("file.separator") == null?"\\":System.getProperty("file.separator");
        // Example: if getPrefix() returns null and the JVM was started in /opt/app, DynaHome
        // becomes /opt/app.
        DynaHome = dynaHome == null?System.getProperty("user.dir"):dynaHome;
        JavaPath = System.getProperty("java.path");
    }
}
