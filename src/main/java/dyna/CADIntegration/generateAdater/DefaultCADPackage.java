/*
 * Builds a CAD data model through the dos service and then mirrors it into the editor's Swing
 * tree. It creates a package, an abstract file class, and optional assembly, part, drawing and
 * product-structure classes. It then adds association links between those classes and appends tree
 * nodes for them. createCADPackage fixes the order: the package comes first because every class
 * records its ouid, and links and tree nodes need the class ouids. The get...Class methods are
 * lazy: the first call creates the class and caches its ouid in a field, and later calls from link
 * and tree code reuse that cached value.
 */
package dyna.CADIntegration.generateAdater;

import dyna.CADIntegration.CADInterface.CADIntegrationImpl;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.framework.editor.modeler.ObjectModelingConstruction;
import dyna.framework.editor.modeler.ObjectModelingDefinition;
import dyna.framework.service.DOS;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.TreeNodeObject;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Names, codes and link names all come from cad; each request is a DOSChangeable map filled from a
 * template method and then overwritten key by key.
 */
public class DefaultCADPackage implements CADPackage{
  
  /**
   * Supplies the tree model that rebuildTreeNode extends after the model objects exist.
   */
  protected ObjectModelingDefinition omd = null;
  
  protected CADIntegrationImpl cad = null;
  
  /**
   * Set by the service lookup in the constructor; if that lookup throws, both dos and cad stay
   * null and every later create call fails.
   */
  protected DOS dos = null;
  
  /**
   * Set only by createPackage; each class request stores it as ouid@package, so classes created
   * before createPackage would get null here.
   */
  protected String packageOuid = null;
  
  /**
   * Cached class ouids; null means the class has not been created yet, so the matching getter will
   * create it on its next call.
   */
  protected String fileClassOuid = null;
  
  protected String assyClassOuid = null;
  
  protected String partClassOuid = null;
  
  protected String drawClassOuid = null;
  
  protected String psClassOuid = null;
  
  /**
   * Superclass list for the file class, built once from the Foundation FCADFile class; it stays
   * null while that class cannot be found.
   */
  private LinkedList superCADFile = null;
  
  
  
  public DefaultCADPackage(ObjectModelingDefinition omd, CADIntegrationImpl cad) {
    this.omd = omd;
    try {
      // cad is assigned after this lookup, so a failed lookup leaves it unset and the error is
      // only reported in a dialog.
      dos = (DOS)ObjectModelingConstruction.dfw.getServiceInstance("DF30DOS1");
      this.cad = cad;  
    } catch (Exception e) {
      DynaOptionPane.showDynaMessageDialog(null, e.getLocalizedMessage(),
          e, "ERROR", 0);
    }
    
  }
  
