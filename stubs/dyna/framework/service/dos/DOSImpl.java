/*
 * Stand-in for the PDM platform's object store (DOS) (the platform is not available here).
 * Everything is kept in memory: the meta model (packages, classes with superclasses, fields, field
 * groups, codes and code items, actions, associations, models), the objects, the links between
 * them and the records of the files attached to them. The bytes of the files are in the vault of
 * the DSS stand-in; the server paths given out here are relative to that vault.
 */
package dyna.framework.service.dos;

import dyna.CADIntegration.CADConstant;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.DOS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ouids are unique numeric strings, shared by every kind of entry. Definitions (package, class,
 * field, ...) are looked up with null for an unknown ouid or name; objects, links and files throw
 * IIPRequestException instead. Every DOSChangeable handed out is a fresh copy.
 */
public class DOSImpl implements DOS {
	private static final String WIP_VERSION = "wip";
	private static final String WIP_STATUS = "WIP";

	/** md$cdate and md$mdate, as the date-time fields store them. */
	private SimpleDateFormat dateTime = new SimpleDateFormat("yyyyMMddHHmmss");
	/** Check-out and check-in dates of files: sortable strings, each one later than the last. */
	private SimpleDateFormat fileDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	private static final String[] FILE_KEYS = { "ouid", "md$ouid", "md$path", "md$filetype.id", "md$filetype.description",
			"md$description", "md$version", "md$index", "md$user.id", "md$user.name", "md$checkedout.date", "md$checkedin.date" };

	/**
	 * Ouids count on from the start time, so the rows that the module's tables keep from an earlier
	 * run (key-in lists, rename mappings, BOM history) never name an object of this run.
	 */
	private long lastOuid = System.currentTimeMillis();
	private long lastFileDate = 0;

	private LinkedHashMap packages = new LinkedHashMap();
	private LinkedHashMap classes = new LinkedHashMap();
	private LinkedHashMap fields = new LinkedHashMap();
	private LinkedHashMap fieldGroups = new LinkedHashMap();
	private LinkedHashMap codes = new LinkedHashMap();
	private LinkedHashMap codeItems = new LinkedHashMap();
	private LinkedHashMap actions = new LinkedHashMap();
	private LinkedHashMap associations = new LinkedHashMap();
	private LinkedHashMap models = new LinkedHashMap();
	/** model ouid -> ArrayList of the ouids of the classes in the model */
	private HashMap modelClasses = new HashMap();
	private String workingModel = null;

	/** object ouid -> HashMap of its values (field name -> value) */
	private LinkedHashMap objects = new LinkedHashMap();
	/** object ouid -> class ouid */
	private HashMap objectClasses = new HashMap();
	/** Link entries in the order they were made. */
	private ArrayList links = new ArrayList();
	/** object ouid -> ArrayList of file records (HashMap) */
	private HashMap files = new HashMap();
	/** server path -> the check-out state before the current check-out (for cancel) */
	private HashMap beforeCheckout = new HashMap();

	public DOSImpl() {
		HashMap model = new HashMap();
		String ouid = newOuid();
		model.put("ouid", ouid);
		model.put("name", "Model");
		model.put("description", "Working model");
		models.put(ouid, model);
		modelClasses.put(ouid, new ArrayList());
		workingModel = ouid;
	}

	// ------------------------------------------------------------------ meta model: creation

	/**
	 * A package with the same name is updated and keeps its ouid.
	 */
	public synchronized String createPackage(DOSChangeable packageDef) throws IIPRequestException {
		String name = requiredString(packageDef, "name");
		HashMap def = findByName(packages, null, null, name);
		return store(packages, def, packageDef);
	}

	/**
	 * Needs name and ouid@package; the superclasses are the ouids in array$ouid.superclass. A class
	 * with the same name in the package is updated and keeps its ouid. The class joins the working
	 * model.
	 */
	public synchronized String createClass(DOSChangeable classDef) throws IIPRequestException {
		String name = requiredString(classDef, "name");
		String packageOuid = requiredString(classDef, "ouid@package");
		if (!packages.containsKey(packageOuid))
			throw new IIPRequestException("Package not exists: " + packageOuid);
		ArrayList superClasses = new ArrayList();
		List given = (List) classDef.get("array$ouid.superclass");
		for (int i = 0; given != null && i < given.size(); i++) {
			Object superOuid = given.get(i);
			if (superOuid == null || superOuid.equals(""))
				continue;
			if (!classes.containsKey(superOuid))
				throw new IIPRequestException("Superclass not exists: " + superOuid);
			superClasses.add(superOuid);
		}
		HashMap def = findByName(classes, "ouid@package", packageOuid, name);
		String ouid = store(classes, def, classDef);
		if (superClasses.contains(ouid))
			superClasses.remove(ouid);
		((HashMap) classes.get(ouid)).put("array$ouid.superclass", superClasses);
		ArrayList inModel = (ArrayList) modelClasses.get(workingModel);
		if (!inModel.contains(ouid))
			inModel.add(ouid);
		return ouid;
	}

