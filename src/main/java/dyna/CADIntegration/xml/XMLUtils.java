/*
 * Converts design-document models, key-in data sets, structure maps and action types into DOM
 * elements, and reads such XML files back into maps, node lists or model rows. The element
 * builders take a caller-owned Document and return elements the caller must attach, except the
 * Node-taking getKeyInSetting, which appends its own results to the given node. Every reader
 * parses through readXML, whose builder answers each external entity request with empty input.
 * Readers pick out element children by testing for the Crimson ElementNode class, so whitespace
 * text between tags is skipped. readInformation expects the Model, FieldList and Field layout that
 * getModel writes.
 */
package dyna.CADIntegration.xml;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.SeqHashMap;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.framework.service.dos.DOSChangeable;
import dyna.v3.dao.DynaCell;
import dyna.v3.dao.DynaSet;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.crimson.tree.ElementNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Holds only static helpers and no fields, so calls share no state apart from the Document or
 * DynaSet objects passed in.
 */
public class XMLUtils
{

	/**
	 * 메소드 설명 : ModelList를 Element로 생성해 준다.
	 * @param doc : Document 
	 * @param model : 설계문서 정보
	 * @return Element [ModelList]
	 */	    
	public static Element getModelList(Document doc, ClassModel model[])
	{
		// The ModelList element is created before the null check, so a null array still yields an
		// empty ModelList rather than null.
		Element e = doc.createElement("ModelList");
		if (model == null) {
			return e;			
		}
		// Each entry goes straight to getModel, which calls getField on it at once, so a null
		// entry throws a NullPointerException.
		for (int i = 0; i < model.length; i++) {
			e.appendChild(getModel(doc, model[i]));
		}
		return e;
	}       

	/**
	 * 메소드 설명 : ModelList를 Element로 생성해 준다.
	 * @param doc : Document 
	 * @param model : 설계문서 정보
	 * @return Element [ModelList]
	 */	    
    public static Element getModelList(Document doc, ClassModel model)
    {
        Element e = doc.createElement("ModelList");
        if (model == null) {
            return e;           
        }
        // Each row returned by getRow is rendered as its own Model element, so a model with three
        // rows gives a ModelList with three Model children.
        for (int i = 0; i < model.getRowCount(); i++) {
            e.appendChild(getModel(doc, model.getRow(i)));
        }
    	return e;
    }