  /**
   * Order matters: classes need packageOuid, links need class ouids, and the tree nodes need both;
   * an exception at any step stops the later steps.
   */
  public void createCADPackage() throws Exception {
    createPackage();
    createClasses();
    createLink();
    rebuildTreeNode();
  }
  
  
  /**
   * Does nothing when the editor has no tree model; otherwise appends the package node as the
   * root's last child, and insertNodeInto notifies tree listeners.
   */
  protected void rebuildTreeNode() throws Exception {
    DefaultTreeModel model = omd.getTreeModel();
    if (model == null) {
      return;
    }
    String ouid = null;
    String label = null;
    String type = null;
    DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)model.getRoot();
    TreeNodeObject tno = new TreeNodeObject(getPackageOuid(), cad.getPackageName(), "Package");
    DefaultMutableTreeNode pkgNode = new DefaultMutableTreeNode(tno);
    model.insertNodeInto(pkgNode, rootNode, rootNode.getChildCount());
    createClassNode(model, pkgNode);
  }
  
  /**
   * The file class node is always added; the other four are added only when their getter returns
   * an ouid, which happens only when cad supplies that class's code.
   */
  protected void createClassNode(DefaultTreeModel model, DefaultMutableTreeNode pkgNode) throws Exception {
    createClassNode(model, pkgNode, getCADFileClass(), cad.getFileClassName());
    String classOuid = getAssemblyClass();
    if (classOuid != null) {
      createClassNode(model, pkgNode, classOuid, cad.getAssemblyClassName());
    }
    classOuid = getPartClass();
    if (classOuid != null) {
      createClassNode(model, pkgNode, classOuid, cad.getPartClassName());
    }
    classOuid = getDrawClass();
    if (classOuid != null) {
      createClassNode(model, pkgNode, classOuid, cad.getDrawingClassName());
    }
    classOuid = getPSClass();
    if (classOuid != null) {
      createClassNode(model, pkgNode, classOuid, cad.getPSClassName());
    }
  }
  
  /**
   * Each class node gets three folder children that carry the class ouid, so a folder node can
   * find its owning class.
   */
  protected void createClassNode(DefaultTreeModel model, DefaultMutableTreeNode pkgNode, String ouid, String label) {
    DefaultMutableTreeNode classNode = createNode(ouid, label, "Class");
    model.insertNodeInto(classNode, pkgNode, pkgNode.getChildCount());
    createGroupNode(model, classNode, ouid, "Field", "Field Folder");
    createGroupNode(model, classNode, ouid, "Action", "Action Folder");
    createGroupNode(model, classNode, ouid, "Field Group","FGroup Folder");
  }
  
  protected void createGroupNode(DefaultTreeModel model, DefaultMutableTreeNode classNode, String ouid, String label, String type) {
    DefaultMutableTreeNode groupNode = createNode(ouid, label, type);
    model.insertNodeInto(groupNode, classNode, classNode.getChildCount());
  }
  
  
  /**
   * Wraps the ouid, label and type in a TreeNodeObject, which is the user object read back from
   * the tree.
   */
  protected DefaultMutableTreeNode createNode(String ouid, String label, String type){
    TreeNodeObject tno = null;
    tno = new TreeNodeObject(ouid, label, type);
    return new DefaultMutableTreeNode(tno);
  }
   
  
  /**
   * Each of the six link methods is skipped on its own when cad returns null for its link name, so
   * any subset of links can be created.
   */
  protected void createLink() throws Exception {
    createLinkAssyToAssy();
    createLinkAssyToPart();
    createLinkAssyToDraw();
    createLinkPartToDraw();
    createLinkDrawToAssy();
    createLinkDrawToPart();
  }
  
  /**
   * Links an assembly to another assembly. The PS class ouid is used as the association's class
   * and as its code source. If no PS class code was given, getPSClass returns null and null is
   * sent instead.
   */
  protected void createLinkAssyToAssy() throws Exception {
    String linkName = cad.getLinkAssyToAssy();
    if (linkName != null) {
      DOSChangeable dosc = getDOSChangeable4Link();
      dosc.put("name", linkName);
      dosc.put("description", "Model Structure");
      dosc.put("ouid@class", getPSClass());
      dosc.put("code", linkName);
      dosc.put("end1.ouid@class", getAssemblyClass());
      dosc.put("end1.name", cad.getAssemblyClassName());
      dosc.put("end2.ouid@class", getAssemblyClass());
      dosc.put("end2.name", cad.getAssemblyClassName());
      dos.createAssociation(dosc);
    }
    
  }

  /**
   * Same request shape as the assembly-to-assembly link, with the assembly class at end1 and the
   * part class at end2.
   */
  protected void createLinkAssyToPart() throws Exception {
    String linkName = cad.getLinkAssyToPart();
    if (linkName != null) {
      DOSChangeable dosc = getDOSChangeable4Link();
      dosc.put("name", linkName);
      dosc.put("description", "Model Structure");
      dosc.put("ouid@class", getPSClass());
      dosc.put("code", linkName);
      dosc.put("end1.ouid@class", getAssemblyClass());
      dosc.put("end1.name", cad.getAssemblyClassName());
      dosc.put("end2.ouid@class", getPartClass());
      dosc.put("end2.name", cad.getPartClassName());
      dos.createAssociation(dosc);
    }
   
  }
  
  /**
   * Assembly at end1, drawing at end2; end2 is null if cad gave no drawing class code.
   */
  protected void createLinkAssyToDraw() throws Exception {
    String linkName = cad.getLinkAssyToDraw();
    if (linkName != null) {
      DOSChangeable dosc = getDOSChangeable4Link();
      dosc.put("name", linkName);
      dosc.put("description", "Model Structure");
      dosc.put("ouid@class", getPSClass());
      dosc.put("code", linkName);
      dosc.put("end1.ouid@class", getAssemblyClass());
      dosc.put("end1.name", cad.getAssemblyClassName());
      dosc.put("end2.ouid@class", getDrawClass());
      dosc.put("end2.name", cad.getDrawingClassName());
      dos.createAssociation(dosc);
    }
    
  }
  
  /**
   * Part at end1, drawing at end2.
   */
  protected void createLinkPartToDraw() throws Exception {
    String linkName = cad.getLinkPartToDraw();
    if (linkName != null) {
      DOSChangeable dosc = getDOSChangeable4Link();
      dosc.put("name", linkName);
      dosc.put("description", "Model Structure");
      dosc.put("ouid@class", getPSClass());
      dosc.put("code", linkName);
      dosc.put("end1.ouid@class", getPartClass());
      dosc.put("end1.name", cad.getPartClassName());
      dosc.put("end2.ouid@class", getDrawClass());
      dosc.put("end2.name", cad.getDrawingClassName());
      dos.createAssociation(dosc);
    }
    
  }

  /**
   * Reverse direction of createLinkAssyToDraw: drawing at end1, assembly at end2, as a separate
   * association.
   */
  protected void createLinkDrawToAssy() throws Exception {
    String linkName = cad.getLinkDrawToAssy();
    if (linkName != null) {
      DOSChangeable dosc = getDOSChangeable4Link();
      dosc.put("name", linkName);
      dosc.put("description", "Model Structure");
      dosc.put("ouid@class", getPSClass());
      dosc.put("code", linkName);
      dosc.put("end1.ouid@class", getDrawClass());
      dosc.put("end1.name", cad.getDrawingClassName());
      dosc.put("end2.ouid@class", getAssemblyClass());
      dosc.put("end2.name", cad.getAssemblyClassName());
      dos.createAssociation(dosc);
    }
    
  }
  
  /**
   * Drawing at end1, part at end2.
   */
  protected void createLinkDrawToPart() throws Exception {
    String linkName = cad.getLinkDrawToPart();
    if (linkName != null) {
      DOSChangeable dosc = getDOSChangeable4Link();
      dosc.put("name", linkName);
      dosc.put("description", "Model Structure");
      dosc.put("ouid@class", getPSClass());
      dosc.put("code", linkName);
      dosc.put("end1.ouid@class", getDrawClass());
      dosc.put("end1.name", cad.getDrawingClassName());
      dosc.put("end2.ouid@class", getPartClass());
      dosc.put("end2.name", cad.getPartClassName());
      dos.createAssociation(dosc);
    }
    
  }
  
  /**
   * Pre-fills every key an association request carries with empty strings or null; callers
   * overwrite the name, description, class, code and both ends' class and name.
   */
  protected DOSChangeable getDOSChangeable4Link() {
    DOSChangeable dosc = new DOSChangeable();
    dosc.put("name", "");
    dosc.put("type", new Byte((byte)3));
    dosc.put("description", "");
    dosc.put("ouid@class", "");
    dosc.put("datasource.id", "default");
    dosc.put("code", "");
    dosc.put("end1.ouid@class", "");
    dosc.put("end1.name", "");
    dosc.put("end1.multiplicity.from", null);
    dosc.put("end1.multiplicity.to", null);
    dosc.put("end1.is.navigable", null);
    dosc.put("end1.is.ordered", null);
    dosc.put("end1.changeable", null);
    
    dosc.put("end2.ouid@class", "");
    dosc.put("end2.name", "");
    dosc.put("end2.multiplicity.from", null);
    dosc.put("end2.multiplicity.to", null);
    dosc.put("end2.is.navigable", null);
    dosc.put("end2.is.ordered", null);
    dosc.put("end2.changeable", null);
    return dosc;
  }
  
  
  /**
   * The ouid is left empty and the service returns the new package ouid, which is kept for all
   * class requests.
   */
  protected void createPackage() throws Exception {
    DOSChangeable pkg = new DOSChangeable();
    pkg.put("ouid", "");
    pkg.put("name", cad.getPackageName());
    pkg.put("description", cad.getPackageDesc());
    this.packageOuid = dos.createPackage(pkg);
  }
  
  /**
   * The file class is always created. Each of the others is created only when its condition holds,
   * and calling a getter here only warms the cache.
   */
  protected void createClasses() throws Exception {
    getCADFileClass();
    if (cad.getAssemblyClassCode() != null) {
      getAssemblyClass();
    }
    if (cad.getPartClassCode() != null) {
      getPartClass();
    }
    if (cad.getDrawingClassName() != null) {
      getDrawClass();
    }
    if (cad.getPSClassCode() != null) {
      getPSClass();
    }
  }
  
  
  
  /**
   * Creates the assembly class once, and only when cad has an assembly code. Its superclass list
   * holds the file class ouid, so the file class is created first if needed.
   */
  protected String getAssemblyClass() throws Exception {
    if (this.assyClassOuid == null && cad.getAssemblyClassCode() != null) {
      DOSChangeable tfc2 = getDOSChangeable4Class();
      tfc2.put("name", cad.getAssemblyClassName());
      tfc2.put("ouid@package", getPackageOuid());
      tfc2.put("code", cad.getAssemblyClassCode());
      tfc2.put("title", cad.getAssemblyClassName());
      tfc2.put("array$ouid.superclass", getSuperClass() );
      // Later calls skip creation because this field is no longer null.
      assyClassOuid = dos.createClass(tfc2);
    }
    return assyClassOuid;
  }
  
  protected String getPartClass() throws Exception {
    if (this.partClassOuid == null && cad.getPartClassCode() != null) {
      DOSChangeable tfc2 = getDOSChangeable4Class();
      tfc2.put("name", cad.getPartClassName());
      tfc2.put("ouid@package", getPackageOuid());
      tfc2.put("code", cad.getPartClassCode());
      tfc2.put("title", cad.getPartClassName());
      tfc2.put("array$ouid.superclass", getSuperClass() );
      partClassOuid = dos.createClass(tfc2);
    }
    return partClassOuid;
  }
  
  /**
   * Unlike the assembly and part classes, the drawing class turns on file control explicitly,
   * though the class template already defaults it to true.
   */
  protected String getDrawClass() throws Exception {
    if (this.drawClassOuid == null && cad.getDrawingClassCode() != null) {
      DOSChangeable tfc2 = getDOSChangeable4Class();
      tfc2.put("name", cad.getDrawingClassName());
      tfc2.put("ouid@package", getPackageOuid());
      tfc2.put("code", cad.getDrawingClassCode());
      tfc2.put("title", cad.getDrawingClassName());
      tfc2.put("is.filecontrol", Boolean.valueOf(true));
      tfc2.put("array$ouid.superclass", getSuperClass() );
      drawClassOuid = dos.createClass(tfc2);
    }
    return drawClassOuid;
  }
  
  /**
   * The PS class is neither versionable nor file-controlled. Its superclass is the Foundation
   * FStructure class, and that list is null when FStructure is missing.
   */
  protected String getPSClass() throws Exception {
    if (this.psClassOuid == null && cad.getPSClassCode() != null) {
      DOSChangeable tfc2 = getDOSChangeable4Class();
      tfc2.put("name", cad.getPSClassName());
      tfc2.put("ouid@package", getPackageOuid());
      tfc2.put("is.versionable", Boolean.valueOf(false));
      tfc2.put("code", cad.getPSClassCode());
      tfc2.put("title", cad.getPSClassName());
      tfc2.put("is.filecontrol", Boolean.valueOf(false));
      tfc2.put("array$ouid.superclass", getSuperFStructureClass());
      // psClassOuid is set before the field and group calls below, so their nested getPSClass
      // calls return the cached ouid instead of creating the class again.
      psClassOuid = dos.createClass(tfc2);
      createFieldQuantity();
      createFieldGroupPSInformation();
    }
    return psClassOuid;
  }
  
  
  
  /**
   * Adds a Quantity field (code QTY, index 1) to the PS class; it is only called after psClassOuid
   * is set.
   */
  protected void createFieldQuantity() throws Exception {
    DOSChangeable tfc2 = getDOSChangeable4Field();
    tfc2.put("name", "Quantity");
    tfc2.put("ouid@class", getPSClass());
    tfc2.put("type", new Byte((byte)6));
    tfc2.put("index", new Integer(1));
    tfc2.put("code", "QTY");
    tfc2.put("title", "Quantity");
    dos.createField(tfc2);
  }
  
  /**
   * Builds the PS class Information group from md$sequence, looked up on the file class, and
   * Quantity, looked up on the PS class. A name that is not found is skipped, so the group can
   * hold zero, one or two fields.
   */
  protected void createFieldGroupPSInformation() throws Exception {
    DOSChangeable cadFileClass = dos.getClass(this.getCADFileClass());
    String classOuid = (String)cadFileClass.get("ouid");
    ArrayList fieldList = new ArrayList();
    DOSChangeable field = dos.getFieldWithName(classOuid, "md$sequence");
    if (field != null) {
      fieldList.add(field.get("ouid"));
    }
    field = dos.getFieldWithName(getPSClass(), "Quantity");
    if (field != null) {
      fieldList.add(field.get("ouid"));
    }
    
    DOSChangeable dosc = getDOSChangeable4FieldGroup();
    dosc.put("name", "Information");
    dosc.put("ouid@class", getPSClass());
    dosc.put("is.mandatory", new Boolean(true));
    dosc.put("title", "Information");
    dosc.put("array$ouid@field", fieldList);
    dos.createFieldGroup(dosc);
  }
  
 
  /**
   * Creates the abstract, non-leaf file class that the model classes extend. Its superclass is
   * FCADFile, and the list is null when FCADFile is missing.
   */
  protected String getCADFileClass() throws Exception {
    if (this.fileClassOuid == null) {
      DOSChangeable tfc2 = getDOSChangeable4Class();
      tfc2.put("name", cad.getFileClassName());
      tfc2.put("ouid@package", getPackageOuid());
      tfc2.put("is.leaf", new Boolean(false));
      tfc2.put("title", cad.getFileClassName());
      tfc2.put("is.filecontrol", Boolean.valueOf(false));
      tfc2.put("array$ouid.superclass", getSuperCADFileClass());
      tfc2.put("is.abstract", Boolean.TRUE);
      // fileClassOuid is assigned before the fields and groups are added; those calls use
      // getCADFileClass and would otherwise recurse.
      fileClassOuid = dos.createClass(tfc2);
      createField4CADFile();
      createFieldGroup4CADFile();
    }
    return fileClassOuid;
  }
  
  /**
   * Must run after createField4CADFile, because both groups find their fields by name and a field
   * not yet created would be left out.
   */
  protected void createFieldGroup4CADFile() throws Exception {
    createFieldGroupInformation();
    createFieldGroupRemarks();
  }
  
  /**
   * Marked mandatory; its field list comes from getField4Information in that method's lookup
   * order.
   */
  protected void createFieldGroupInformation() throws Exception {
    DOSChangeable dosc = getDOSChangeable4FieldGroup();
    dosc.put("name", "Information");
    dosc.put("ouid@class", getCADFileClass());
    dosc.put("is.mandatory", new Boolean(true));
    dosc.put("title", "Information");
    dosc.put("array$ouid@field", getField4Information());
    dos.createFieldGroup(dosc);
  }
  
  /**
   * Holds only the remarks field created by createFieldRemarks; the list is empty if the lookup
   * finds nothing.
   */
  protected void createFieldGroupRemarks() throws Exception {
    DOSChangeable cadFileClass = dos.getClass(this.getCADFileClass());
    String classOuid = (String)cadFileClass.get("ouid");
    ArrayList fieldList = new ArrayList();
    DOSChangeable field = dos.getFieldWithName(classOuid, "remarks");
    if (field != null) {
      fieldList.add(field.get("ouid"));
    }
    
    DOSChangeable dosc = getDOSChangeable4FieldGroup();
    dosc.put("name", "Remarks");
    dosc.put("ouid@class", getCADFileClass());
    dosc.put("title", "Remarks");
    dosc.put("array$ouid@field", fieldList);
    dos.createFieldGroup(dosc);
  }
  
  
  /**
   * Default field-group request: index 1, not mandatory, visible, with no fields or actions until
   * the caller sets them.
   */
  protected DOSChangeable getDOSChangeable4FieldGroup() {
    DOSChangeable fc2 = new DOSChangeable();
    fc2.put("ouid", "");
    fc2.put("name", "");
    fc2.put("description", "");
    fc2.put("ouid@class", "");
    fc2.put("index", new Integer(1));
    fc2.put("is.mandatory", Boolean.valueOf(false));
    fc2.put("title", "");
    fc2.put("tooltip", "");
    fc2.put("is.visible", Boolean.valueOf(true));
    fc2.put("icon", null);
    fc2.put("array$ouid@field", null);
    fc2.put("array$ouid@action", null);
    return fc2;
  }
  
  /**
   * Class defaults are non-root, leaf, versionable, file-controlled and on the default datasource,
   * with an empty superclass list. Callers override leaf, versionable, file control and superclass
   * where needed.
   */
  protected DOSChangeable getDOSChangeable4Class() {
    DOSChangeable fc2 = new DOSChangeable();
    fc2.put("ouid", "");
    fc2.put("name", "");
    fc2.put("description", "");
    fc2.put("ouid@package", "");
    fc2.put("is.root", new Boolean(false));
    fc2.put("is.leaf", new Boolean(true));
    fc2.put("is.versionable", new Boolean(true));
    fc2.put("capacity", null);
    fc2.put("code", "");
    fc2.put("title", "");
    fc2.put("tooltip", "");
    fc2.put("icon", "");
    fc2.put("datasource.id", "default");
    fc2.put("is.xa.object", null);
    fc2.put("is.filecontrol", new Boolean(true));
    fc2.put("array$ouid.superclass", new LinkedList());
    return fc2;
  }
  
  /**
   * Looks up twelve field names on the file class and keeps each found ouid in lookup order. If,
   * for example, drawingType is absent, the list holds the other eleven with no gap.
   */
  protected ArrayList getField4Information() throws Exception {
    DOSChangeable cadFileClass = dos.getClass(this.getCADFileClass());
    String classOuid = (String)cadFileClass.get("ouid");
    ArrayList fieldList = new ArrayList();
    DOSChangeable field = dos.getFieldWithName(classOuid, "md$number");
    if (field != null) {
      fieldList.add(field.get("ouid"));
    }
    
    field = dos.getFieldWithName(classOuid, "vf$version");
    if (field != null) {
      fieldList.add(field.get("ouid"));
    }
    
    field = dos.getFieldWithName(classOuid, "name");
    if (field != null) {
      fieldList.add(field.get("ouid"));
    }
    
    field = dos.getFieldWithName(classOuid, "drawing_number");
    if (field != null) {
      fieldList.add(field.get("ouid"));
    }
    
    field = dos.getFieldWithName(classOuid, "drawingType");
    if (field != null) {
      fieldList.add(field.get("ouid"));
    }
    
    field = dos.getFieldWithName(classOuid, "drawingSource");
    if (field != null) {
      fieldList.add(field.get("ouid"));
    }
    
    field = dos.getFieldWithName(classOuid, "Size");
    if (field != null) {
      fieldList.add(field.get("ouid"));
    }
    
    field = dos.getFieldWithName(classOuid, "Scale");
    if (field != null) {
      fieldList.add(field.get("ouid"));
    }
    
    field = dos.getFieldWithName(classOuid, "md$status");
    if (field != null) {
      fieldList.add(field.get("ouid"));
    }
    
    field = dos.getFieldWithName(classOuid, "md$user");
    if (field != null) {
      fieldList.add(field.get("ouid"));
    }
    
    field = dos.getFieldWithName(classOuid, "md$cdate");
    if (field != null) {
      fieldList.add(field.get("ouid"));
    }
    
    field = dos.getFieldWithName(classOuid, "md$mdate");
    if (field != null) {
      fieldList.add(field.get("ouid"));
    }
    
    return fieldList;
  }
  
  /**
   * Creates Size, Scale and remarks on the file class. Size and Scale take indexes 2 and 3, and
   * remarks takes index 1 because it sits alone in the Remarks group.
   */
  protected void createField4CADFile() throws Exception {
    createFieldSize();
    createFieldScale();
    createFieldRemarks();
  }
  
  /**
   * Uses the same field type as Scale; only the name, index 2 and code DRW_SIZE differ.
   */
  protected void createFieldSize() throws Exception {
    DOSChangeable tfc2 = getDOSChangeable4Field();
    tfc2.put("name", "Size");
    tfc2.put("ouid@class", getCADFileClass());
    tfc2.put("type", new Byte((byte)24));
    tfc2.put("index", new Integer(2));
    tfc2.put("code", "DRW_SIZE");
    tfc2.put("title", "Size");
    dos.createField(tfc2);
  }
  
  protected void createFieldScale() throws Exception {
    DOSChangeable tfc2 = getDOSChangeable4Field();
    tfc2.put("name", "Scale");
    tfc2.put("ouid@class", getCADFileClass());
    tfc2.put("type", new Byte((byte)24));
    tfc2.put("index", new Integer(3));
    tfc2.put("code", "DRW_SCALE");
    tfc2.put("title", "Scale");
    dos.createField(tfc2);
  }
  
  /**
   * Remarks is sized 450 by 250 in column 0, with its title hidden, which gives the field the
   * group's whole area.
   */
  protected void createFieldRemarks() throws Exception {
    DOSChangeable tfc2 = getDOSChangeable4Field();
    tfc2.put("name", "remarks");
    tfc2.put("ouid@class", getCADFileClass());
    tfc2.put("type", new Byte((byte)13));
    tfc2.put("index", new Integer(1));
    tfc2.put("code", "REMARKS");
    tfc2.put("title", "Remarks");
    tfc2.put("width", new Integer(450));
    tfc2.put("height", new Integer(250));
    tfc2.put("column", new Integer(0));
    tfc2.put("title.width", new Integer(1));
    tfc2.put("is.title.visible", Boolean.valueOf(false));
    dos.createField(tfc2);
  }
  
  
  /**
   * Default field request with every key present: index 0, column 0, not mandatory, visible, title
   * shown, and other settings null.
   */
  protected DOSChangeable getDOSChangeable4Field() {
    DOSChangeable tfc2 = new DOSChangeable();
    tfc2.put("ouid", "");
    tfc2.put("name", "");
    tfc2.put("description", "");
    tfc2.put("ouid@class", "");
    tfc2.put("type", null);
    tfc2.put("type.ouid@class", null);
    tfc2.put("multiplicity.from", null);
    tfc2.put("multiplicity.to", null);
    tfc2.put("changeable", null);
    tfc2.put("scope", null);
    tfc2.put("initial.value", null);
    tfc2.put("index", new Integer(0));
    tfc2.put("code", "");
    tfc2.put("is.mandatory", Boolean.valueOf(false));
    tfc2.put("is.visible", Boolean.valueOf(true));
    tfc2.put("size", null);
    tfc2.put("title", "");
    tfc2.put("tooltip", null);
    tfc2.put("width", null);
    tfc2.put("height", null);
    tfc2.put("column", new Integer(0));
    tfc2.put("title.width", null);
    tfc2.put("is.title.visible", Boolean.valueOf(true));
    tfc2.put("icon", null);
    return tfc2;
  }
  
  /**
   * Returns null until createPackage has run.
   */
  protected String getPackageOuid() {
    return packageOuid;
  }
  
  /**
   * only for CAD file class 
   */
  protected LinkedList getSuperCADFileClass() throws Exception {
    // Caches the list only after FCADFile is found; while it is missing, each call searches again
    // and returns null.
    if (this.superCADFile == null) {
      DOSChangeable fCADFile = getFCADFile();
      if (fCADFile != null) {
        this.superCADFile = new LinkedList();
        superCADFile.add(fCADFile.get("ouid"));
      }
    }
    return superCADFile;
  }
  
  /**
   * only for PS class
   */
  protected LinkedList getSuperFStructureClass() throws Exception {
    // Builds a new list on each call; returns null when the Foundation package or FStructure is
    // not found.
    LinkedList superClass = null;
    DOSChangeable fStructure = getFStructure();
    if (fStructure != null) {
      superClass = new LinkedList();
      superClass.add(fStructure.get("ouid"));
    }
    return superClass;
  }
  
  /**
   * only for model data classes
   */
  protected LinkedList getSuperClass() throws Exception {
    // Builds a new single-item list with the file class ouid on each call, creating the file class
    // first if it does not exist yet.
    LinkedList superClass = new LinkedList();
    superClass.add(getCADFileClass());
    return superClass;
  }
  
  /**
   * Searches for the FCADFile class inside the Foundation package; returns null without searching
   * for the class when that package is not found.
   */
  protected DOSChangeable getFCADFile() throws Exception {
    DOSChangeable dosc = null;
    DOSChangeable pkg = dos.getPackageWithName("Foundation");
    if (pkg != null) {
      String pkgOuid = (String)pkg.get("ouid");
      dosc = dos.getClassWithName(pkgOuid, "FCADFile");
    }
    return dosc;
  }
  
  /**
   * Same two-step lookup as getFCADFile, but for the FStructure class, which
   * getSuperFStructureClass uses as the PS class's superclass.
   */
  protected DOSChangeable getFStructure() throws Exception {
    DOSChangeable dosc = null;
    DOSChangeable pkg = dos.getPackageWithName("Foundation");
    if (pkg != null) {
      String pkgOuid = (String)pkg.get("ouid");
      dosc = dos.getClassWithName(pkgOuid, "FStructure");
    }
    return dosc;
  }
  
  
}