	/**
	 * Needs name and ouid@class. A code field (type 24 or 25) without type.ouid@class gets the code
	 * whose name is the field's code. A field with the same name in the class is updated.
	 */
	public synchronized void createField(DOSChangeable fieldDef) throws IIPRequestException {
		String name = requiredString(fieldDef, "name");
		String classOuid = requiredClass(fieldDef, "ouid@class");
		HashMap def = findByName(fields, "ouid@class", classOuid, name);
		String ouid = store(fields, def, fieldDef);
		HashMap field = (HashMap) fields.get(ouid);
		int type = typeOf(field);
		if ((type == 24 || type == 25) && isEmpty(field.get("type.ouid@class")) && !isEmpty(field.get("code"))) {
			HashMap code = findByName(codes, null, null, (String) field.get("code"));
			if (code != null)
				field.put("type.ouid@class", code.get("ouid"));
		}
	}

	/**
	 * Needs name and ouid@class; array$ouid@field lists the field ouids in their order. Without a
	 * location the group is placed in the center (2). A group with the same name in the class is
	 * updated.
	 */
	public synchronized void createFieldGroup(DOSChangeable fieldGroupDef) throws IIPRequestException {
		String name = requiredString(fieldGroupDef, "name");
		String classOuid = requiredClass(fieldGroupDef, "ouid@class");
		HashMap def = findByName(fieldGroups, "ouid@class", classOuid, name);
		String ouid = store(fieldGroups, def, fieldGroupDef);
		HashMap group = (HashMap) fieldGroups.get(ouid);
		if (group.get("location") == null)
			group.put("location", new Integer(2));
	}

	/**
	 * Needs name and both end classes (end1.ouid@class, end2.ouid@class). The same name between the
	 * same classes is updated.
	 */
	public synchronized void createAssociation(DOSChangeable associationDef) throws IIPRequestException {
		String name = requiredString(associationDef, "name");
		String end1 = requiredClass(associationDef, "end1.ouid@class");
		String end2 = requiredClass(associationDef, "end2.ouid@class");
		Object linkClass = associationDef.get("ouid@class");
		if (!isEmpty(linkClass) && !classes.containsKey(linkClass))
			throw new IIPRequestException("Class not exists: " + linkClass);
		HashMap def = null;
		for (Iterator i = associations.values().iterator(); def == null && i.hasNext();) {
			HashMap asso = (HashMap) i.next();
			if (name.equals(asso.get("name")) && end1.equals(asso.get("end1.ouid@class")) && end2.equals(asso.get("end2.ouid@class")))
				def = asso;
		}
		store(associations, def, associationDef);
	}

	/**
	 * Needs name; visual.type (Integer) is 1 for a text field, 2 for a combo box. A code with the same
	 * name is updated.
	 */
	public synchronized String createCode(DOSChangeable codeDef) throws IIPRequestException {
		String name = requiredString(codeDef, "name");
		HashMap def = findByName(codes, null, null, name);
		return store(codes, def, codeDef);
	}

	/**
	 * Needs ouid@code and name; codeitemid and description are shown with it. An item with the same
	 * name in the code is updated.
	 */
	public synchronized String createCodeItem(DOSChangeable codeItemDef) throws IIPRequestException {
		String name = requiredString(codeItemDef, "name");
		String codeOuid = requiredString(codeItemDef, "ouid@code");
		if (!codes.containsKey(codeOuid))
			throw new IIPRequestException("Code not exists: " + codeOuid);
		HashMap def = findByName(codeItems, "ouid@code", codeOuid, name);
		return store(codeItems, def, codeItemDef);
	}

	// ------------------------------------------------------------------ meta model: reading

	public synchronized DOSChangeable getPackageWithName(String packageName) throws IIPRequestException {
		return copy(findByName(packages, null, null, packageName));
	}

	public synchronized DOSChangeable getClass(String classOuid) throws IIPRequestException {
		return copy(definition(classes, classOuid));
	}

	public synchronized DOSChangeable getClassWithName(String packageOuid, String className) throws IIPRequestException {
		return copy(findByName(classes, "ouid@package", packageOuid, className));
	}

	public synchronized String getClassOuid(String objectOuid) throws IIPRequestException {
		values(objectOuid);
		return (String) objectClasses.get(objectOuid);
	}

	/**
	 * Every superclass, the direct ones first.
	 */
	public synchronized ArrayList listAllSuperClassOuid(String classOuid) throws IIPRequestException {
		ArrayList result = new ArrayList();
		ArrayList queue = new ArrayList(superClasses(classOuid));
		while (!queue.isEmpty()) {
			String superOuid = (String) queue.remove(0);
			if (result.contains(superOuid) || superOuid.equals(classOuid))
				continue;
			result.add(superOuid);
			queue.addAll(superClasses(superOuid));
		}
		return result;
	}

	public synchronized DOSChangeable getField(String fieldOuid) throws IIPRequestException {
		return copy(definition(fields, fieldOuid));
	}

	/**
	 * Looks in the class and its superclasses.
	 */
	public synchronized DOSChangeable getFieldWithName(String classOuid, String fieldName) throws IIPRequestException {
		ArrayList list = definitionsOfClass(fields, classOuid);
		for (int i = 0; i < list.size(); i++) {
			HashMap field = (HashMap) list.get(i);
			if (fieldName != null && fieldName.equals(field.get("name")))
				return copy(field);
		}
		return null;
	}

	/**
	 * The inherited fields first (from the topmost superclass down), then the class's own.
	 */
	public synchronized ArrayList listFieldInClass(String classOuid) throws IIPRequestException {
		return copies(definitionsOfClass(fields, classOuid));
	}