	/**
	 * Reads the first AttachList element of the file and maps each child element's ouid attribute
	 * to its name attribute. A child missing either attribute makes getNamedItem return null, and
	 * the getNodeValue call then throws.
	 */
	public static SeqHashMap getECAttachModelList(String fullFileName) throws Exception
	{
		Document doc = readXML(fullFileName);
		if (doc == null) {
			return null;
		}
		NodeList nodelist = null;
		NamedNodeMap namednodemap = null;
		SeqHashMap has = null;
		String key = null;
		nodelist = doc.getElementsByTagName("AttachList");
		// getElementsByTagName returns an empty list when nothing matches, so item(0) is null and
		// the method returns null instead of an empty map.
		if ((nodelist == null) || (nodelist.item(0) == null)) {
			return null;
		}
		nodelist = nodelist.item(0).getChildNodes();
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node node = nodelist.item(i);
			if (node instanceof ElementNode) {
				namednodemap = node.getAttributes();
				key = namednodemap.getNamedItem("ouid").getNodeValue();
				// The map is only created on the first element child, so an AttachList with no
				// element children also returns null.
				if (has == null) {
					has = new SeqHashMap(); 
				}
				has.put(key, namednodemap.getNamedItem("name").getNodeValue());
			}
		}
		return has;
	}
	
	/**
	 * 메소드 설명 : Model 정보를 Element로 생성해 준다.
	 * @param doc : Document 
	 * @param model : 설계문서 정보
	 * @return Element [Model]
	 */	    
	public static Element getModel(Document doc, ClassModel model)
	{
		Element e = doc.createElement("Model");

		// The name, ouid and oldname attributes are always written: a missing field gives "", and
		// getValue also turns a null value or the string "null" into "".
		FieldModel fs = model.getField("name");
		e.setAttribute("name", (fs == null) ? "" : getValue(fs.getValue()));
		fs = model.getField("ouid");
		e.setAttribute("ouid", (fs == null) ? "" : getValue(fs.getValue()));
		fs = model.getField("oldname");
		e.setAttribute("oldname", (fs == null) ? "" : getValue(fs.getValue()));

		// isLocking returns a Boolean, so the attribute is either "true" or "false".
		e.setAttribute("isLocking", isLocking(model).toString());

        FieldModel[] fields = model.getFields();
		// First pass: each custom-made field becomes a child element named after its title.
		// createElement throws a DOMException if the title is not a legal XML name, for example
		// when it contains a space.
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].isCustomMake()) {
				Element e1 = doc.createElement(fields[i].getTitle());
				e1.setAttribute("is.editable", isEditableField(fields[i]));
				// Unlike getValue, String.valueOf keeps a literal "null" string as text here; only
				// a real null becomes "".
				e1.appendChild(doc.createTextNode(fields[i].getValue() == null ? "" : String.valueOf(fields[i].getValue())));
				e.appendChild(e1);
			}
	    }
		Element e1 = doc.createElement("FieldList");
		DOSChangeable da = null;
		Object ob = null;
		String name = null;
		Iterator it = null;
		String vname = null;
 		// Second pass: every field that is neither custom-made nor untitled becomes a Field
 		// element under FieldList. Skipped fields appear in neither list.
 		for (int i = 0; i < fields.length; i++) {
			name = fields[i].getTitle();
			if ((fields[i].isCustomMake()) || (name == null) || (name.equals("")))
				continue;
			Element fe = doc.createElement("Field");
			// For these three type codes the text is the selected name from getSelectedName rather
			// than the stored value.
			if ((fields[i].getType() == 16) || (fields[i].getType() == 25) || (fields[i].getType() == 24))
				ob = fields[i].getSelectedName();
			else {
				ob = fields[i].getValue();
			}
			fe.appendChild(doc.createTextNode(ob == null ? "" : String.valueOf(ob)));

			// Each key of the field attribute's value map becomes an attribute name after
			// vaildName. readInformation later finds a Field by its name attribute, which can only
			// come from this map.
			da = fields[i].getFieldAttribute();
			if (da != null) {
				vname = null;
				it = da.getValueMap().keySet().iterator();

				while (it.hasNext()) {
					vname = (String)it.next();
					fe.setAttribute(vaildName(vname), getValue(da.get(vname)));
				}
				da = null;
			}
			// is.editable is set after the map loop, so it replaces any map key that also comes
			// out as is.editable.
			fe.setAttribute("is.editable", isEditableField(fields[i]));
			e1.appendChild(fe);
		}
		e.appendChild(e1);
		// Every Model ends with an AttachFileList holding a single empty AttachFile.
		e.appendChild(getAttachFileList(doc));
		return e;
	}

	/**
	 * 메소드 설명 : DynaSet 정보를 Element로 생성해 준다.
	 * @param doc : Document 
	 * @param set : DynaSet 정보
	 * @return Element 
	 */	
	public static Element getKeyInSetting(Document doc, Node nd, String objName, 
			DynaSet set, DynaSet setfont) 
	{
		// Builds a three-level tree for each master row: an objName element, a Field child for
		// each fieldset row, and a Font grandchild for each font row. The value returned is the
		// last element built, or null if the master query gives no rows. Exceptions are printed
		// and swallowed, so elements already appended to nd stay there.
		Element e = null;

		try {
			// The clones are retrieved and hold the rows, while set, field and setfont supply the
			// cells that the four-argument getKeyInSetting uses to format each row.
			DynaSet com = (DynaSet)set.clone(false);

			DynaSet field = set.getDetailSet("fieldset");
			DynaSet fieldji = (DynaSet)field.clone(false);
			DynaSet font = (DynaSet)setfont.clone(false);

			com.retrieve(); 
			for (int i = 0; i < com.getRowCount(); i++) {
				e = doc.createElement(objName);				
				e = getKeyInSetting(e, set, com, i);
				// Clears rows left from the previous master row before binding this row's ouid and
				// retrieving again.
				fieldji.removeAllData();
				fieldji.setVariable(com.getObject(i, "ouid"), "ouid");
				fieldji.retrieve();
		        for (int k = 0; k < fieldji.getRowCount(); k++) {
		        	Element subE1 = doc.createElement("Field"); 
		        	subE1 = getKeyInSetting(subE1, field, fieldji, k);
					font.removeAllData();
					// The font query is bound to both the field row's ouid and its fouid.
					font.setVariable(fieldji.getObject(k, "ouid"), "ouid");	
					font.setVariable(fieldji.getObject(k, "fouid"), "fouid");
		        	font.retrieve();
		        	for (int a = 0; a < font.getRowCount(); a++) {
		        		Element subE2 = doc.createElement("Font");
		        		subE2 = getKeyInSetting(subE2, setfont, font, a);	
		        		
		        		subE1.appendChild(subE2);
		        	}
		        	e.appendChild(subE1);
		        }
                // The master element is appended only after all its Field and Font children are
                // built.
                nd.appendChild(e);
			}
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
        return e;
    }

	/**
	 * 메소드 설명 : DynaSet 정보를 Element로 생성해 준다.
	 * @param e : Element 
	 * @param set : DynaSet 정보
	 * @return Element 
	 */	
	public static Element getKeyInSetting(Element e, DynaSet cellSet, DynaSet set)
			throws Exception {
		// Formats row 0 only.
		return getKeyInSetting(e, cellSet, set, 0);
	}

	/**
	 * 메소드 설명 : DynaSet 정보를 Element로 생성해 준다.
	 * @param e : Element 
	 * @param set : DynaSet 정보
	 * @return Element 
	 */	
	public static Element getKeyInSetting(Element e, DynaSet cellSet, DynaSet set, int row)
			throws Exception {
		String name = null;
		// For each cell of cellSet, the value of the column with the same name in the given row of
		// set is loaded into the cell and then written out as an attribute. A cell with a list set
		// writes the list's "cod" selected name; any other cell writes its own object. The cells
		// keep the last row's values afterwards.
		DynaCell[] cells = cellSet.getCells();
		for (int i = 0; i < cells.length; i++) {
			name = cells[i].getName();
			// The cell must hold the row value before getSelectedListName or getObject read it
			// back on the next line.
			cells[i].setVariable(set.getObject(row, name));
			e.setAttribute(vaildName(name), 
					getValue((cells[i].getListSet() != null) ? cells[i].getSelectedListName("cod") : cells[i].getObject()));
		}
		return e;
	}

	/**
	 * 메소드 설명 : DynaSet 데이타를 Element로 생성해 준다.
	 * @param doc : Document 
	 * @param tableName : 테이블 이름
	 * @param model : DynaSet 데이타
	 * @return Element [Content]
	 */	    
    public static Element getKeyInTitleData(Document doc, String tableName, DynaSet model)
    {
        // Writes a Content element named tableName with one Recode whose rowcnt is always "0",
        // whatever the row count. Each row becomes a Field element with every column as an
        // attribute and the "value" column as its text.
        Element e = doc.createElement("Content"); 
        Element e1 = doc.createElement("Recode"); 
        String columnName = null;
        DynaCell[] cs = model.getCells();
        Element f = null;
        
        e.setAttribute("name", tableName);
        e1.setAttribute("rowcnt", String.valueOf(0));  
        for (int i = 0; i < model.getRowCount(); i++) {
        	f = doc.createElement("Field");
	        for (int k = 0; k < cs.length; k++) {
	        	columnName = cs[k].getName();
	        	// The cast means any non-String column value throws a ClassCastException.
	        	f.setAttribute(columnName, (String)model.getObject(i, columnName));
	        }
	        f.appendChild(doc.createTextNode((String)model.getObject(i, "value"))); 
            e1.appendChild(f);
        }
        
        e.appendChild(e1);
        return e;
    }
    
	/**
	 * 메소드 설명 : DynaSet 리스트 내용을 Element로 생성해 준다.
	 * @param doc : Document 
	 * @param content : DynaSet 이름
	 * @param keyinDs : DynaSet 리스트 내용
	 */			
	public static Element getKeyInData(Document doc, String content, DynaSet keyinDs) 
	{
		// Writes one Recode per row, with rowcnt set to the row index (0, 1, 2, and so on), and
		// one Field per column carrying fouid, fname, ftitle and the value both as an attribute
		// and as text.
		Element contentE = doc.createElement("Content");
		Element recodeE = null ;
		Element fieldE = null; 
		DynaCell dc = null;
		String name = null;
		Object objValue = null;
		 
		contentE.setAttribute("name", content);
		
		for (int i = 0; i < keyinDs.getRowCount(); i++) {
			recodeE = doc.createElement("Recode");
			recodeE.setAttribute("rowcnt", String.valueOf(i));

			for (int j = 0; j < keyinDs.getColumnCount(); j++) {
				fieldE = doc.createElement("Field");
				dc = keyinDs.getCell(j);
				name = dc.getName();
				fieldE.setAttribute("fouid", dc.getOuid());
				fieldE.setAttribute("fname", name);
				fieldE.setAttribute("ftitle", dc.getTitle());
				objValue = keyinDs.getObject(i, name);
				// Non-empty values are turned into strings so the casts below succeed, for example
				// an Integer 5 becomes "5". A null value or "" is passed on unchanged.
				if ((objValue != null) && (!objValue.equals(""))) objValue = objValue.toString();
				fieldE.setAttribute("value", (String)objValue);
				fieldE.appendChild(doc.createTextNode((String)objValue)); 
				
				recodeE.appendChild(fieldE);
			}
			contentE.appendChild(recodeE);
		}
		return contentE;
	}
	
	/**
	 * Wraps three Recode elements, typed Information, Approval and KeyInList in that order, in one
	 * Content element.
	 */
	public static Element getKeyInECData(Document doc, String content, DynaSet information, 
			DynaSet approval, DynaSet keyInList) 
	{
		Element contentE = doc.createElement("Content");
		contentE.setAttribute("name", content);
		contentE.appendChild(getKeyInECData(doc, information, "Information"));
		contentE.appendChild(getKeyInECData(doc, approval, "Approval"));
		contentE.appendChild(getKeyInECData(doc, keyInList, "KeyInList"));
		return contentE;
	}
	
    /**
     * Works like getKeyInTitleData but adds a type attribute, and adds the value text only when
     * the "value" column is non-null.
     */
    private static Element getKeyInECData(Document doc, DynaSet model, String type)
    {
        Element e1 = doc.createElement("Recode"); 
        String columnName = null;
        DynaCell[] cs = model.getCells();
        Element f = null;
        
        e1.setAttribute("rowcnt", String.valueOf(0)); 
        e1.setAttribute("type", type); 
        for (int i = 0; i < model.getRowCount(); i++) {
        	f = doc.createElement("Field");
	        for (int k = 0; k < cs.length; k++) {
	        	columnName = cs[k].getName();
	        	f.setAttribute(columnName, (String)model.getObject(i, columnName));
	        }
	        if (model.getObject(i, "value") != null) { 
	        	f.appendChild(doc.createTextNode((String)model.getObject(i, "value")));
	        } 
            e1.appendChild(f);
        }
        return e1;
    }
    
	/**
	 * Returns "false" for any field, so every is.editable attribute that getModel writes is
	 * "false".
	 */
	public static String isEditableField(FieldModel f) {
		return "false";
	}

	/**
	 * 메소드 설명 : Model이 잠겨있는지를 확인한다.
	 * @param model : Model 정보
	 * @return Boolean 
	 */	        	
	public static Boolean isLocking(ClassModel model) {
		// A missing lock field or a null value gives FALSE. Any other value is cast to Boolean,
		// which matches the Boolean that readInformation stores under "lock".
		FieldModel fm = model.getField("lock");
		return (fm == null) ? Boolean.FALSE : ((fm.getValue() == null) ? Boolean.FALSE : (Boolean)fm.getValue());
	}

	/**
	 * replaceAll takes regular expressions, but a space and "@" are literal there. For example
	 * "part no@rev" becomes "part_no__rev"; other characters pass through unchanged.
	 */
	public static String vaildName(String val) {
		return val.replaceAll(" ", "_").replaceAll("@", "__");
	}

	/**
	 * 메소드 설명 : 구조 정보를 Element로 생성해 준다.
	 * @param doc : Document 
	 * @param structure : 구조 정보
	 * @return Element [Structure]
	 */	        	
	public static Element getStructure(Document doc, HashMap structure)
	{
		// Always returns Structure with one PDM child; a null map just leaves PDM empty.
		Element structureElement = doc.createElement("Structure");
		Element pdmElement = doc.createElement("PDM");

		if (structure != null) {
			// The cast requires a SeqHashMap, and parents are emitted in its keyList order. Each
			// key is a HashMap of parent attributes, and its value is an ArrayList of child
			// attribute maps.
			Iterator it = ((SeqHashMap)structure).keyList().iterator();
			HashMap k = null;
			ArrayList v = null;
			Element e = null;
			HashMap a = null;
			Iterator tt = null;
			String key = null;
			Object value = null;
			for (; it.hasNext(); ) {
				k = (HashMap)it.next();
				v = (ArrayList)structure.get(k);

				e = doc.createElement("Parent");
				tt = k.keySet().iterator();
				while (tt.hasNext()) {
					key = (String)tt.next();
					// Parent attribute values are cast to String, so a non-String value throws a
					// ClassCastException.
					e.setAttribute(key, getValue((String)k.get(key)));
				}
				// count is set after the key attributes, so it replaces any "count" key with "".
				e.setAttribute("count", "");
				for (int i = 0; i < v.size(); i++) {
					Element e1 = doc.createElement("Child");
					a = (HashMap)v.get(i);
					tt = a.keySet().iterator();
					while (tt.hasNext()) {
						key = (String)tt.next();
						value = a.get(key);
						// Child entries whose values are not Strings are left out instead of
						// throwing.
						if (value instanceof String) {
							e1.setAttribute(key, getValue(value));
						}
					}
					e1.setAttribute("count", "");
					e.appendChild(e1);
				}
				pdmElement.appendChild(e);
			}
		}
		structureElement.appendChild(pdmElement);
		return structureElement;
	}

	/**
	 * 메소드 설명 : 액션정보를 Element로 생성해 준다.
	 * @param doc : Document 
	 * @param transTypeList : 액션정보
	 * @return Element [TransTypeList]
	 */	        	
	public static Element getTransTypeList(Document doc, HashMap transTypeList)
	{
		// Writes TransTypeList, then one TransType per outer key, each with a TransList of Trans
		// elements. The outer map must hold HashMaps of name to String text. Order follows HashMap
		// iteration.
		Element transTypeListNode = doc.createElement("TransTypeList");
		if (transTypeList != null) {
			Object tyKey = null;
			Object tyValue = null;
			Iterator trans = transTypeList.keySet().iterator();
			Element transType = null;
			Element transList = null;
			for (; trans.hasNext(); ) {
				tyKey = trans.next();
				tyValue = transTypeList.get(tyKey);
				transType = doc.createElement("TransType"); 
				transList = doc.createElement("TransList");
				transType.setAttribute("name", (String)tyKey);
				
				Iterator tps = null;
				Element tp = null;
				HashMap temp = (HashMap)tyValue; 
				String k = null;
				for (tps = temp.keySet().iterator(); tps.hasNext(); ) {
					k = (String)tps.next();
					tp = doc.createElement("Trans");
					tp.setAttribute("name", k);
					tp.appendChild(doc.createTextNode((String)temp.get(k)));
					transList.appendChild(tp);
				}
				transType.appendChild(transList);
				transTypeListNode.appendChild(transType);
			}
		}
		return transTypeListNode;
	}

	/**
	 * 메소드 설명 : AttachFilelist Element를 생성해 준다.
	 * @param doc : Document 
	 * @return Element [AttachFileList]
	 */	        	
	public static Element getAttachFileList(Document doc) {
		// Returns a fixed skeleton: AttachFileList holding one AttachFile with no attributes.
		Element attachE = doc.createElement("AttachFileList");
		Element e = doc.createElement("AttachFile");
		attachE.appendChild(e);
		return attachE;
	}

	/**
	 * 메소드 설명 : XML을 읽어 Document로 생성해 준다.
	 * @param fullFileName : XML 파일명 
	 * @return Document [XML문서의 전체 Document]
	 * @throws Exception 
	 */	
	public static Document readXML(String fullFileName) throws Exception {
		// Missing files and malformed XML come out as the parser's exceptions rather than as a
		// null Document.
		DocumentBuilder db = newDocumentBuilder();
		Document doc = db.parse(new File(fullFileName));
		return doc;
	}

	private static DocumentBuilder newDocumentBuilder() throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Entity reference nodes are kept in the tree instead of being replaced by their content.
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// Every external entity or DTD the parser requests resolves to an empty reader, so nothing
		// is loaded from the publicId or systemId.
		db.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return db;
	}
	
	/**
	 * 메소드 설명 : XML을 읽어 Document로 생성해 준다.
	 * @param in : InputStream
	 * @return Document [XML문서의 전체 Document]
	 * @throws Exception 
	 */	
	public static Document readXML(InputStream in) throws Exception {
		DocumentBuilder db = newDocumentBuilder();
		Document doc = db.parse(in);
		// The stream is closed only after a successful parse; if parse throws, closing it is left
		// to the caller.
		if (in != null) {
			in.close();
			in = null;
		}
		return doc;
	}

	/**
	 * 메소드 설명 : 액션 정보를 읽는다.
	 * @return HashMap
	 * @throws Exception
	 */	
	public static HashMap readTransType() throws Exception {
		// Reads conf/cdms.xml under the working directory. Each element child of the first
		// transtype element that has child content is stored under its tag name with the map from
		// getChildHash. Returns null if none qualify.
		HashMap transHas = null;
		Document doc = readXML(System.getProperty("user.dir") + 
				CADConstant.sp + "conf" + CADConstant.sp + "cdms.xml");

		if (doc != null) {
			NodeList nodeList = null;
			HashMap child = null;
			String nodeName = null;

			// A file without a transtype element makes item(0) null, and this call throws.
			nodeList = doc.getElementsByTagName("transtype").item(0).getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				
				if (node instanceof ElementNode) {
					nodeName = node.getNodeName();
					child = null;
					// An element without child nodes, or one holding only text so that
					// getChildHash returns null, is left out.
					if (node.hasChildNodes()) {
						child = getChildHash(node);
					}
					if (child != null) { 
						if (transHas == null) {
							transHas = new HashMap();
						}
						transHas.put(nodeName, child);
					}
				}
			}
		}
		return transHas;
	}
	
	/**
	 * 메소드 설명 : 첨부파일 리스트를  Hash로 만들어 리턴해준다.
	 * @return HashMap 
	 * @throws Exception
	 */	
	public static HashMap readAttachList(String fullFileName, String type) throws Exception {
		// Like getECAttachModelList, but the key comes from the attribute named by type, and the
		// value is the list of attribute maps built from the child's own children. That value may
		// be null.
		Document doc = readXML(fullFileName);
		if (doc == null) {
			return null;
		}
		NodeList nodelist = null;
		NamedNodeMap namednodemap = null;
		String key = null;
		SeqHashMap hasList = null;
		nodelist = doc.getElementsByTagName("AttachList");
		if ((nodelist == null) || (nodelist.item(0) == null)) {
			return null;
		}
		nodelist = nodelist.item(0).getChildNodes();
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node node = nodelist.item(i);
			if (node instanceof ElementNode) {
				namednodemap = node.getAttributes();
				// A child without the requested attribute makes getNamedItem return null, and the
				// call throws.
				key = namednodemap.getNamedItem(type).getNodeValue();
				if (hasList == null) { 
					hasList = new SeqHashMap();
				}
				hasList.put(key, getAttachFileList(node));
			}
		}
		return hasList;
	}

	/*
	 * 메소드 설명 :첨부파일 리스트를  Hash로 만들어 리턴해준다.
	 * @param fullFileName : 파일명
	 * @return HashMap 
	 * @throws Exception
	 */	
	public static HashMap readAttachList(String fullFileName) throws Exception {
		// Keys the result by each child's name attribute.
		return readAttachList(fullFileName, "name");
	}

	/**
	 * 메소드 설명 : AttachFileList를 읽어 ArrayList로 만들어준다.
	 * @param node : AttachFileList Node
	 * @return ArrayList 
	 */	
	public static ArrayList getAttachFileList(Node node)
	{
		// Each element child with at least one attribute becomes a HashMap of attribute name to
		// value; children with no attributes are skipped. Returns null, not an empty list, when
		// none qualify.
		ArrayList list = null;
		HashMap hmap = null;
		NamedNodeMap nmnodemap = null;
		Node namdnode = null;
		NodeList nodelist = null;
		nodelist = node.getChildNodes();
		for (int k = 0; k < nodelist.getLength(); k++) {
			hmap = null;
			// Reusing the parameter is harmless because the child list was already taken from the
			// original node.
			node = nodelist.item(k);
			if (node instanceof ElementNode) {
				if (node.hasAttributes()) {
					nmnodemap = node.getAttributes();
					for (int j = 0; j < nmnodemap.getLength(); j++) {
						namdnode = nmnodemap.item(j);
						if (hmap == null) {
							hmap = new HashMap();
						}
						hmap.put(namdnode.getNodeName(), namdnode.getNodeValue());
					}
				}
				if (hmap != null) {
					if (list == null) {
						list = new ArrayList();
					}
					list.add(hmap);
				}
			}
		}
		return list;
	}

	/**
	 * 메소드 설명 : 자식 Node의 정보를 Hash로 만들어 준다.
	 * @param node : Node 
	 * @return HashMap
	 */	
	public static HashMap getChildHash(Node node)
	{
		// Maps each element child to a HashMap of its attributes, or to {name=tag} when it has
		// none. A leaf is keyed by its "name" value: <open/> gives "open" mapped to {name=open}.
		// When nested elements exist, the attribute map itself is the key and the nested result is
		// the value. A leaf with attributes but no name attribute is keyed by null.
		NodeList nodeList = null;
		Node childNode = null;
		HashMap child = null;
		HashMap temp = null;
		HashMap childHas = null;
		NamedNodeMap atts = null;
		Node att = null;
		
		nodeList = node.getChildNodes();
		for (int j = 0; j < nodeList.getLength(); j++) {
			childNode = nodeList.item(j);
			if (childNode instanceof ElementNode) {
				if (child == null) {
					child = new HashMap();
				}
				if (childNode.hasAttributes()) {
					atts = childNode.getAttributes();
					for (int a = 0; a < atts.getLength(); a++) {
						att  = atts.item(a);
						child.put(att.getNodeName(), att.getNodeValue());
					}
				} else {
					child.put("name", childNode.getNodeName());
				}
				// Whitespace counts as a child node; the recursive call then finds no elements and
				// returns null, so the child is still treated as a leaf.
				if (childNode.hasChildNodes()) {
					temp = getChildHash(childNode);
				}
				if (childHas == null) {
					childHas = new HashMap();
				}
				if (temp != null) {
					// A HashMap used as a key hashes by its contents, so it must not be changed
					// after being stored.
					childHas.put(child, temp);
				} else {
					childHas.put(child.get("name"), child);
				}
				// Both are reset so that the next sibling, which may skip the recursion, does not
				// reuse this child's nested map.
				child = null;
				temp = null;
			}
		}
		return childHas;
	}

	/**
	 * 메소드 설명 : 구조 정보를 읽는다.
	 * @param tag : tag명
	 * @param fullFileName : 파일명
	 * @return SeqHashMap
	 * @throws Exception
	 */	
	public static SeqHashMap readStructure(String tag, String fullFileName) throws Exception
	{
		Document doc = readXML(fullFileName);
		
		Node[] nodeList = null;
		// A file without a Structure element makes item(0) null, and the next line throws.
		Node structure = doc.getElementsByTagName("Structure").item(0);
		nodeList = getChildNodes(structure.getChildNodes(), tag);
		if (nodeList == null) {
			return null;
		}
		Node[] sublist = null;
		Node pdm = null;
		NodeList childList = null;
		ArrayList list = null;
		Node subPdm = null;
		Node child = null;
		ArrayList children = null;
		SeqHashMap hasList = null;

		// Collects every Parent under every matching tag element, in document order, into one flat
		// list.
		for (int i = 0; i < nodeList.length; i++) {
			pdm = nodeList[i];
			sublist = getChildNodes(pdm.getChildNodes(), "Parent");
			if (sublist != null) {
				if (list == null) {
					list = new ArrayList();
				}
				for (int k = 0; k < sublist.length; k++) {
					list.add(sublist[k]);
				}
				sublist = null;
			}
		}
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// A fresh list is started for each Parent because children is reset to null after
				// each put.
				if (children == null) {
					children = new ArrayList();
				}
				subPdm = (Node)list.get(i);
				childList = subPdm.getChildNodes();
				for (int a = 0; a < childList.getLength(); a++) {
					child = childList.item(a);
					if (child instanceof ElementNode) {
						children.add(child);
					}
				}
				if (hasList == null) {
					hasList = new SeqHashMap();
				}
				// Keys are the Parent DOM nodes themselves, and values are their element children
				// in order.
				hasList.put(list.get(i), children);
				children = null;
			}
		}
		return hasList;
	}

	/**
	 * 메소드 설명 : 자식 Node의 정보를 Array로 만들어 준다.
	 * @param nodeList : node 리스트
	 * @param tag : tag명
	 * @return Node[]
	 */	
	public static Node[] getChildNodes(NodeList nodeList, String tag) {
		
		// Returns null for a null list, a null or empty tag, or no matches, so callers never
		// receive an empty array.
		if ((nodeList == null) || (tag == null) || (tag.equals("")))
			return null;
		Node node = null;
		ArrayList al = null;
		for (int i = 0; i < nodeList.getLength(); i++) {
			node = nodeList.item(i);
			// For an element, getNodeName is its tag name, so this matches direct children with
			// that tag only.
			if ((tag.equals(node.getNodeName())) && ((node instanceof ElementNode))) {
				if (al == null) {
					al = new ArrayList();
				}
				al.add(node);
			}
		}

		if (al == null) {
			return null;
		}
		Node[] nodes = new Node[al.size()];
		for (int i = 0; i < al.size(); i++) {
			nodes[i] = (Node)al.get(i);
		}
		return nodes;
	}

	/**
	 * Writes the k-th Model element of the first ModelList into row k of model, counting element
	 * children only. Model attributes, FieldList entries and the other child elements all become
	 * column values.
	 */
	public static ClassModel readInformation(String fullFileName, ClassModel model)
	throws Exception
	{
		Document doc = readXML(fullFileName);
		NodeList modList = doc.getElementsByTagName("ModelList");
		
		ArrayList list = null;
		Node modNode =  null;
		// A file without a ModelList makes item(0) null, and this call throws.
		modList = modList.item(0).getChildNodes();
		for (int i = 0; i < modList.getLength(); i++) {
			modNode = modList.item(i);
			if (modNode instanceof ElementNode) {
				if (list == null) {
					list = new ArrayList();
				}
				list.add(modNode);
			}
		}
		modNode = null;

		Node node = null;
		NamedNodeMap ns = null;
		String name = null;
		Object value = null;
		
		NodeList fieldList = null;
		NodeList fieldAttList = null;
		Node ch = null;
		String nname = null;
		Node firstNode = null;
		String fieldName = null;
		Node fieldatt = null;
		String fieldValue = null;
		
		if (list !=null) {
			for (int i = 0; i < list.size(); i++) {
				node = (Node)list.get(i);
				ns = node.getAttributes();
				
				if (ns != null) {
					for (int k = 0; k < ns.getLength(); k++) {
						name = ns.item(k).getNodeName();
						value = ns.item(k).getNodeValue();
						// isLocking is stored as a Boolean under "lock", to match what isLocking
						// reads; all other attributes keep their names and string values.
						if (name.equals("isLocking")) {
							name = "lock";
							value = Boolean.valueOf((String)value);
						} else if (name.equals("ouid")) {
							name = "ouid";
						}
						model.setValue(value, i, name);
					}
				}
				ns = null;
				name = null;
				value = null;
				fieldList = node.getChildNodes();
				for (int a = 0; a < fieldList.getLength(); a++) {
					ch = fieldList.item(a);
					if (!(ch instanceof ElementNode))
						continue;
					nname = ch.getNodeName();
					if (nname.equals("FieldList")) {
						fieldAttList = ch.getChildNodes();
						int cnt = fieldAttList.getLength();
						for (int kk = 0; kk < cnt; kk++) {
							fieldatt = fieldAttList.item(kk);
							if ((fieldatt instanceof ElementNode)) {
								ns = fieldatt.getAttributes();
								// Each Field must have a name attribute, or this throws. An empty
								// Field stores "".
								fieldName = ns.getNamedItem("name").getNodeValue();
								firstNode = fieldatt.getFirstChild();
								fieldValue = (firstNode == null) ? "" : firstNode.getNodeValue();
								// A field named "name" is skipped so that the Model's name
								// attribute already stored is not replaced.
								if (!fieldName.equals("name")) {
									model.setValue(fieldValue, i, fieldName);
								}
							}
						}
						
					} else {
						// Other child elements, such as the custom-made ones from getModel, are
						// stored under their lowercased tag; a Lock element becomes a Boolean.
						firstNode = ch.getFirstChild();
						value = (firstNode != null) ? firstNode.getNodeValue() : "";
						if (nname.equals("Lock")) {
							value = Boolean.valueOf((String)value);
						}
						model.setValue(value, i, nname.toLowerCase());
					}
				}
			} 
		}
		return model;
	}
	
	/**
	 * getValue(null) and getValue("null") both give "", and getValue(3) gives "3".
	 */
	public static String getValue(Object value) {
		return String.valueOf((value == null) ? "" : (value.equals("null")) ? "" : value);
	}
}
