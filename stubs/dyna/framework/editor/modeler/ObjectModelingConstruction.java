/*
 * Stand-in for the PDM platform's object modeler (the platform is not available here): it builds
 * the data model of the CAD integration, as the modeler does when the CAD packages are installed.
 */
package dyna.framework.editor.modeler;

import dyna.CADIntegration.generateAdater.AutoCADPackage;
import dyna.CADIntegration.generateAdater.CADPackage;
import dyna.CADIntegration.generateAdater.CATIAv4Package;
import dyna.CADIntegration.generateAdater.CATIAv5Package;
import dyna.CADIntegration.generateAdater.IDEASPackage;
import dyna.CADIntegration.generateAdater.InventorPackage;
import dyna.CADIntegration.generateAdater.PowerPCBPackage;
import dyna.CADIntegration.generateAdater.ProEPackage;
import dyna.CADIntegration.generateAdater.SolidEdgePackage;
import dyna.CADIntegration.generateAdater.SolidWorksPackage;
import dyna.CADIntegration.generateAdater.UGPackage;
import dyna.framework.client.DynaMOAD;
import dyna.framework.service.DFW;
import dyna.framework.service.DOS;
import dyna.framework.service.dos.DOSChangeable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class ObjectModelingConstruction {
	/** The framework service through which the builders reach the object store. */
	public static DFW dfw = null;

	private static final String[] SIZES = { "A0", "A1", "A2", "A3", "A4" };
	private static final String[] SCALES = { "1:1", "1:2", "1:5", "1:10", "2:1" };

	/**
	 * Creates the base package Foundation (classes FCADFile and FStructure, the fields that the
	 * builders look up on FCADFile) and the codes DRW_SIZE and DRW_SCALE, then runs the builder of
	 * each CAD package. The store updates what exists already, so a second run adds nothing. Every
	 * builder runs even when one fails; the failures are reported at the end. Then the BOM import's
	 * parts catalog.
	 */
	public static void buildCADModels() throws Exception {
		if (dfw == null)
			dfw = DynaMOAD.dfw;
		if (dfw == null)
			throw new Exception("No framework service (DynaMOAD.dfw) to build the CAD models with.");
		DOS dos = (DOS) dfw.getServiceInstance("DF30DOS1");
		if (dos == null)
			throw new Exception("No object store (DF30DOS1) to build the CAD models in.");

		buildFoundation(dos);
		buildCode(dos, "DRW_SIZE", "Drawing size", SIZES);
		buildCode(dos, "DRW_SCALE", "Drawing scale", SCALES);
		buildEC(dos);

		ObjectModelingDefinition definition = new ObjectModelingDefinition();
		CADPackage[] builders = { new AutoCADPackage(definition), new CATIAv4Package(definition), new CATIAv5Package(definition),
				new IDEASPackage(definition), new InventorPackage(definition), new PowerPCBPackage(definition),
				new ProEPackage(definition), new SolidEdgePackage(definition), new SolidWorksPackage(definition),
				new UGPackage(definition) };
		StringBuffer failures = new StringBuffer();
		for (int i = 0; i < builders.length; i++) {
			try {
				builders[i].createCADPackage();
			} catch (Exception e) {
				e.printStackTrace(System.out);
				failures.append(" ").append(builders[i].getClass().getName()).append(": ").append(e);
			}
		}
		if (failures.length() > 0)
			throw new Exception("Building CAD packages failed:" + failures);
		buildCatalog(dos);
	}

	/** The ouids of the catalog class and of the fields that the BOM import's rules in conf/schema.sql name. */
	public static final String CATALOG_CLASS = "catalog.component";
	public static final String CATALOG_NUMBER = "catalog.component.number";
	public static final String CATALOG_NAME = "catalog.component.name";

	/**
	 * The parts catalog that conf/cdms.xml bom/catalog names (package Catalog, class Component, with
	 * fixed ouids), the link class Component Usage (Quantity, RefDes: bom/association) and the
	 * composition from bom/part's class PowerPCB File to Component.
	 */
	private static void buildCatalog(DOS dos) throws Exception {
		DOSChangeable pkg = new DOSChangeable();
		pkg.put("name", "Catalog");
		pkg.put("description", "Catalog parts");
		String packageOuid = dos.createPackage(pkg);

		DOSChangeable def = getClassDef(packageOuid, "Component", true);
		def.put("ouid", CATALOG_CLASS);
		def.put("is.abstract", Boolean.FALSE);
		def.put("is.leaf", Boolean.TRUE);
		def.put("is.filecontrol", Boolean.FALSE);
		String component = dos.createClass(def);
		field(dos, CATALOG_NUMBER, component, "md$number", "Number", 13, 1, null);
		field(dos, CATALOG_NAME, component, "name", "Name", 13, 2, null);
		field(dos, null, component, "vf$version", "Version", 13, 3, new Byte((byte) 4));
		field(dos, null, component, "md$status", "Status", 13, 4, new Byte((byte) 4));

		def = getClassDef(packageOuid, "Component Usage", false);
		def.put("is.abstract", Boolean.FALSE);
		def.put("is.leaf", Boolean.TRUE);
		LinkedList supers = new LinkedList();
		supers.add(dos.getClassWithName((String) dos.getPackageWithName("Foundation").get("ouid"), "FStructure").get("ouid"));
		def.put("array$ouid.superclass", supers);
		String usage = dos.createClass(def);
		field(dos, null, usage, "Quantity", "Quantity", 6, 1, null);
		field(dos, null, usage, "RefDes", "Reference", 13, 2, null);

		DOSChangeable asso = new DOSChangeable();
		asso.put("name", "PCB Components");
		asso.put("type", new Byte((byte) 3));
		asso.put("description", "Parts of a board");
		asso.put("ouid@class", usage);
		asso.put("end1.ouid@class", dos.getClassWithName((String) dos.getPackageWithName("Package for PowerPCB").get("ouid"), "PowerPCB File").get("ouid"));
		asso.put("end1.name", "PowerPCB File");
		asso.put("end2.ouid@class", component);
		asso.put("end2.name", "Component");
		dos.createAssociation(asso);
	}

	private static void buildFoundation(DOS dos) throws Exception {
		DOSChangeable pkg = new DOSChangeable();
		pkg.put("name", "Foundation");
		pkg.put("description", "Base classes of the data model");
		String packageOuid = dos.createPackage(pkg);

		String fileClass = dos.createClass(getClassDef(packageOuid, "FCADFile", true));
		field(dos, fileClass, "md$number", "Number", 13, 1, null);
		field(dos, fileClass, "vf$version", "Version", 13, 2, new Byte((byte) 4));
		field(dos, fileClass, "name", "Name", 13, 3, null);
		field(dos, fileClass, "md$description", "Description", 13, 4, null);
		field(dos, fileClass, "drawing_number", "Drawing Number", 13, 5, null);
		field(dos, fileClass, "drawingType", "Drawing Type", 13, 6, null);
		field(dos, fileClass, "drawingSource", "Drawing Source", 13, 7, null);
		field(dos, fileClass, "md$status", "Status", 13, 8, new Byte((byte) 4));
		field(dos, fileClass, "md$user", "User", 13, 9, new Byte((byte) 4));
		field(dos, fileClass, "md$cdate", "Created", 21, 10, new Byte((byte) 4));
		field(dos, fileClass, "md$mdate", "Modified", 21, 11, new Byte((byte) 4));
		field(dos, fileClass, "md$sequence", "Sequence", 6, 12, null);

		dos.createClass(getClassDef(packageOuid, "FStructure", false));
	}

	/**
	 * An abstract root class; file classes are versionable and file controlled, structure classes
	 * are neither.
	 */
	private static DOSChangeable getClassDef(String packageOuid, String name, boolean fileClass) {
		DOSChangeable def = new DOSChangeable();
		def.put("name", name);
		def.put("title", name);
		def.put("description", "");
		def.put("ouid@package", packageOuid);
		def.put("code", name.toUpperCase());
		def.put("is.root", Boolean.TRUE);
		def.put("is.leaf", Boolean.FALSE);
		def.put("is.abstract", Boolean.TRUE);
		def.put("is.versionable", Boolean.valueOf(fileClass));
		def.put("is.filecontrol", Boolean.valueOf(fileClass));
		def.put("datasource.id", "default");
		def.put("array$ouid.superclass", new LinkedList());
		return def;
	}

	/**
	 * A visible field with the keys the CAD builders give their own fields. changeable 4 makes it
	 * read-only.
	 */
	private static void field(DOS dos, String classOuid, String name, String title, int type, int index, Byte changeable) throws Exception {
		field(dos, null, classOuid, name, title, type, index, changeable);
	}

	private static void field(DOS dos, String ouid, String classOuid, String name, String title, int type, int index, Byte changeable) throws Exception {
		DOSChangeable def = new DOSChangeable();
		def.put("ouid", ouid);
		def.put("name", name);
		def.put("title", title);
		def.put("description", "");
		def.put("ouid@class", classOuid);
		def.put("type", new Byte((byte) type));
		def.put("type.ouid@class", null);
		def.put("multiplicity.from", null);
		def.put("multiplicity.to", null);
		def.put("changeable", changeable);
		def.put("scope", null);
		def.put("initial.value", null);
		def.put("index", new Integer(index));
		def.put("code", name.toUpperCase());
		def.put("is.mandatory", Boolean.valueOf(name.equals("name")));
		def.put("is.visible", Boolean.TRUE);
		def.put("size", null);
		def.put("tooltip", null);
		def.put("width", null);
		def.put("height", null);
		def.put("column", new Integer(0));
		def.put("title.width", null);
		def.put("is.title.visible", Boolean.TRUE);
		def.put("icon", null);
		dos.createField(def);
	}

	/**
	 * A combo-box code (visual.type 2) with one item per value; the value is the item's name and id.
	 */
	private static void buildCode(DOS dos, String name, String description, String[] values) throws Exception {
		DOSChangeable code = new DOSChangeable();
		code.put("name", name);
		code.put("description", description);
		code.put("visual.type", new Integer(2));
		String codeOuid = dos.createCode(code);
		for (int i = 0; i < values.length; i++) {
			DOSChangeable item = new DOSChangeable();
			item.put("ouid@code", codeOuid);
			item.put("name", values[i]);
			item.put("codeitemid", values[i]);
			item.put("description", "");
			dos.createCodeItem(item);
		}
	}

	/** The ouid of the EC class, as conf/keyInConfig.xml names it (keyintype ECO). */
	public static final String EC_CLASS = "change.ec";

	/**
	 * The engineering change: package Change, class EC (fixed ouid) and the association EC2Model
	 * (conf/keyInConfig.xml EC2ModelLinkName) from the CAD models (FCADFile) to the EC.
	 */
	private static void buildEC(DOS dos) throws Exception {
		DOSChangeable pkg = new DOSChangeable();
		pkg.put("name", "Change");
		pkg.put("description", "Engineering changes");
		String packageOuid = dos.createPackage(pkg);

		DOSChangeable def = getClassDef(packageOuid, "EC", false);
		def.put("ouid", EC_CLASS);
		def.put("is.abstract", Boolean.FALSE);
		def.put("is.leaf", Boolean.TRUE);
		String ec = dos.createClass(def);
		field(dos, ec, "md$number", "EC Number", 13, 1, null);
		field(dos, ec, "name", "Title", 13, 2, null);
		field(dos, ec, "md$description", "Description", 13, 3, null);
		field(dos, ec, "md$status", "Status", 13, 4, new Byte((byte) 4));
		field(dos, ec, "md$user", "User", 13, 5, new Byte((byte) 4));
		field(dos, ec, "md$cdate", "Created", 21, 6, new Byte((byte) 4));
		group(dos, ec, "Information", true);

		// The EC's model list shows the default fields of FCADFile, which are those of a group; this
		// one is not shown as a tab.
		String fileClass = (String) dos.getClassWithName((String) dos.getPackageWithName("Foundation").get("ouid"), "FCADFile").get("ouid");
		group(dos, fileClass, "Model", false);

		DOSChangeable asso = new DOSChangeable();
		asso.put("name", "EC2Model");
		asso.put("type", new Byte((byte) 1));
		asso.put("description", "Models changed by the EC");
		asso.put("end1.ouid@class", fileClass);
		asso.put("end1.name", "FCADFile");
		asso.put("end2.ouid@class", ec);
		asso.put("end2.name", "EC");
		dos.createAssociation(asso);
	}

	/** A field group of every field of the class. */
	private static void group(DOS dos, String classOuid, String name, boolean visible) throws Exception {
		ArrayList fields = new ArrayList();
		for (Iterator i = dos.listFieldInClass(classOuid).iterator(); i.hasNext();)
			fields.add(((DOSChangeable) i.next()).get("ouid"));
		DOSChangeable group = new DOSChangeable();
		group.put("name", name);
		group.put("title", name);
		group.put("ouid@class", classOuid);
		group.put("index", new Integer(1));
		group.put("is.visible", Boolean.valueOf(visible));
		group.put("array$ouid@field", fields);
		dos.createFieldGroup(group);
	}
}