	/**
	 * The inherited field groups first, then the class's own.
	 */
	public synchronized ArrayList listFieldGroupInClass(String classOuid) throws IIPRequestException {
		return copies(definitionsOfClass(fieldGroups, classOuid));
	}

	/**
	 * The fields that the group's class inherits from its superclasses, each with "used" telling
	 * whether the group shows it; null when the class inherits no field.
	 */
	public synchronized ArrayList listInheritedFieldInFieldGroup(String fieldGroupOuid) throws IIPRequestException {
		HashMap group = definition(fieldGroups, fieldGroupOuid);
		if (group == null)
			return null;
		String classOuid = (String) group.get("ouid@class");
		List used = (List) group.get("array$ouid@field");
		ArrayList result = new ArrayList();
		ArrayList list = definitionsOfClass(fields, classOuid);
		for (int i = 0; i < list.size(); i++) {
			HashMap field = (HashMap) list.get(i);
			if (classOuid.equals(field.get("ouid@class")))
				continue;
			DOSChangeable inherited = copy(field);
			inherited.put("used", Boolean.valueOf(used != null && used.contains(field.get("ouid"))));
			result.add(inherited);
		}
		return result.isEmpty() ? null : result;
	}

	public synchronized DOSChangeable getCode(String codeOuid) throws IIPRequestException {
		return copy(definition(codes, codeOuid));
	}

	public synchronized DOSChangeable getCodeItem(String codeItemOuid) throws IIPRequestException {
		return copy(definition(codeItems, codeItemOuid));
	}

	public synchronized DOSChangeable getCodeItemWithName(String codeOuid, String itemName) throws IIPRequestException {
		return copy(findByName(codeItems, "ouid@code", codeOuid, itemName));
	}

	/**
	 * The items of the code in the order they were made.
	 */
	public synchronized ArrayList listCodeItem(String codeOuid) throws IIPRequestException {
		ArrayList result = new ArrayList();
		for (Iterator i = codeItems.values().iterator(); i.hasNext();) {
			HashMap item = (HashMap) i.next();
			if (codeOuid != null && codeOuid.equals(item.get("ouid@code")))
				result.add(copy(item));
		}
		return result;
	}

	/**
	 * True for a code reference field (type 25) whose code is shown as a combo box (visual.type 2).
	 */
	public synchronized boolean isComboBoxMatrixCode(String fieldOuid) throws IIPRequestException {
		HashMap field = definition(fields, fieldOuid);
		if (field == null || typeOf(field) != 25)
			return false;
		HashMap code = definition(codes, (String) field.get("type.ouid@class"));
		return code != null && code.get("visual.type") != null && ((Integer) code.get("visual.type")).intValue() == 2;
	}

	/**
	 * The code that a selection table gives the field for the values of the other fields. No member
	 * of this store defines selection tables, so there is none to look up.
	 */
	public synchronized String lookupCodeFromSelectionTable(String fieldOuid, String codeOuid, DOSChangeable values) throws IIPRequestException {
		return null;
	}

	/**
	 * The initial code item that a selection table gives the field; see
	 * lookupCodeFromSelectionTable.
	 */
	public synchronized String lookupInitialCodeFromSelectionTable(String fieldOuid, DOSChangeable values) throws IIPRequestException {
		return null;
	}

	public synchronized DOSChangeable getAction(String actionOuid) throws IIPRequestException {
		return copy(definition(actions, actionOuid));
	}

	/**
	 * Associations that have the class or one of its superclasses at end1 (direction TRUE), at end2
	 * (FALSE) or at either end (null), keyed by association ouid. "composition" takes those of type 3,
	 * any other type name takes all. Null when none.
	 */
	public synchronized HashMap listEffectiveAssociation(String classOuid, Boolean direction, String associationType) throws IIPRequestException {
		ArrayList kinds = listAllSuperClassOuid(classOuid);
		kinds.add(0, classOuid);
		HashMap result = new HashMap();
		for (Iterator i = associations.values().iterator(); i.hasNext();) {
			HashMap asso = (HashMap) i.next();
			if ("composition".equals(associationType) && typeOf(asso) != 3)
				continue;
			boolean atEnd1 = kinds.contains(asso.get("end1.ouid@class"));
			boolean atEnd2 = kinds.contains(asso.get("end2.ouid@class"));
			if (direction == null ? (atEnd1 || atEnd2) : (direction.booleanValue() ? atEnd1 : atEnd2))
				result.put(asso.get("ouid"), copy(asso));
		}
		return result.isEmpty() ? null : result;
	}

	/**
	 * The script name set for the event on the class or, failing that, on a superclass: the class
	 * definition key "event." + eventName. Null when none is set.
	 */
	public synchronized String getEventName(String classOuid, String eventName) throws IIPRequestException {
		ArrayList kinds = listAllSuperClassOuid(classOuid);
		kinds.add(0, classOuid);
		for (int i = 0; i < kinds.size(); i++) {
			HashMap def = definition(classes, (String) kinds.get(i));
			Object script = def == null ? null : def.get("event." + eventName);
			if (!isEmpty(script))
				return (String) script;
		}
		return null;
	}

	public synchronized ArrayList listModel() throws IIPRequestException {
		return copies(new ArrayList(models.values()));
	}

	/**
	 * The direct subclasses of the class that belong to the model.
	 */
	public synchronized ArrayList listSubClassInModel(String modelOuid, String classOuid) throws IIPRequestException {
		ArrayList inModel = (ArrayList) modelClasses.get(modelOuid);
		if (inModel == null)
			throw new IIPRequestException("Model not exists: " + modelOuid);
		ArrayList result = new ArrayList();
		for (int i = 0; i < inModel.size(); i++) {
			String ouid = (String) inModel.get(i);
			if (superClasses(ouid).contains(classOuid))
				result.add(copy(definition(classes, ouid)));
		}
		return result;
	}

	public synchronized String getWorkingModel() throws IIPRequestException {
		return workingModel;
	}

	public synchronized void setWorkingModel(String modelOuid) throws IIPRequestException {
		if (!models.containsKey(modelOuid))
			throw new IIPRequestException("Model not exists: " + modelOuid);
		workingModel = modelOuid;
	}

	// ------------------------------------------------------------------ objects

	/**
	 * Stores a new object of the changeable's class. A versionable class starts at vf$version wip;
	 * every object starts with md$status WIP, md$user (the signed-in user unless given) and the
	 * creation time in md$cdate and md$mdate.
	 */
	public synchronized String add(DOSChangeable object) throws IIPRequestException {
		String classOuid = object.getClassOuid();
		HashMap def = definition(classes, classOuid);
		if (def == null)
			throw new IIPRequestException("Class not exists: " + classOuid);
		if (Boolean.TRUE.equals(def.get("is.abstract")))
			throw new IIPRequestException("Class is abstract: " + def.get("name"));
		return addObject(classOuid, object);
	}

	/**
	 * A copy of the object's values with ouid and, for each code field, name@&lt;field&gt; holding the
	 * name of the chosen code item. Every value is an original value, so isChanged() reports only
	 * later edits.
	 */
	public synchronized DOSChangeable get(String ouid) throws IIPRequestException {
		HashMap values = values(ouid);
		String classOuid = (String) objectClasses.get(ouid);
		DOSChangeable result = new DOSChangeable();
		result.setClassOuid(classOuid);
		for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			result.putOriginalValue((String) entry.getKey(), copyValue(entry.getValue()));
		}
		result.putOriginalValue("ouid", ouid);
		ArrayList list = definitionsOfClass(fields, classOuid);
		for (int i = 0; i < list.size(); i++) {
			HashMap field = (HashMap) list.get(i);
			int type = typeOf(field);
			Object value = values.get(field.get("name"));
			if ((type != 24 && type != 25) || value == null)
				continue;
			HashMap item = definition(codeItems, String.valueOf(value));
			result.putOriginalValue("name@" + field.get("name"), item == null ? value : item.get("name"));
		}
		return result;
	}

	/**
	 * Writes the values of the changeable onto the stored object named by its ouid, and the current
	 * time into md$mdate.
	 */
	public synchronized void set(DOSChangeable object) throws IIPRequestException {
		String ouid = (String) object.get("ouid");
		HashMap values = values(ouid);
		putValues(values, object);
		values.put("md$mdate", dateTime.format(new Date()));
	}

	/**
	 * Removes the object, its links (both ways) and its file records. Removing a link object removes
	 * the link.
	 */
	public synchronized void remove(String ouid) throws IIPRequestException {
		values(ouid);
		for (int i = links.size() - 1; i >= 0; i--) {
			DOSLink link = (DOSLink) links.get(i);
			if (ouid.equals(link.from) || ouid.equals(link.to) || ouid.equals(link.ouid)) {
				links.remove(i);
				if (!ouid.equals(link.ouid))
					removeObject(link.ouid);
			}
		}
		removeObject(ouid);
	}

	public synchronized String getStatus(String ouid) throws IIPRequestException {
		return (String) values(ouid).get("md$status");
	}

	public synchronized ArrayList list(String classOuid, HashMap conditions) throws IIPRequestException {
		return list(classOuid, null, conditions);
	}

	/**
	 * Objects of the class and its subclasses that meet every condition. A condition maps a field
	 * ouid to a value (a "*" in it matches any text); version.condition.type "wip" asks for the
	 * working (latest) version of each object, wip or released, and every object here is the only
	 * version of its line, so it keeps them all; search.result.count above 0 limits the rows. Each
	 * row is the ouid followed by the values of the asked fields. Null when nothing is found.
	 */
	public synchronized ArrayList list(String classOuid, ArrayList fieldOuids, HashMap conditions) throws IIPRequestException {
		if (definition(classes, classOuid) == null)
			throw new IIPRequestException("Class not exists: " + classOuid);
		int limit = resultLimit(conditions);
		ArrayList rows = new ArrayList();
		for (Iterator i = objects.entrySet().iterator(); i.hasNext() && (limit <= 0 || rows.size() < limit);) {
			Map.Entry entry = (Map.Entry) i.next();
			String ouid = (String) entry.getKey();
			HashMap values = (HashMap) entry.getValue();
			if (!isKindOf((String) objectClasses.get(ouid), classOuid))
				continue;
			if (!meets(conditions, values, null, null))
				continue;
			ArrayList row = new ArrayList();
			row.add(ouid);
			for (int f = 0; fieldOuids != null && f < fieldOuids.size(); f++)
				row.add(fieldValue((String) fieldOuids.get(f), values, null, null));
			rows.add(row);
		}
		return rows.isEmpty() ? null : rows;
	}

	// ------------------------------------------------------------------ links

	/**
	 * Links from to to through the association between their classes (or superclasses) whose
	 * association class is the changeable's class, when that is set. The other values of the
	 * changeable (e.g. Quantity) are stored on a new link object of the association class.
	 */
	public synchronized void link(String fromOuid, String toOuid, DOSChangeable attributes) throws IIPRequestException {
		String fromClass = (String) objectClasses.get(fromOuid);
		String toClass = (String) objectClasses.get(toOuid);
		values(fromOuid);
		values(toOuid);
		String linkClass = attributes == null ? null : attributes.getClassOuid();
		HashMap asso = null;
		for (Iterator i = associations.values().iterator(); asso == null && i.hasNext();) {
			HashMap candidate = (HashMap) i.next();
			if (isKindOf(fromClass, (String) candidate.get("end1.ouid@class")) && isKindOf(toClass, (String) candidate.get("end2.ouid@class"))
					&& (isEmpty(linkClass) || linkClass.equals(candidate.get("ouid@class"))))
				asso = candidate;
		}
		if (asso == null)
			throw new IIPRequestException("No association from " + className(fromClass) + " to " + className(toClass)
					+ (isEmpty(linkClass) ? "" : " with link class " + className(linkClass)));
		if (isEmpty(linkClass))
			linkClass = (String) asso.get("ouid@class");
		DOSLink link = new DOSLink();
		link.from = fromOuid;
		link.to = toOuid;
		link.association = (String) asso.get("ouid");
		link.ouid = addObject(isEmpty(linkClass) ? null : linkClass, attributes == null ? new DOSChangeable() : attributes);
		links.add(link);
	}

	/**
	 * Removes every link from to to, with its link object.
	 */
	public synchronized void unlink(String fromOuid, String toOuid) throws IIPRequestException {
		for (int i = links.size() - 1; i >= 0; i--) {
			DOSLink link = (DOSLink) links.get(i);
			if (link.from.equals(fromOuid) && link.to.equals(toOuid)) {
				links.remove(i);
				removeObject(link.ouid);
			}
		}
	}

	public synchronized ArrayList listLinkFrom(String ouid, ArrayList fieldOuids) throws IIPRequestException {
		return listLinks(ouid, true, fieldOuids, null);
	}

	/**
	 * One row per link from the object: the child's ouid, the values of the asked fields (a field
	 * of the link class is read from the link, any other from the child), and last the link
	 * object's ouid. The conditions are those of list, plus ouid@association.class. Null when none.
	 */
	public synchronized ArrayList listLinkFrom(String ouid, ArrayList fieldOuids, HashMap conditions) throws IIPRequestException {
		return listLinks(ouid, true, fieldOuids, conditions);
	}

	public synchronized ArrayList listLinkTo(String ouid) throws IIPRequestException {
		return listLinks(ouid, false, null, null);
	}

	public synchronized ArrayList listLinkTo(String ouid, ArrayList fieldOuids) throws IIPRequestException {
		return listLinks(ouid, false, fieldOuids, null);
	}

	/**
	 * Like listLinkFrom, for the links to the object: each row starts with the parent's ouid and
	 * ends with the link object's ouid.
	 */
	public synchronized ArrayList listLinkTo(String ouid, ArrayList fieldOuids, HashMap conditions) throws IIPRequestException {
		return listLinks(ouid, false, fieldOuids, conditions);
	}

	/**
	 * The ouids of the objects that the object links to through a composition (type 3, the model
	 * structure), each once, in link order. Null when none.
	 */
	public synchronized ArrayList listLinkForCADIntegration(String ouid) throws IIPRequestException {
		values(ouid);
		ArrayList result = new ArrayList();
		for (int i = 0; i < links.size(); i++) {
			DOSLink link = (DOSLink) links.get(i);
			HashMap asso = definition(associations, link.association);
			if (link.from.equals(ouid) && asso != null && typeOf(asso) == 3 && !result.contains(link.to))
				result.add(link.to);
		}
		return result.isEmpty() ? null : result;
	}

	// ------------------------------------------------------------------ files

	/**
	 * Records a file of the object: md$filetype.id and the client path (md$des or md$description).
	 * Returns the server path, relative to the vault: "&lt;object ouid&gt;/&lt;file name&gt;", or
	 * "&lt;object ouid&gt;/&lt;index&gt;/&lt;file name&gt;" when the object already has a file of
	 * that name. The new file is checked in, not checked out.
	 */
	public synchronized String attachFile(String objectOuid, HashMap fileInfo) throws IIPRequestException {
		values(objectOuid);
		ArrayList list = (ArrayList) files.get(objectOuid);
		if (list == null) {
			list = new ArrayList();
			files.put(objectOuid, list);
		}
		String clientPath = (String) fileInfo.get("md$des");
		if (isEmpty(clientPath))
			clientPath = (String) fileInfo.get("md$description");
		String fileName = clientPath == null ? "" : clientPath.substring(Math.max(clientPath.lastIndexOf('/'), clientPath.lastIndexOf('\\')) + 1);
		if (fileName.length() == 0)
			fileName = "file";
		int index = 1;
		boolean nameUsed = false;
		for (int i = 0; i < list.size(); i++) {
			HashMap record = (HashMap) list.get(i);
			index = Math.max(index, ((Integer) record.get("md$index")).intValue() + 1);
			String path = (String) record.get("md$path");
			nameUsed |= path.endsWith("/" + fileName);
		}
		String path = objectOuid + "/" + (nameUsed ? index + "/" : "") + fileName;
		String fileType = (String) fileInfo.get("md$filetype.id");
		String userId = currentUser();
		HashMap record = new HashMap();
		record.put("ouid", objectOuid);
		record.put("md$ouid", objectOuid);
		record.put("md$path", path);
		record.put("md$filetype.id", fileType);
		record.put("md$filetype.description", fileType);
		record.put("md$description", clientPath);
		record.put("md$version", "1");
		record.put("md$index", new Integer(index));
		record.put("md$user.id", userId);
		record.put("md$user.name", userName(userId));
		record.put("md$checkedout.date", null);
		record.put("md$checkedin.date", nextFileDate());
		list.add(record);
		return path;
	}

	/**
	 * The object's file records (keys: ouid and md$ouid = the object's ouid, md$path, md$filetype.id,
	 * md$filetype.description, md$description = client path, md$version, md$index (Integer),
	 * md$user.id and md$user.name = who checked it out last, md$checkedout.date, md$checkedin.date).
	 * Null when the object has no file.
	 */
	public synchronized ArrayList listFile(String objectOuid) throws IIPRequestException {
		values(objectOuid);
		ArrayList list = (ArrayList) files.get(objectOuid);
		if (list == null || list.isEmpty())
			return null;
		ArrayList result = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			HashMap record = (HashMap) list.get(i);
			HashMap copy = new HashMap();
			for (int k = 0; k < FILE_KEYS.length; k++)
				copy.put(FILE_KEYS[k], record.get(FILE_KEYS[k]));
			result.add(copy);
		}
		return result;
	}

	/**
	 * Checks out the file named by the record (md$path, else md$index, else md$filetype.id) for the
	 * signed-in user and returns its new record. A file checked out by another user is refused.
	 */
	public synchronized Object checkoutFile(String objectOuid, HashMap fileRecord) throws IIPRequestException {
		HashMap record = fileRecord(objectOuid, fileRecord);
		String userId = currentUser();
		if (isCheckedOut(record)) {
			if (!userId.equals(record.get("md$user.id")))
				throw new IIPRequestException("File is checked out by " + record.get("md$user.id") + ": " + record.get("md$path"));
			return new HashMap(record);
		}
		HashMap before = new HashMap();
		before.put("md$checkedout.date", record.get("md$checkedout.date"));
		before.put("md$user.id", record.get("md$user.id"));
		before.put("md$user.name", record.get("md$user.name"));
		beforeCheckout.put(record.get("md$path"), before);
		record.put("md$checkedout.date", nextFileDate());
		record.put("md$user.id", userId);
		record.put("md$user.name", userName(userId));
		return new HashMap(record);
	}

	/**
	 * Checks in a file that the signed-in user has checked out: the check-in date is set and the
	 * file version goes up by one. The bytes are expected at md$path already.
	 */
	public synchronized void checkinFile(String objectOuid, HashMap fileRecord) throws IIPRequestException {
		HashMap record = fileRecord(objectOuid, fileRecord);
		checkHolder(record);
		int version = 0;
		try {
			version = Integer.parseInt(String.valueOf(record.get("md$version")));
		} catch (NumberFormatException e) {
		}
		record.put("md$version", String.valueOf(version + 1));
		record.put("md$checkedin.date", nextFileDate());
		beforeCheckout.remove(record.get("md$path"));
	}

	/**
	 * Undoes the check-out of a file that the signed-in user has checked out. A file that is not
	 * checked out is left as it is.
	 */
	public synchronized void cancelCheckoutFile(String objectOuid, HashMap fileRecord) throws IIPRequestException {
		HashMap record = fileRecord(objectOuid, fileRecord);
		if (!isCheckedOut(record))
			return;
		checkHolder(record);
		HashMap before = (HashMap) beforeCheckout.remove(record.get("md$path"));
		if (before == null) {
			record.put("md$checkedout.date", null);
		} else {
			record.putAll(before);
		}
	}

	// ------------------------------------------------------------------ helpers

	private String newOuid() {
		lastOuid++;
		return String.valueOf(lastOuid);
	}

	private static boolean isEmpty(Object value) {
		return value == null || value.equals("");
	}

	private static String requiredString(HashMap def, String key) throws IIPRequestException {
		Object value = def == null ? null : def.get(key);
		if (isEmpty(value))
			throw new IIPRequestException("Missing " + key);
		return (String) value;
	}

	private String requiredClass(HashMap def, String key) throws IIPRequestException {
		String ouid = requiredString(def, key);
		if (!classes.containsKey(ouid))
			throw new IIPRequestException("Class not exists: " + ouid + " (" + key + ")");
		return ouid;
	}

	private static HashMap definition(LinkedHashMap defs, String ouid) {
		return ouid == null ? null : (HashMap) defs.get(ouid);
	}

	/**
	 * The first definition with the name and, when ownerKey is given, with ownerOuid under that key.
	 */
	private static HashMap findByName(LinkedHashMap defs, String ownerKey, String ownerOuid, String name) {
		if (name == null)
			return null;
		for (Iterator i = defs.values().iterator(); i.hasNext();) {
			HashMap def = (HashMap) i.next();
			if (name.equals(def.get("name")) && (ownerKey == null || (ownerOuid != null && ownerOuid.equals(def.get(ownerKey)))))
				return def;
		}
		return null;
	}

	/**
	 * Stores the given definition as a new entry, or over the existing one, which keeps its ouid. A
	 * new entry keeps the ouid it is given when no entry has it yet (a model loaded with its ouids).
	 */
	private String store(LinkedHashMap defs, HashMap existing, HashMap given) {
		Object givenOuid = given.get("ouid");
		String ouid = existing != null ? (String) existing.get("ouid") : isEmpty(givenOuid) || defs.containsKey(givenOuid) ? newOuid() : (String) givenOuid;
		HashMap def = new HashMap();
		for (Iterator i = given.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			def.put(entry.getKey(), copyValue(entry.getValue()));
		}
		def.put("ouid", ouid);
		defs.put(ouid, def);
		return ouid;
	}

	private static Object copyValue(Object value) {
		return value instanceof List ? new ArrayList((List) value) : value;
	}

	private static DOSChangeable copy(HashMap def) {
		if (def == null)
			return null;
		DOSChangeable result = new DOSChangeable();
		for (Iterator i = def.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			result.put(entry.getKey(), copyValue(entry.getValue()));
		}
		return result;
	}

	private static ArrayList copies(ArrayList defs) {
		ArrayList result = new ArrayList(defs.size());
		for (int i = 0; i < defs.size(); i++)
			result.add(copy((HashMap) defs.get(i)));
		return result;
	}

	private static int typeOf(HashMap def) {
		Object type = def.get("type");
		return type instanceof Number ? ((Number) type).intValue() : -1;
	}

	private ArrayList superClasses(String classOuid) {
		HashMap def = definition(classes, classOuid);
		ArrayList supers = def == null ? null : (ArrayList) def.get("array$ouid.superclass");
		return supers == null ? new ArrayList() : supers;
	}

	/**
	 * The class's superclasses, topmost first, and then the class itself.
	 */
	private ArrayList lineage(String classOuid) {
		ArrayList result = new ArrayList();
		addLineage(classOuid, result);
		return result;
	}

	private void addLineage(String classOuid, ArrayList result) {
		if (classOuid == null || result.contains(classOuid))
			return;
		ArrayList supers = superClasses(classOuid);
		for (int i = 0; i < supers.size(); i++)
			addLineage((String) supers.get(i), result);
		if (!result.contains(classOuid))
			result.add(classOuid);
	}

	private boolean isKindOf(String classOuid, String ofClassOuid) {
		return classOuid != null && ofClassOuid != null && lineage(classOuid).contains(ofClassOuid);
	}

	/**
	 * The definitions (fields or field groups) of the class and its superclasses, in lineage order.
	 */
	private ArrayList definitionsOfClass(LinkedHashMap defs, String classOuid) {
		ArrayList result = new ArrayList();
		ArrayList kinds = lineage(classOuid);
		for (int k = 0; k < kinds.size(); k++) {
			for (Iterator i = defs.values().iterator(); i.hasNext();) {
				HashMap def = (HashMap) i.next();
				if (kinds.get(k).equals(def.get("ouid@class")))
					result.add(def);
			}
		}
		return result;
	}

	private String className(String classOuid) {
		HashMap def = definition(classes, classOuid);
		return def == null ? String.valueOf(classOuid) : (String) def.get("name");
	}

	/**
	 * The stored values of an object; throws when there is no such object.
	 */
	private HashMap values(String ouid) throws IIPRequestException {
		HashMap values = ouid == null ? null : (HashMap) objects.get(ouid);
		if (values == null)
			throw new IIPRequestException("Object not exists: " + ouid);
		return values;
	}

	private String addObject(String classOuid, HashMap given) {
		String ouid = newOuid();
		HashMap values = new HashMap();
		putValues(values, given);
		HashMap def = definition(classes, classOuid);
		if (def != null && Boolean.TRUE.equals(def.get("is.versionable")))
			values.put("vf$version", WIP_VERSION);
		values.put("md$status", WIP_STATUS);
		if (isEmpty(values.get("md$user")))
			values.put("md$user", currentUser());
		String now = dateTime.format(new Date());
		values.put("md$cdate", now);
		values.put("md$mdate", now);
		objects.put(ouid, values);
		objectClasses.put(ouid, classOuid);
		return ouid;
	}

	/**
	 * Copies the values, leaving out ouid and the name@ display values.
	 */
	private static void putValues(HashMap values, HashMap given) {
		for (Iterator i = given.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			String key = (String) entry.getKey();
			if (key == null || key.equals("ouid") || key.startsWith("name@"))
				continue;
			values.put(key, copyValue(entry.getValue()));
		}
	}

	private void removeObject(String ouid) {
		objects.remove(ouid);
		objectClasses.remove(ouid);
		ArrayList list = (ArrayList) files.remove(ouid);
		for (int i = 0; list != null && i < list.size(); i++)
			beforeCheckout.remove(((HashMap) list.get(i)).get("md$path"));
	}

	private static int resultLimit(HashMap conditions) {
		Object count = conditions == null ? null : conditions.get("search.result.count");
		try {
			return isEmpty(count) ? -1 : Integer.parseInt(String.valueOf(count).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The value of the field for a row: from the link object when the field belongs to the link's
	 * class, otherwise from the object.
	 */
	private Object fieldValue(String fieldOuid, HashMap values, HashMap linkValues, String linkClass) {
		HashMap field = definition(fields, fieldOuid);
		if (field == null)
			return null;
		Object name = field.get("name");
		if (linkValues != null && isKindOf(linkClass, (String) field.get("ouid@class")))
			return linkValues.get(name);
		return values.get(name);
	}

	private boolean meets(HashMap conditions, HashMap values, DOSLink link, HashMap linkValues) {
		if (conditions == null)
			return true;
		for (Iterator i = conditions.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			String key = (String) entry.getKey();
			Object wanted = entry.getValue();
			if (key == null || isEmpty(wanted) || key.equals("search.result.count") || key.equals("list.mode") || key.equals("version.condition.type"))
				continue;
			if (key.equals("ouid@association.class")) {
				if (link != null && !wanted.equals(link.association))
					return false;
			} else if (fields.containsKey(key)) {
				Object value = fieldValue(key, values, linkValues, link == null ? null : (String) objectClasses.get(link.ouid));
				if (!matches(wanted, value))
					return false;
			}
		}
		return true;
	}

	private static boolean matches(Object wanted, Object value) {
		if (value == null)
			return false;
		String pattern = String.valueOf(wanted);
		String text = String.valueOf(value);
		if (pattern.indexOf('*') < 0)
			return value instanceof Boolean ? pattern.equalsIgnoreCase(text) : pattern.equals(text);
		// "*" matches any text: the pieces between the stars must follow each other in order.
		String[] pieces = pattern.split("\\*", -1);
		if (!text.startsWith(pieces[0]))
			return false;
		int at = pieces[0].length();
		for (int p = 1; p < pieces.length - 1; p++) {
			int found = text.indexOf(pieces[p], at);
			if (found < 0)
				return false;
			at = found + pieces[p].length();
		}
		String last = pieces[pieces.length - 1];
		return text.length() - last.length() >= at && text.endsWith(last);
	}

	private ArrayList listLinks(String ouid, boolean from, ArrayList fieldOuids, HashMap conditions) throws IIPRequestException {
		values(ouid);
		int limit = resultLimit(conditions);
		ArrayList rows = new ArrayList();
		for (int i = 0; i < links.size() && (limit <= 0 || rows.size() < limit); i++) {
			DOSLink link = (DOSLink) links.get(i);
			if (!ouid.equals(from ? link.from : link.to))
				continue;
			String other = from ? link.to : link.from;
			HashMap values = (HashMap) objects.get(other);
			HashMap linkValues = (HashMap) objects.get(link.ouid);
			if (!meets(conditions, values, link, linkValues))
				continue;
			ArrayList row = new ArrayList();
			row.add(other);
			for (int f = 0; fieldOuids != null && f < fieldOuids.size(); f++)
				row.add(fieldValue((String) fieldOuids.get(f), values, linkValues, (String) objectClasses.get(link.ouid)));
			row.add(link.ouid);
			rows.add(row);
		}
		return rows.isEmpty() ? null : rows;
	}

	private HashMap fileRecord(String objectOuid, HashMap given) throws IIPRequestException {
		values(objectOuid);
		ArrayList list = (ArrayList) files.get(objectOuid);
		String[] keys = { "md$path", "md$index", "md$filetype.id" };
		for (int k = 0; list != null && given != null && k < keys.length; k++) {
			Object wanted = given.get(keys[k]);
			if (isEmpty(wanted))
				continue;
			for (int i = 0; i < list.size(); i++) {
				HashMap record = (HashMap) list.get(i);
				if (wanted.equals(record.get(keys[k])))
					return record;
			}
		}
		throw new IIPRequestException("File not exists: " + objectOuid + " " + (given == null ? "" : String.valueOf(given.get("md$path"))));
	}

	/**
	 * Checked out when the check-out date is later than the check-in date.
	 */
	private static boolean isCheckedOut(HashMap record) {
		String out = (String) record.get("md$checkedout.date");
		String in = (String) record.get("md$checkedin.date");
		return !isEmpty(out) && (isEmpty(in) || out.compareTo(in) > 0);
	}

	private void checkHolder(HashMap record) throws IIPRequestException {
		if (!isCheckedOut(record))
			throw new IIPRequestException("File is not checked out: " + record.get("md$path"));
		if (!currentUser().equals(record.get("md$user.id")))
			throw new IIPRequestException("File is checked out by " + record.get("md$user.id") + ": " + record.get("md$path"));
	}

	private String nextFileDate() {
		lastFileDate = Math.max(System.currentTimeMillis(), lastFileDate + 1);
		return fileDate.format(new Date(lastFileDate));
	}

	/**
	 * The user signed in to this client, or "" before sign-in.
	 */
	private static String currentUser() {
		return CADConstant.userID == null ? "" : CADConstant.userID;
	}

	private static String userName(String userId) {
		try {
			HashMap user = DynaMOAD.aus == null || isEmpty(userId) ? null : DynaMOAD.aus.getUser(userId);
			if (user != null && user.get("name") != null)
				return (String) user.get("name");
		} catch (Exception e) {
		}
		return userId;
	}

	/**
	 * A link: from and to objects, the association it follows and the ouid of the link object
	 * holding its values.
	 */
	private static class DOSLink {
		String from;
		String to;
		String association;
		String ouid;
	}
}
