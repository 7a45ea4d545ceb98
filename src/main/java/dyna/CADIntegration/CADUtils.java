/*
 * Static helpers for the CAD integration client, covering several jobs. They write XML exchange
 * files: model information, key-in settings, EC data and migration lists. They build field lists
 * and combo box models from the DOS service reached through DynaMOAD.dos. They walk CAD link
 * structures into maps keyed by document, pick a CADIntegrationImpl from a file type and CAD ID,
 * and check permissions through DynaMOAD.acl. The XML writers build or reparse a DOM, cast it to
 * the crimson XmlDocument and write it with the encoding held in CADConstant.properties. Several
 * methods read shared static state from CADConstant: the separator, user ID, admin flag and home
 * path.
 */
package dyna.CADIntegration;

import com.jgoodies.plaf.plastic.PlasticLookAndFeel;

import dyna.CADIntegration.CADInterface.AutoCAD;
import dyna.CADIntegration.CADInterface.CADIntegrationImpl;
import dyna.CADIntegration.CADInterface.CATIAv4;
import dyna.CADIntegration.CADInterface.CATIAv5;
import dyna.CADIntegration.CADInterface.DefaultCADIntegration;
import dyna.CADIntegration.CADInterface.IDEAS;
import dyna.CADIntegration.CADInterface.INVENTOR;
import dyna.CADIntegration.CADInterface.PROENGINEER;
import dyna.CADIntegration.CADInterface.PowerPCB;
import dyna.CADIntegration.CADInterface.SOLIDWORKS;
import dyna.CADIntegration.CADInterface.SolidEdge;
import dyna.CADIntegration.CADInterface.UNIGRAPHICS;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.swing.ComponentInitializeImpl;
import dyna.CADIntegration.ui.component.swing.DefaultComponentInitialize;
import dyna.CADIntegration.ui.component.swing.initialAdapter.BooleanAdapter;
import dyna.CADIntegration.ui.component.swing.initialAdapter.CodeAdapter;
import dyna.CADIntegration.ui.component.swing.initialAdapter.DateAdapter;
import dyna.CADIntegration.ui.component.swing.initialAdapter.DateTimeAdapter;
import dyna.CADIntegration.ui.component.swing.initialAdapter.ObjectAdapter;
import dyna.CADIntegration.ui.component.swing.initialAdapter.TimeAdapter;
import dyna.CADIntegration.ui.component.swing.initialAdapter.UTFAdapter;
import dyna.CADIntegration.ui.component.swing.tree.TreeNodeObject;
import dyna.CADIntegration.xml.XMLUtils;
import dyna.framework.client.DynaMOAD;
import dyna.framework.client.objectlink.connect.ConnectImpl;
import dyna.framework.client.objectlink.utils.Constant;
import dyna.framework.client.objectlink.utils.LinkUtils;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.DOS;
import dyna.framework.service.dos.DOSChangeable;
import dyna.uic.DynaTheme;
import dyna.uic.MComboBoxModelObject;
import dyna.util.Utils;
import dyna.util.XMLUtil;
import dyna.v3.dao.DynaSet;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.crimson.tree.ElementNode;
import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CADUtils {

    /**
     * Compared with each field group's "location" in getDefaultFieldList to find the one group
     * whose fields become the default list. isViewableFieldGroup accepts only locations 1 to 4, so
     * the group chosen here is never one that getFieldOuid would pick.
     */
    private static final int LOCATION_RESULT = 110;

    public CADUtils() {
    }

    public static void release(String ouid) {
    }

    public static ArrayList getSubPartList(String ouid) {
	return null;
    }
    
    /**
	 * XML 파일 Read
	 *
	 * @param method Method Name
	 * @param attrName Attribute Name
	 * @param model model
	 */
	public static Object readXML(String method, String attrName, ClassModel model)
			throws Exception {
		Object o = null;
		// Only the exact, case-sensitive name "Information" reads model information. Any other
		// name, including an unknown one, is treated as a structure entry, and the model argument
		// is then ignored.
		if (method.equals("Information"))
			o = readXMLInformation(attrName, model);
		else
			o = readXMLStructure(method, attrName);
		return o;
	}
    
    /**
     * Information XML 파일 Read
     *
     * @param attrName Attribute Name
     * @param model model
     */
    public static ClassModel readXMLInformation(String attrName, ClassModel model) throws Exception {
        return XMLUtils.readInformation(attrName, model);
    }

    /**
     * Structure XML 파일 Read
     * @param method Method Name
     * @param entryName Entry Name
     */
    public static SeqHashMap readXMLStructure(String method, String entryName) throws Exception {
        return XMLUtils.readStructure(method, entryName);
    }

    /**
     * Information XML 파일 Write
     *
     * @param method Method Name
     * @param model Class Model
     * @param structures Structure
     * @param oStream Output Stream
     */
    public static void writeXML(String method, ClassModel model, HashMap structures, String oStream) {
        // Same as the five-argument form with no trans type map. The null is handed on unchanged
        // to XMLUtils.getTransTypeList.
        writeXML(method, model, structures, null, oStream);
    }

    /**
     * Information XML 파일 Write
     *
     * @param method Method Name
     * @param model Class Model
     * @param structures Structure
     * @param sep TransType key(separator)
     * @param oStream Output Stream
     */
    public static void writeXML(String method, ClassModel model, HashMap structures, HashMap sep, String oStream) {
        // Kept outside the try so the finally block can close the stream. It stays null when
        // building the DOM fails, and in that case the target file is never opened or truncated.
        FileOutputStream fo = null;
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            // Every list built below hangs under this single root element. The file is always
            // rewritten from scratch, unlike the Setting and Data writers that extend an existing
            // file.
            Element element = doc.createElement("CDMS");

            doc.appendChild(element);
            // A model holding more than one row is written whole. With one row or none, the model
            // is wrapped in a one-element array so that the array overload of getModelList is
            // used. Both branches then append the structure and the trans type list in the same
            // order.
            if (model.getRowCount() > 1) {
                element.appendChild(XMLUtils.getModelList(doc, model));
                element.appendChild(XMLUtils.getStructure(doc, structures));
                element.appendChild(XMLUtils.getTransTypeList(doc, sep));
            } else {
                element.appendChild(XMLUtils.getModelList(doc, new ClassModel[]{model}));
                element.appendChild(XMLUtils.getStructure(doc, structures));
                element.appendChild(XMLUtils.getTransTypeList(doc, sep));
            }

            // The cast holds only when the default DocumentBuilderFactory is the crimson one. If
            // it is not, the ClassCastException lands in the generic catch below and nothing is
            // written.
            XmlDocument document = (XmlDocument) doc;

            fo = new FileOutputStream(oStream);
            // The same encoding property is used both for the writer and for the declared XML
            // encoding, so the bytes match the header.
            document.write(new PrintWriter(new OutputStreamWriter(fo, (String) CADConstant.properties.get("encoding"))), (String) CADConstant.properties.get("encoding"));
        } catch (ParserConfigurationException pce) {
            // Every failure is only printed. The method returns normally, so a caller cannot tell
            // whether the file was written.
            pce.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        } finally {
            try {
                if (fo != null) fo.close();
            } catch (IOException e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * Information XML 파일 Write
     * @param method Method Name
     * @param title TitleData
     * @param bom BOMData
     * @param oStream Output Stream
     */
    public static void writeXML(String method, DynaSet title, DynaSet bom, String oStream) {
        FileOutputStream fo = null;
        try {
            Element documentElement = null;
            Document doc = null;
            File file = new File(oStream);
            // An existing regular file is reparsed and the new key-in data goes under its first
            // "Setting" element. A missing path or a directory starts a fresh document with a new
            // Setting root. XMLUtils.getKeyInSetting is then the only step that adds content; its
            // result is not used, and the whole document is rewritten to the same path.
            if (file != null && file.exists() && file.isFile()) {
                doc = XMLUtils.readXML(oStream);
                // If the existing file has no Setting element, item(0) yields null and that null
                // is what gets passed on as the parent.
                documentElement = (Element) doc.getElementsByTagName("Setting").item(0);
            } else {
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                doc = docBuilder.newDocument();

                //Element document.
                documentElement = doc.createElement("Setting");
                doc.appendChild(documentElement);
            }

            //Key in data add.
            XMLUtils.getKeyInSetting(doc, documentElement, method, title, bom);

            XmlDocument document = (XmlDocument) doc;

            fo = new FileOutputStream(oStream);
            document.write(new PrintWriter(new OutputStreamWriter(fo, (String) CADConstant.properties.get("encoding"))), (String) CADConstant.properties.get("encoding"));
        } catch (Exception e) {
            e.printStackTrace(System.out);
        } finally {
            try {
                if (fo != null) fo.close();
            } catch (IOException e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * XML 파일 Write
     *
     * @param method Method Name
     * @param data Data
     * @param drawingPath Drawing Path
     * @param oStream Output Stream
     */
    public static void writeXML(String method, DynaSet data, String drawingPath, String oStream) {
        FileOutputStream fo = null;
        try {
            Element documentElement = null;
            Document doc = null;
            File file = new File(oStream);
            // Reusing the file lets repeated TIT and BOM calls gather their key-in entries in one
            // Data document. The path entries from addPath are added only when the file is first
            // created, so they appear once however many times data is appended.
            if (file != null && file.exists() && file.isFile()) {
                doc = XMLUtils.readXML(oStream);
                documentElement = (Element) doc.getElementsByTagName("Data").item(0);
            } else {
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                doc = docBuilder.newDocument();

                //Element document.
                documentElement = doc.createElement("Data");
                doc.appendChild(documentElement);
                addPath(doc, drawingPath, documentElement);
            }

            //Key in data add.
            if (method.equals("TIT")) {
                // "TIT" appends a title element and "BOM" appends a data element. Any other method
                // adds nothing, but the document is still serialized back over the file.
                documentElement.appendChild(XMLUtils.getKeyInTitleData(doc, method, data));
            } else if (method.equals("BOM")) {
                documentElement.appendChild(XMLUtils.getKeyInData(doc, method, data));
            }

            XmlDocument document = (XmlDocument) doc;

            fo = new FileOutputStream(oStream);
            document.write(new PrintWriter(new OutputStreamWriter(fo, (String) CADConstant.properties.get("encoding"))), (String) CADConstant.properties.get("encoding"));
        } catch (Exception e) {
            e.printStackTrace(System.out);
        } finally {
            try {
                if (fo != null) fo.close();
            } catch (IOException e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * Information XML 파일 Write for EC
     * @param method Method Name
     * @param allData All Data
     * @param physicalData Physical Data
     * @param addData Additional Document Data
     * @param drawingPath Command List File Path
     * @param oStream Output Stream
     */
    public static void writeXML4EC(String method, DynaSet allData, DynaSet physicalData, DynaSet addData, String drawingPath, String oStream) {
        FileOutputStream fo = null;
        try {
            Element documentElement = null;
            Document doc = null;
            File file = new File(oStream);
            if (file != null && file.exists() && file.isFile()) {
                doc = XMLUtils.readXML(oStream);
                documentElement = (Element) doc.getElementsByTagName("Data").item(0);
            } else {
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                doc = docBuilder.newDocument();

                //Element document.
                documentElement = doc.createElement("Data");
                doc.appendChild(documentElement);
                addPath(doc, drawingPath, documentElement);
            }

            //Key in data add.
            documentElement.appendChild(XMLUtils.getKeyInECData(doc, method, allData, physicalData, addData));
            HashMap d2d = (HashMap) XMLUtils.readTransType().get("d2d");
            // The EC data element is appended first, then a trans type list built by getTransMap.
            // Both are appended on every call, even when the file was reused. Two calls on the
            // same file therefore leave two EC elements and two trans type lists under Data.
            documentElement.appendChild(XMLUtils.getTransTypeList(doc, getTransMap()));

            XmlDocument document = (XmlDocument) doc;

            fo = new FileOutputStream(oStream);
            document.write(new PrintWriter(new OutputStreamWriter(fo, (String) CADConstant.properties.get("encoding"))), (String) CADConstant.properties.get("encoding"));
        } catch (Exception e) {
            e.printStackTrace(System.out);
        } finally {
            try {
                if (fo != null) fo.close();
            } catch (IOException e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * Migration Data XML File Write
     *
     * @param files Files
     * @return written file path
     * @throws Exception
     */
    public static String writeXML4MigationData(File[] files) throws Exception {
        // Fixed target path DynaHome + sp + "tmp" + sp + MigListFileName, so each call overwrites
        // the previous migration list.
        String oStream = new StringBuffer(CADConstant.DynaHome).append(CADConstant.sp).append("tmp").append(CADConstant.sp).append(CADConstant.MigListFileName).toString();
        FileOutputStream fo = null;
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.newDocument();
        // One Data child per file, holding its absolute path, in array order. An empty array
        // produces a bare DataList element.
        Element dataList = doc.createElement("DataList");
        doc.appendChild(dataList);
        Element data = null;
        for (int i = 0; i < files.length; i++) {
            data = doc.createElement("Data");
            data.appendChild(doc.createTextNode(files[i].getAbsolutePath()));
            dataList.appendChild(data);
        }

        try {
            XmlDocument document = (XmlDocument) doc;
            fo = new FileOutputStream(oStream);
            document.write(new PrintWriter(new OutputStreamWriter(fo, (String) CADConstant.properties.get("encoding"))), (String) CADConstant.properties.get("encoding"));
        } catch (Exception e) {
            // Unlike the other writers, a write failure is rethrown to the caller. The stream is
            // still closed in the finally block.
            throw e;
        } finally {
            try {
                if (fo != null) fo.close();
            } catch (IOException e) {
                e.printStackTrace(System.out);
            }
        }
        return oStream;
    }

    /**
     * Mapping Extension Info.
     *
     * @return HashMap
     * @throws Exception
     */
    private static HashMap getTransMap() throws Exception {
        // Reads the trans type table and takes its "d2d" section, which maps each key to a map
        // holding an "ext" entry. The result has two entries: "Preview" maps to {"JPEG" to "jpg"}
        // and "2D" maps each d2d key to its extension. For example, d2d {"A": {"ext": "a"}} gives
        // {"Preview": {"JPEG": "jpg"}, "2D": {"A": "a"}}. A missing d2d section fails on keySet()
        // and the exception propagates.
        HashMap transType = XMLUtils.readTransType();
        HashMap transMap = (HashMap) transType.get("d2d");
        HashMap map = new HashMap();
        HashMap trans = new HashMap();
        HashMap transPre = new HashMap();
        String cad = null;
        String preview = null;

        Object key = null;
        for (Iterator i = transMap.keySet().iterator(); i.hasNext();) {
            key = i.next();
            map.put(key, ((HashMap) transMap.get(key)).get("ext"));
        }
        transPre.put("JPEG", "jpg");

        trans.put("Preview", transPre);
        if (map != null) trans.put("2D", map);

        return trans;
    }

    /**
     * XML 파일에 Drawing Path Add
     *
     * @param doc Document
     * @param drawingPath Drawing Path
     * @param element Element
     */
    public static void addPath(Document doc, String drawingPath, Node element) {
        //Drawing Path Information
        Element path = doc.createElement("CUSTOMSETPATH");
        // First entry: the drawing or command list path passed in by the caller, tagged
        // type="Setting".
        path.setAttribute("type", "Setting");
        path.appendChild(doc.createTextNode(drawingPath));
        element.appendChild(path);

        //KeyInConfig.xml Path
        path = doc.createElement("CUSTOMSETPATH");
        path.setAttribute("type", "Config");
        // Second entry, tagged type="Config": the KeyInConfig.xml path under the working
        // directory's conf folder, joined with CADConstant.sp.
        path.appendChild(doc.createTextNode(new StringBuffer().append(System.getProperty("user.dir")).append(CADConstant.sp).append("conf").append(CADConstant.sp).append("KeyInConfig.xml").toString()));
        element.appendChild(path);
    }

    /**
     * 주어진 필드 정보에 따라 해당 InitialValue Adapter 를 생성하여 반환하는 메소드
     *
     * @param fm FieldModel
     * @param isEditable Editablity
     */
    public static ComponentInitializeImpl getInitialAdapter(FieldModel fm, boolean isEditable) {
        // A null field gives null and not an adapter. Every other field gets some adapter, with
        // DefaultComponentInitialize as the fallback.
        if (fm == null) return null;
        ComponentInitializeImpl adapter = null;
        byte type = fm.getType();

        // Only type code 16 depends on isEditable. A non-editable type 16 field matches none of
        // the later codes and gets DefaultComponentInitialize. The other codes select their
        // adapter whatever isEditable is.
        if (type == 16 && isEditable) {
            adapter = new ObjectAdapter(fm);
        } else if (type == 24) {
            adapter = new CodeAdapter(fm);
        } else if (type == 21) {
            adapter = new DateTimeAdapter(fm);
        } else if (type == 22) {
            adapter = new DateAdapter(fm);
        } else if (type == 23) {
            adapter = new TimeAdapter(fm);
        } else if (type == 1) {
            adapter = new BooleanAdapter(fm);
        } else if (type == 13) {
            adapter = new UTFAdapter(fm);
        } else {
            adapter = new DefaultComponentInitialize(fm);
        }
        // The editable flag is applied after construction to whichever adapter was chosen,
        // including the fallback.
        adapter.setEditable(isEditable);
        return adapter;
    }

    /**
     * Get OS's Separator.
     *
     * @return String
     */
    public static String getSeparator() {
        // Falls back to a backslash only when the file.separator system property is absent.
        return System.getProperty("file.separator")==null?"\\":System.getProperty("file.separator");
    }

    /**
     * Default Field List 를 구하는 메소드
     *
     * @param classOUID Class OUID
     * @return ArrayList
     */
    public static ArrayList getFieldOuid(String classOUID) throws IIPRequestException{
        //Field Group List 를 가져온다. (정렬된 상태)
        ArrayList list = DynaMOAD.dos.listFieldGroupInClass(classOUID);
        // Groups are sorted before the scan, so the first group in sorted order that qualifies
        // decides the result.
        Utils.sort(list);

        HashMap fieldGroupHash = null;
        DOSChangeable fgAttr = null;
        DOSChangeable fgAttrToProperties = null;
        ArrayList defaultFields = null;
        ArrayList inheritedFields = null;
        DOSChangeable ifAttr = null;
        ArrayList proFields = null;
        for (int i = 0; i < list.size(); i++) {
            // Groups rejected by isViewableFieldGroup are skipped. These are groups with a
            // location outside 1 to 4 or with is.visible not TRUE.
            fgAttr = (DOSChangeable) list.get(i);
            // viewable FieldGroup 이 아닐 때는 continue
            if (!isViewableFieldGroup(fgAttr)) continue;

            if (fieldGroupHash != null) fieldGroupHash.clear();
            fieldGroupHash = null;
            fieldGroupHash = new HashMap();
            fieldGroupHash.put(fgAttr.get("name"), fgAttr.get("title"));

            //Field Group 에 정의되어 있는 Defualt Field List 를 가져온다.( 정렬되지 않은 상태)
            defaultFields = (ArrayList) fgAttr.get("array$ouid@field");

            //해당 Field Group 에서 inherited field 가 사용되고 있다면 해당 Field 도 포함해줘야 한다.
            inheritedFields = null;
            // Inherited fields are looked up per group ouid so that fields inherited from a parent
            // class, and used in this group, are also offered.
            inheritedFields = DynaMOAD.dos.listInheritedFieldInFieldGroup((String) fgAttr.get("ouid"));
            if (inheritedFields != null) {
                if (defaultFields == null) defaultFields = new ArrayList();
                ArrayList addFields = new ArrayList();
                ifAttr = null;
                for (int j = 0; j < inheritedFields.size(); j++) {
                    ifAttr = (DOSChangeable) inheritedFields.get(j);
                    // An inherited ouid already in the group's list is skipped. Only entries whose
                    // "used" flag is TRUE are gathered.
                    if (defaultFields.contains(ifAttr.get("ouid"))) continue;
                    if (((Boolean) ifAttr.get("used")).booleanValue()) addFields.add(ifAttr.get("ouid"));
                }
                // Gathered inherited ouids go to the front, in their service order. For example,
                // defaults [f3, f4] with inherited used [f1, f3] become [f1, f3, f4].
                if (addFields.size() > 0) defaultFields.addAll(0, addFields);
            }

            // A group qualifies only if it ends up with more than one field ouid. A single-field
            // group is passed over, and if no group qualifies the method returns null.
            if (defaultFields != null && defaultFields.size() > 1) {
                proFields = defaultFields;
                break;
            }
        }

        return proFields;
    }

    /**
     * 해당 Class 에 대한 Default Field List 정보를 ArrayList 객체로 반환한다.
     *
     * @param dos DOS Object
     * @param classOUID Class OUID
     * @return ArrayList
     */
    public static ArrayList getDefaultFieldList(DOS dos, String classOUID) throws IIPRequestException {
        // Never returns null on these early exits. A missing DOS or an empty class OUID gives an
        // empty list.
        if (dos == null ||
                Utils.isNullString(classOUID)) return new ArrayList(0);

        //지정한 Class 에 대한 모든 Property 정보를 가져온다.
        ArrayList lists = dos.listFieldInClass(classOUID);

        //Field Group List 를 가져온다.
        ArrayList groupLists = dos.listFieldGroupInClass(classOUID);
        // Without any field group there is no default ordering to apply, so an empty list is
        // returned even though the class has fields.
        if (Utils.isNullArrayList(groupLists)) return new ArrayList(0);

        //Field Location 이 결과화면인 FieldGroup 을 찾는다.
        DOSChangeable group = null;
        for (Iterator i = groupLists.iterator(); i.hasNext();) {
            group = null;
            group = (DOSChangeable) i.next();
            if (group == null) continue;

            // The loop resets group to null on each mismatch. After it ends, group is either the
            // first group whose location equals LOCATION_RESULT or null.
            if (Utils.getInt((Integer) group.get("location")) == LOCATION_RESULT) {
                //찾았다.
                break;
            } else {
                group = null;
            }
        }

        ArrayList filteredFields = null;    //Filtered Default Fields
        ArrayList defaultFields = null;     //Default Fields
        ArrayList resultFields = null;      //ResultField
        // With a result group, its field ouids, plus used inherited fields, define the list.
        // Without one, every field of the class is returned as listed by the service.
        if (group != null) {
            //Field Group 에 정의되어 있는 Defualt Field List 를 가져온다.
            defaultFields = (ArrayList) group.get("array$ouid@field");

            //Inherited Field 가 있으면 default group field 에 Add 해 주어야 한다.
            filteredFields = null;
            filteredFields = dos.listInheritedFieldInFieldGroup((String) group.get("ouid"));
            if (filteredFields != null) {
                if (defaultFields == null) defaultFields = new ArrayList();
                ArrayList addFields = new ArrayList();
                DOSChangeable aField = null;
                for (int i = 0; i < filteredFields.size(); i++) {
                    aField = (DOSChangeable) filteredFields.get(i);
                    // Same merge as in getFieldOuid: already-listed ouids are skipped and used
                    // inherited ones are put first.
                    if (defaultFields.contains(aField.get("ouid"))) continue;
                    if (((Boolean) aField.get("used")).booleanValue()) addFields.add(aField.get("ouid"));
                }
                if (addFields.size() > 0) defaultFields.addAll(0, addFields);
            }
        } else {
            resultFields = lists;
        }

        // Both sources empty gives an empty list. When no result group exists, defaultFields is
        // null, so neither branch runs and the class field list is returned unchanged.
        if (Utils.isNullArrayList(defaultFields) &&
                Utils.isNullArrayList(resultFields)) {
            //Default Field 정의도 되어 있지 않고 Class 에 대한 Field 정보를 읽어낼 수 없음
            defaultFields = null;
            resultFields = new ArrayList(0);
        } else if (!Utils.isNullArrayList(defaultFields)) {
            filteredFields = null;
            // Rebuilds the list in field group order by a linear search of the class fields for
            // each ouid. Ouids with no matching field are dropped. For example, defaults [b, a]
            // over class fields [a, b, c] give [b, a].
            resultFields = new ArrayList(defaultFields.size());

            //Field Group List 에 등록되어 있는 순번을 바탕으로 List 를 재구성한다.
            DOSChangeable field = null;
            filteredFields = null;
            for (Iterator i = defaultFields.iterator(); i.hasNext();) {
                String fieldOUID = (String) i.next();
                if (Utils.isNullString(fieldOUID)) continue;

                for (int k = 0; k < lists.size(); k++) {
                    field = (DOSChangeable) lists.get(k);
                    if (field == null) continue;
                    if (fieldOUID.equals(field.get("ouid"))) {
                        resultFields.add(field);
                        break;
                    }
                }
            }
            filteredFields = null;
        }
        lists = null;
        return resultFields;
    }

    /**
     * HashTable 에 저장된 Condition List를 ArrayList에 담아서 반환한다.
     *
     * @param conn Connect Object
     * @param classOUID Class OUID
     * @return ArrayList
     */
    public static ArrayList getFieldList(ConnectImpl conn, String classOUID) {
        // Stays null if the lookup fails before a list is made, because the catch below only
        // prints the error.
        ArrayList lists = null;
        try {
            ArrayList childList = conn.getChildNodeList("::/WORKSPACE/" + Constant.conn.getUserID() + "/" + "CONDITION/" + classOUID);
            Integer index = null;
            DOSChangeable version = null;
            // No saved condition nodes under the user's CONDITION/<classOUID> workspace path means
            // no condition list was stored. The default field list from LinkUtils is then used,
            // sorted.
            if (childList == null) {
                //Default Field List 을 Connect를 통해서 가져온다.
                lists = LinkUtils.getDefaultFieldList(classOUID);
                if (!LinkUtils.isNullArrayList(lists)) {
                    LinkUtils.sort(lists);

                    //Versionable 한 Class 일 경우 Version 관련 Row를 List 에 넣어 보여준다.
                    if (LinkUtils.getBoolean((Boolean) Constant.conn.getClass(classOUID).get("is.versionable"))) {
                        //Version Field
                        version = null;

                        //Version Field's Index
                        index = null;
                        // Finds the position of the "vf$version" field. n ends equal to
                        // lists.size() when it is absent, and the next check turns that into -1.
                        int n = 0;
                        for (n = 0, version = null, index = null; n < lists.size(); n++) {
                            version = (DOSChangeable) lists.get(n);
                            if (version.get("name").equals("vf$version")) {
                                index = (Integer) version.get("index");
                                break;
                            }
                        }
                        // The synthetic "Version Type" row goes right after vf$version and copies
                        // its index. When vf$version is absent it goes to position 0 with a null
                        // index. For example, vf$version at position 2 of 5 puts the row at 3.
                        if (n == lists.size()) n = -1;
                        version = new DOSChangeable();
                        version.put("title", Constant.conn.getStgrepString("WRD_0022", "Version Type", 3));
                        version.put("name", "Version Type");
                        version.put("ouid", "version.condition.type");
                        version.put("index", index);
                        version.put("type", new Byte((byte) 13));
                        version.put("is.visible", Boolean.TRUE);

                        lists.add(n + 1, version);
                        version = null;
                        index = null;
                    }
                }
            } else {
                // Saved conditions are rebuilt in stored child order. Each child value is a field
                // ouid, except the marker "version.condition.type", which is rebuilt as the same
                // synthetic row with the fixed index -985 instead of being fetched.
                lists = new ArrayList();                 
                for (int i = 0; i < childList.size(); i++) {
                    // version setting
                    String ouid = Constant.conn.getValue("::/WORKSPACE/" + Constant.conn.getUserID() + "/" + "CONDITION/" + classOUID + "/" + childList.get(i));
                    if (ouid.equals("version.condition.type")) {
                        version = new DOSChangeable();
                        version.put("title", Constant.conn.getStgrepString("WRD_0022", "Version Type", 3));
                        version.put("name", "Version Type");
                        version.put("ouid", ouid);
                        version.put("index", new Integer(-985));
                        version.put("type", new Byte((byte) 13));
                        version.put("is.visible", Boolean.TRUE);
                    } else {
                        version = Constant.conn.getField(ouid);
                    }
                    lists.add(version);
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        return lists;
    }

    /**
     * OUID가 null 이 아니면 해당 OUID 에 해당하는 DOSChangeable 객체를 반환하는 메소드
     *
     * @param ouid OUID
     * @return DOSChangeable
     */
    public static DOSChangeable getDOS(String ouid) throws IIPRequestException {
        // An empty or null OUID yields a new empty DOSChangeable rather than null, so callers can
        // call get on it without a null check.
        return (Utils.isNullString(ouid)) ? new DOSChangeable() : DynaMOAD.dos.get(ouid);
    }

    /**
     * Class Name 이 NULL 이 아니면 해당 Class Name 에 해당하는 DOSChangeable 객체를 반환하는 메소드
     *
     * @param classOUID Class OUID
     * @param dosClass DOSChangeable
     * @return DOSChangeable
     */
    public static DOSChangeable getClassInfo(String classOUID, DOSChangeable dosClass) throws IIPRequestException {
        // Returns null for an empty OUID. A supplied dosClass is returned only when its "ouid"
        // equals classOUID; a mismatch gives null with no service lookup. The service is queried
        // only when no dosClass is given.
        DOSChangeable ccAttr = null;
        if (!Utils.isNullString(classOUID)) {
            if (dosClass != null) {
                if (classOUID.equals(dosClass.get("ouid"))) {
                    ccAttr = dosClass;
                }
            } else {
                ccAttr = DynaMOAD.dos.getClass(classOUID);
            }
        }
        return ccAttr;
    }

    public static boolean isViewableFieldGroup(DOSChangeable fieldGroup) {
        Boolean bool = null;
        Integer ilocation = null;
        if (fieldGroup == null) return false;

        ilocation = (Integer) fieldGroup.get("location");
        // A group without a location is treated as location 2 and so passes the range check.
        int location = ilocation == null ? 2 : ilocation.intValue();
        //Result
        if (location != 1 &&
                location != 2 &&
                location != 3 &&
                location != 4) return false;

        //is.visible = true
        bool = (Boolean) fieldGroup.get("is.visible");
        // Only an explicit TRUE makes the group viewable; a missing is.visible counts as false.
        // For example, location 110 fails the range check before visibility is read.
        return bool == null ? false : bool.booleanValue();
    }

    public static ArrayList listAssociations(String ouid, java.lang.Boolean effective, String type) {
        ArrayList list = null;
        HashMap map = null;
        try {
            // Returns null when the service gives no map or throws. Otherwise the list holds the
            // map's values in the map's iteration order.
            map = DynaMOAD.dos.listEffectiveAssociation(ouid, effective, type);
            if (map == null) return null;
            list = new ArrayList(map.values());
       } catch (IIPRequestException ie) {
            ie.printStackTrace();
        }
        return list;
    }

    /**
     * Association type defaults to "composition".
     */
    public static ArrayList listAssociations(String ouid, Boolean effective) {
        return listAssociations(ouid, effective, "composition");
    }

    /**
     * Effective associations only, of type "composition".
     */
    public static ArrayList listAssociations(String ouid) {
        return listAssociations(ouid, Boolean.TRUE, "composition");
    }

    /**
     * Center에 JTabbedPane, 그 안에 JPanel,...
     * 이런 구조에서 Tab 레벨이 아니고 해당 Component 위에 JSplitPane을 추가한다.
     * 그리고 해당 Component들을 각 탭과 동일하게 이동한다.
     *
     * @param pane Center에 붙은 Pane
     * @param origianlPane Tab 레벨의 JTabbedPane
     * @param splitedPane New JSplitPane
     * @param index Tab Index
     */
    public static void replaceComponentOfPaneWithSplit(JPanel pane, JComponent origianlPane, JSplitPane splitedPane, int index) {
        // Only index 0 or 1 is accepted. Otherwise, or with any null argument, nothing changes.
        // The pane must hold at least one child, since its last child is taken as the current
        // center component.
        if (pane == null || origianlPane == null ||
                splitedPane == null || index < 0 || index > 1) return;

        //Center에 붙어 있는 Component를 가져온다.
        Component tmpComp = pane.getComponent(pane.getComponentCount() - 1);

        //기존의 Center에 붙은 Pane을 삭제한다.
        pane.remove(pane.getComponentCount() - 1);

        //New Pane 을 붙여준다.
        pane.add(splitedPane, "Center");

        // Index 0 puts origianlPane first (left or top) and the previous center component second.
        // Index 1 swaps them. The identity checks stop the split pane from being set as its own
        // child when it was already the last component of pane.
        if (splitedPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
            if (index == 0) {
                if (splitedPane != origianlPane) splitedPane.setLeftComponent(origianlPane);
                if (splitedPane != tmpComp) splitedPane.setRightComponent(tmpComp);
            } else {
                if (splitedPane != tmpComp) splitedPane.setLeftComponent(tmpComp);
                if (splitedPane != origianlPane) splitedPane.setRightComponent(origianlPane);
            }
        } else {
            if (index == 0) {
                if (splitedPane != origianlPane) splitedPane.setTopComponent(origianlPane);
                if (splitedPane != tmpComp) splitedPane.setBottomComponent(tmpComp);
            } else {
                if (splitedPane != tmpComp) splitedPane.setTopComponent(tmpComp);
                if (splitedPane != origianlPane) splitedPane.setBottomComponent(origianlPane);
            }
        }
        tmpComp = null;
    }

    /**
     * CodeGroup 이 정의되어 있을 경우 해당 CodeGroup 에서 사용할 Model 을 DefaultComboBoxModel 에 담아서 DefaultComboBoxModel 객체를 반환하는 메소드
     *
     * @param codeGroup Code Group
     * @return DefaultComboBoxModel
     */
    public static DefaultComboBoxModel getComboBoxModelFromCode(DOSChangeable codeGroup) throws IIPRequestException {
        if (codeGroup == null) return null;

        Vector vec = null;
        String classOUID = (String) codeGroup.get("ouid");

        // The code group's own ouid is what the code item listing is keyed on.
        ArrayList lists = DynaMOAD.dos.listCodeItem(classOUID);

        //Code Item Class 의 OUID는 DOSChangeable 객체의 ouid 애트리뷰트에 들어 있다.
        if (Utils.isNullArrayList(lists)) {
            vec = new Vector();
        } else {
            vec = new Vector(lists.size());
            for (Iterator i = lists.iterator(); i.hasNext();) {
                DOSChangeable ddAttr = (DOSChangeable) i.next();
                // Each code item becomes a combo entry built from its ouid, codeitemid, name and
                // description, in the order the service lists them. No items gives an empty model,
                // not null.
                vec.add(new MComboBoxModelObject((String) ddAttr.get("ouid"), (String) ddAttr.get("codeitemid"), (String) ddAttr.get("name"), (String) ddAttr.get("description")));

                ddAttr = null;
            }

            lists.clear();
            lists = null;
        }

        return new DefaultComboBoxModel(vec);
    }

    /**
     * 해당 Field의 이니셜 밸류 정보와 변경 가능 여부 정보를 이용해 사용자의 입력 가능 여부를 판단하여 적절한 boolean 값을 반환한다.
     *
     * @param fm FieldModel
     * @return boolean
     */
    public static boolean isReadOnly(FieldModel fm) {
        // Read-only when changeable is 4, or when changeable is 3 and an initial value is set. For
        // example, changeable 3 with an empty initial value stays editable.
        boolean isReadOnly = false;

        //Get Initial Value
        String initValue = (String) fm.getInitialValue();

        //Get Changeable
        byte changeable = fm.getChangeable();

        //Initial value 가 존재하고 changeable 이 3 일 경우
        //수정 불가능으로 처리
        if (!Utils.isNullString(initValue) && changeable == 3) {
            isReadOnly = true;
        }

        if (changeable == 4) {
            isReadOnly = true;
        }

        return isReadOnly;
    }

    /**
     * Link Tree 에 포함되어 있는 OUID List 를 ArrayList 객체로 반환하는 메소드
     *
     * @param ouid OUID
     * @return ArrayList
     */
    public static ArrayList listAllLinkForCADIntegration(String ouid) {
        // Iterative depth-first walk. list_temp is used as a stack through removeLast, and
        // map_check records every ouid ever pushed so that no ouid is queued twice.
        LinkedList list_temp = new LinkedList();
        HashMap map_check = new HashMap();
        ArrayList lists_return = new ArrayList();
        
        String str_temp;
        ArrayList lists_ref;
        String ouid_ref;
        
        // The starting ouid is always the first entry, so the result is never empty.
        lists_return.add(ouid);
        str_temp = ouid;
        
        // Each pass looks up the links of str_temp, pushes unseen targets, then pops the most
        // recently pushed ouid and appends it to the result. For example, if A links [B, C] and B
        // and C link nothing, the result is [A, C, B].
        while ( !Utils.isNullString( str_temp ) ){
            try{
                // A service error is treated the same as having no links, so the walk continues
                // with whatever is still stacked.
                lists_ref = DynaMOAD.dos.listLinkForCADIntegration(str_temp);
            }catch(IIPRequestException ie){
                System.err.println(ie);
                lists_ref = null;
            }
            if ( lists_ref == null ){
                if ( !list_temp.isEmpty() ){
                    str_temp = (String)list_temp.removeLast();
                    lists_return.add( str_temp );
                    continue;
                }
            }else{
                for(Iterator i = lists_ref.iterator(); i.hasNext(); ){
                    ouid_ref = (String)i.next();

                    if ( map_check.containsKey(ouid_ref) ){
                        continue;
                    }else{
                        list_temp.add(ouid_ref);
                        map_check.put(ouid_ref, "");
                    }
                }

                if ( !list_temp.isEmpty() ){
                    str_temp = (String)list_temp.removeLast();
                    lists_return.add( str_temp );
                    continue;
                }
            }
            
            // Reached only when the current ouid gives no new stack entries and the stack is
            // empty, which ends the walk.
            break;
        }

        list_temp.clear();
        list_temp = null;
        map_check.clear();
        map_check = null;
        
        if ( lists_return != null && lists_return.size() == 0 ){
            lists_return = null;
        }

        return lists_return;
    }

    /**
     * Link Tree 에 포함되어 있는 OUID List 를 반환
     *
     * @param ouid OUID
     * @return HashMap
     */
    public static HashMap getStructureList(String ouid) throws IIPRequestException{
    	// Returns null for an empty ouid and also when the root has no links. Otherwise it maps
    	// each ouid that has links to the list of its direct child ouids.
    	if(ouid == null || ouid.equals("")) return null;
    	
    	HashMap structures = null;
    	ArrayList lists = DynaMOAD.dos.listLinkForCADIntegration(ouid);
    	
    	if(lists != null && lists.size() > 0){    		
    		if(structures == null)
    			structures = new HashMap();
    		
    		ArrayList items = (ArrayList)structures.get(ouid);
    		if(items == null)
    			items = new ArrayList();

    		String _ouid = null;
    		// Child ouids are added once per parent list. Each child is recursed into before the
    		// root's own entry is put, so descendants' entries are filled first. The walk keeps no
    		// visited set, so it ends only when the links form no cycle.
    		for(int i=0; i<lists.size(); i++){
    			_ouid = (String)lists.get(i);
    			if(items.indexOf(_ouid) == -1)
    				items.add(_ouid);
    			getStructureList(structures, _ouid);
    		}
    		
    		structures.put(ouid, items);
    	}
    	
    	return structures;
    }
    
    /**
     * Node-map variant: keys and list entries are the maps built by makeStructureNode(String,
     * ArrayList) rather than raw ouids.
     */
    public static SeqHashMap getStructureList(String ouid, ArrayList docList) throws IIPRequestException{
    	if(ouid == null || ouid.equals("")) return null; 
    	
    	SeqHashMap structures = null;
    	ArrayList lists = DynaMOAD.dos.listLinkForCADIntegration(ouid);
    	// Null when no docList entry matches the root's name. The put below then stores the
    	// children under a null key.
    	HashMap 	root	= makeStructureNode(ouid, docList);
    	
    	if(lists != null && lists.size() > 0){  
    		if(structures == null)
    			structures = new SeqHashMap();
    		
    		ArrayList items = (ArrayList)structures.get(root);
    		if(items == null)
    			items = new ArrayList();
    		
    		// The root is put before any descendant is visited, which makes it the first key
    		// inserted. makeStructureNode(SeqHashMap) reads it back as the first entry of
    		// keyList().
    		structures.put(root, items);
    		
    		
    		HashMap 	node	= null;
    		String _ouid = null;
    		for(int i=0; i<lists.size(); i++){
    			_ouid = (String)lists.get(i);
    			node = makeStructureNode(_ouid, docList);
    			// Children without a matching document entry are left out of the list but are
    			// still walked for their own links. Duplicates are judged by HashMap equality, so
    			// two nodes with the same ouid, type and name count as one.
    			if(node != null && items.indexOf(node) == -1)
    				items.add(node);
    			getStructureList(structures, _ouid, docList);
    		}
    		
    	}
    	
    	return structures;
    }
    
    
    public static HashMap makeStructureNode(String ouid, ArrayList docList) throws IIPRequestException{
    	HashMap	docInfo	= null;
    	HashMap	node	= null;
    	
    	Object md$ouid				= null;
		String md$description		= null;
    	// The stored object's "name" is the file name that each document description is matched
    	// against.
    	Object fileName = DynaMOAD.dos.get(ouid).get("name");
    	
    	for(int i=0; i<docList.size(); i++){
    		docInfo = (HashMap)docList.get(i);
    		
    		md$ouid 		= docInfo.get("md$ouid");
    		
    		// Matches a docList entry only when its md$ouid equals this ouid and the last path
    		// segment of its md$description equals the object's name.
    		if(ouid.equals(md$ouid)){
    			md$description 	= (String)docInfo.get("md$description");
    			// Keeps the text after the last CADConstant.sp. For example, "dir\sub\a.prt" with
    			// a backslash separator gives "a.prt". With no separator the whole description is
    			// kept.
    			md$description	= md$description.substring(md$description.lastIndexOf(CADConstant.sp)+1);
    			
    			// The first matching entry builds the node {ouid, type from md$filetype.id, name}.
    			// With no match the method returns null.
    			if(fileName.equals(md$description)){
    				node	= new HashMap();
            		node.put("ouid", 	ouid);
            		node.put("type", 	docInfo.get("md$filetype.id"));
            		node.put("name", 	fileName);
            		break;
    			}
    			
    		}
    	}

    	return node;
    }
    
    /**
     * Builds the same three-key node shape from a tree node's TreeNodeObject, so tree nodes and
     * structure keys compare as equal maps.
     */
    public static HashMap makeStructureNode(DefaultMutableTreeNode node) throws IIPRequestException{
    	if(node == null) return null;
    	
    	TreeNodeObject tno = (TreeNodeObject)node.getUserObject();
    	HashMap structure = new HashMap();
    	structure.put("ouid", tno.getOuid());
		structure.put("type", tno.getType());
		structure.put("name", tno.getName());
		
		return structure;
    }
    
    public static HashMap makeStructureNode(SeqHashMap structures) throws IIPRequestException{
    	if(structures == null) return null;
    	
    	// Takes the first key, which getStructureList(String, ArrayList) makes the root.
    	return (HashMap)structures.keyList().iterator().next();
    }
    
    public static void getStructureList(HashMap structures, String ouid) throws IIPRequestException{
    	if(ouid == null || ouid.equals("")) return ;
    	
    	ArrayList lists = DynaMOAD.dos.listLinkForCADIntegration(ouid);
    	
    	if(lists != null && lists.size() > 0){  		
    		// An ouid reached through a second parent already has an entry. Its list is reused and
    		// extended without duplicates, and its links are queried again.
    		ArrayList items = (ArrayList)structures.get(ouid);
    		if(items == null)
    			items = new ArrayList();
    		
    		String _ouid = null;
    		for(int i=0; i<lists.size(); i++){
    			_ouid = (String)lists.get(i);
    			if(items.indexOf(_ouid) == -1)
    				items.add(_ouid);
    			getStructureList(structures, _ouid);
    		} 		
    		structures.put(ouid, items);
    	}
    }
    
    public static void getStructureList(SeqHashMap structures, String ouid, ArrayList docList) throws IIPRequestException{
    	if(ouid == null || ouid.equals("")) return ;
    	
    	ArrayList lists = DynaMOAD.dos.listLinkForCADIntegration(ouid);
    	// When no document matches, root is null. The children are still walked, but this level's
    	// entry is skipped by the check below.
    	HashMap 	root	= makeStructureNode(ouid, docList);
    	
    	if(lists != null && lists.size() > 0){  
    		ArrayList items = (ArrayList)structures.get(root);
    		if(items == null)
    			items = new ArrayList();
    		
    		HashMap 	node	= null;
    		String _ouid = null;
    		for(int i=0; i<lists.size(); i++){
    			_ouid = (String)lists.get(i);
    			node = makeStructureNode(_ouid, docList);
    			if(node != null && items.indexOf(node) == -1)
    				items.add(node);
    			getStructureList(structures, _ouid, docList);
    		}
    		
    		if(root != null)
    			structures.put(root, items);
    	}

    	
    }
    
    /**
     * 주어진 파일명과 방금 저장한 Data를 비교하여 중복 Data가 있는지를 판별하는 메소드
     *
     * @param desFile DefaultMutableTreeNode
     * @param drawing      String
     * @return boolean
     */
    public static boolean isExistSameModel(DefaultMutableTreeNode desFile, String drawing) {
        // True when drawing equals the name of desFile or of any ancestor. The walk climbs through
        // getParent until a null parent. For example, a node "c" under "b" under "a" matches "a".
        boolean result = false;
        result = drawing.equals(((TreeNodeObject) desFile.getUserObject()).getName());
        DefaultMutableTreeNode obj = (DefaultMutableTreeNode) desFile.getParent();
        // A parent always has at least one child, so the isLeaf check does not stop the climb.
        if (!result && obj != null && !obj.isLeaf()) result = isExistSameModel(obj, drawing);
        obj = null;
        return result;
    }

    /**
     * 주어진 파일명과 방금 저장한 Data를 비교하여 중복 Data가 있는지를 판별하는 메소드
     *
     * @param desFile DefaultMutableTreeNode
     * @param structures SeqHashMap
     * @return boolean
     */
    public static boolean isExistSameModel(DefaultMutableTreeNode desFile, SeqHashMap structures) {
        boolean result = false;
        if (structures == null) return result;

        HashMap temp = null;
        ArrayList list = null;
        DefaultMutableTreeNode node = null;
        HashMap drawing = null;
        // Checks every structure key's name and then each child's name against the chain of
        // desFile and its ancestors. It stops at the first hit; a null map gives false.
        for (Iterator i = structures.keyList().iterator(); i.hasNext();) {
            drawing = (HashMap) i.next();
            result |= isExistSameModel(desFile, (String) drawing.get("name"));
            if (result) break;

            list = (ArrayList) structures.get(drawing);
            for (int n = 0; n < list.size(); n++){
            	result |= isExistSameModel(desFile, (String) ((HashMap)list.get(n)).get("name"));
            	if (result) break;
            }
        }

        return result;
    }
    
    /**
     * 주어진 파일명과 방금 저장한 Data를 비교하여 중복 Data가 있는지를 판별하는 메소드
     *
     * @param desFile DefaultMutableTreeNode
     * @param drawing DefaultMutableTreeNode
     * @return boolean
     */
    public static boolean isExistSameModel(DefaultMutableTreeNode desFile, DefaultMutableTreeNode drawing) {
        // Checks the name of drawing and then each child subtree of drawing, depth-first. Each
        // name is tested against desFile's ancestor chain, and the first match ends the search.
        boolean result = false;
        result = isExistSameModel(desFile, ((TreeNodeObject) drawing.getUserObject()).getName());
        TreeNodeObject value = null;
        if (!result && !drawing.isLeaf()) {
            int size = drawing.getChildCount();
            for (int i = 0; i < size; i++) {
                value = null;
                result = false;
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) drawing.getChildAt(i);
                result = isExistSameModel(desFile, node);
                if (result) break;
            }
        }
        return result;
    }

    /**
     * 주어진 이름과 재명명된 이름을 받아서 파일명을 수정하는 메소드
     *
     * @param reName String
     * @param original     String
     * @return boolean
     */
    public static boolean renameFile(String reName, String original) {
        File f = new File(original);
        // Directories are refused. For files, the result of File.renameTo is returned, so a failed
        // rename gives false.
        if (f == null || f.isDirectory()) return false;

        return f.renameTo(new File(reName));
    }

    /**
     * 주어진 Component 로부터 모든 Sub Component 를 뽑아내는 메소드
     *
     * @param comp Component
     * @return Component[]
     */
    public static Component[] getComponents(Component comp) {
        // Flattens a container into its non-container descendants. JTabbedPane, JPanel,
        // JScrollPane, JViewport and JToolBar are recursed into and left out of the result. Any
        // other top-level component gives an empty array.
        Vector vec = new Vector();
        Component[] c = null;
        Component[] sc = null;
        if (comp instanceof JTabbedPane) {
            c = ((JTabbedPane) comp).getComponents();
        } else if (comp instanceof JPanel) {
            c = ((JPanel) comp).getComponents();
        } else if (comp instanceof JScrollPane) {
            c = ((JScrollPane) comp).getComponents();
        } else if (comp instanceof JViewport) {
            c = ((JViewport) comp).getComponents();
        } else if (comp instanceof JToolBar) {
            c = ((JToolBar) comp).getComponents();
        }

        for (int i = 0; c != null && i < c.length; i++) {
            // A nested container is replaced by its own flattened children. For example, a scroll
            // pane contributes its table and also its scroll bars, but not the viewport.
            if (c[i] instanceof JTabbedPane ||
                    c[i] instanceof JPanel ||
                    c[i] instanceof JScrollPane ||
                    c[i] instanceof JViewport ||
                    c[i] instanceof JToolBar) {
                sc = getComponents(c[i]);
                for (int j = 0; sc != null && j < sc.length; j++)
                    vec.addElement(sc[j]);
                continue;
            }

            vec.addElement(c[i]);
        }
        c = new Component[vec.size()];
        for (int i = 0; i < c.length; i++)
            c[i] = (Component) vec.elementAt(i);

        return c;
    }

    /**
     * 주어진 Component 배열에 있는 객체에 isMod 값을 변경시키는 메소드
     *
     * @param comp Component[]
     * @param isMod boolean
     */
    public static void setComponents(Component[] comp, boolean isMod) {
        for (int i = 0; i < comp.length; i++) {
            // Text components are toggled through setEditable, so they stay enabled and their text
            // stays selectable while read-only.
            if (comp[i] instanceof JTextComponent) {
                ((JTextComponent) comp[i]).setEditable(isMod);
                continue;
            }
            // All other components are enabled or disabled as a whole.
            comp[i].setEnabled(isMod);
        }
    }

    /**
     * One integration class per CADConstant code. A code with no case returns null.
     */
    public static CADIntegrationImpl getCADInterface(int cad) {
        DefaultCADIntegration interf = null;
        switch (cad) {
            // SOLIDWORKS
            case CADConstant.Solidworks:
                interf = new SOLIDWORKS();
                break;
                // PTC Pro/E
            case CADConstant.ProEngineer:
                interf = new PROENGINEER();
                break;
                // CATIA V5
            case CADConstant.CATIA_V5:
                interf = new CATIAv5();
                break;
                // Inventor
            case CADConstant.Inventor:
                interf = new INVENTOR();
                break;
                // CATIA V4
            case CADConstant.CATIA_V4:
                interf = new CATIAv4();
                break;
                // AUTOCAD
            case CADConstant.AutoCAD:
                interf = new AutoCAD();
                break;
                // UNIGRAPHICS
            case CADConstant.Unigraphics:
                interf = new UNIGRAPHICS();
                break;
                // I-DEAS
            case CADConstant.Ideas:
                interf = new IDEAS();
                break;
                // SolidEdge
            case CADConstant.SolidEdge:
                interf = new SolidEdge();
                break;
                // PowerPCB
            case CADConstant.PowerPCB:
                interf = new PowerPCB();
                break;
        }

        return interf;
    }

    /**
     * Maps the file type and CAD ID pair to a code through getCADType, then builds the integration
     * for that code.
     */
    public static CADIntegrationImpl getCADInterface(String fileType, String cadID) {
        return CADUtils.getCADInterface(CADUtils.getCADType(fileType, cadID));
    }

    public static int getCADType(String fileType, String cadID) {
        // A null argument gives -1, the same value used for any unmatched pair.
        if (fileType == null || cadID == null) return -1;

        int cad = -1;
        // The CAD ID is upper-cased before comparing, so case does not matter for it. The file
        // type must match exactly. Both halves must belong to the same pair: a Part file type with
        // the Assembly ID of the same family gives -1. The PowerPCB file type matches only an
        // empty CAD ID.
        cadID = cadID.toUpperCase();

        if (fileType.equals("AutoCAD File") && cadID.equals("AUTOCAD_FILE"))
            cad = CADConstant.AutoCAD;
        else if (fileType.equals("CATIA V4 File") && cadID.equals("CATIAV4_FILE"))
            cad = CADConstant.CATIA_V4;
        else if ((fileType.equals("CATIA V5 Assembly") && cadID.equals("CATV5_ASSEMBLY")) ||
                (fileType.equals("CATIA V5 Part") && cadID.equals("CATV5_PART")) ||
                (fileType.equals("CATIA V5 Drawing") && cadID.equals("CATV5_DRAWING")))
            cad = CADConstant.CATIA_V5;
        else if (fileType.equals("I-DEAS File") && cadID.equals("IDEAS_FILE"))
            cad = CADConstant.Ideas;
        else if ((fileType.equals("Inventor Assembly") && cadID.equals("INVEN_ASSEMBLY")) ||
                (fileType.equals("Inventor Part") && cadID.equals("INVEN_PART")) ||
                (fileType.equals("Inventor Drawing") && cadID.equals("INVEN_DRAWING")))
            cad = CADConstant.Inventor;
        else if (fileType.equals("PowerPCB File") && cadID.equals(""))
            cad = CADConstant.PowerPCB;
        else if ((fileType.equals("ProEngineer Assembly") && cadID.equals("PROE_ASSEMBLY")) ||
                (fileType.equals("ProEngineer Part") && cadID.equals("PROE_PART")) ||
                (fileType.equals("ProEngineer Drawing") && cadID.equals("PROE_DRAWING")))
            cad = CADConstant.ProEngineer;
        else if ((fileType.equals("SolidEdge Assembly") && cadID.equals("SOLIDEDGE_ASSEMBLY")) ||
                (fileType.equals("SolidEdge Part") && cadID.equals("SOLIDEDGE_PART")) ||
                (fileType.equals("SolidEdge Draft") && cadID.equals("SOLIDEDGE_DRAFT")))
            cad = CADConstant.SolidEdge;
        else if ((fileType.equals("Solidworks Assembly") && cadID.equals("SLD_ASSEMBLY")) ||
                (fileType.equals("Solidworks Part") && cadID.equals("SLD_PART")) ||
                (fileType.equals("Solidworks Drawing") && cadID.equals("SLD_DRAWING")))
            cad = CADConstant.Solidworks;
        else if (fileType.equals("Unigraphics File") && cadID.equals("UG_FILE"))
            cad = CADConstant.Unigraphics;
        return cad;
    }

    /**
     * CheckOut 여부를 판단하기 위한 메소드
     *
     * @param detail Detail
     * @return boolean
     * @throws Exception
     */
    public static boolean isCheckedOut(HashMap detail) throws Exception {
        boolean isCheckedOut = false;
        String checkedOutDate = (String) detail.get("md$checkedout.date");
        String checkedInDate = (String) detail.get("md$checkedin.date");

        // An empty string or the literal "null" counts as no date.
        if (checkedOutDate != null && (checkedOutDate.equals("") || checkedOutDate.equals("null")))
            checkedOutDate = null;
        if (checkedInDate != null && (checkedInDate.equals("") || checkedInDate.equals("null")))
            checkedInDate = null;

        // Checked out when only a checkout date exists, or when the checkout date is later than
        // the check-in date. No checkout date, or a check-in at or after it, means not checked
        // out. Dates are compared as strings, so the format must sort in time order. For example,
        // out "0002" against in "0001" gives true.
        if (checkedOutDate == null && checkedInDate != null) {
            isCheckedOut = false;
        } else if (checkedOutDate != null && checkedInDate != null && checkedOutDate.compareTo(checkedInDate) > 0) {
            isCheckedOut = true;
        } else if (checkedOutDate != null && checkedInDate != null && checkedOutDate.compareTo(checkedInDate) <= 0) {
            isCheckedOut = false;
        } else if (checkedOutDate != null && checkedInDate == null) {
            isCheckedOut = true;
        } else {
            isCheckedOut = false;
        }

        return isCheckedOut;
    }

    /**
     * 중복된 데이터를 Select를 하지 못하도록 공통적으로 처리하는 메소드
     *
     * @param keyValue Key Field Name
     * @param model Class Model
     * @throws Exception
     */
    public static void removeDuplicateModel(String keyValue, ClassModel model) throws Exception {
        if (keyValue == null || model == null) return;

        ArrayList vector = new ArrayList();
        ArrayList rowList = new ArrayList();
        Object temp = null;

        // Keeps the first row for each key value, compared with equals, and records the index of
        // every later row that repeats a value.
        for (int i = 0; i < model.getRowCount(); i++) {
            temp = model.getValue(i, keyValue);
            if (vector.indexOf(temp) == -1)
                vector.add(temp);
            else
                rowList.add(new Integer(i));
        }

        if (rowList.size() > 0) {
            // Rows are removed from the highest index down, so the indexes still to be removed
            // stay valid. For example, keys [x, y, x, x] record rows 2 and 3; removing 3 and then
            // 2 leaves [x, y].
            for (int i = rowList.size() - 1; i >= 0; i--) {
                model.removeRow(((Integer) rowList.get(i)).intValue());
            }
        }
    }

    /**
     * Key in Type XML 에서 정보를 읽어 return 한다.
     *
     * @return HashMap
     * @throws Exception
     */
    public static HashMap getKeyInType() throws Exception {
        //Read KeyIn Template Type List
        return getKeyInType("keyintype");
    }

    public static HashMap getKeyInType(String elementName) throws Exception {
        //Read KeyIn Template Type List
        String prefix = XMLUtil.getPrefix();
        // Uses XMLUtil's prefix as the base folder, or the working directory when no prefix is
        // set.
        return getKeyInType(elementName, prefix == null ? System.getProperty("user.dir") : prefix);
    }

    public static HashMap getKeyInType(String elementName, String prefix) throws Exception {
        HashMap map = null;
        // Reads keyInConfig.xml under the base folder's conf directory, joined with
        // CADConstant.sp.
        Document doc = XMLUtils.readXML(new StringBuffer().append(prefix).append(CADConstant.sp).append("conf").append(CADConstant.sp).append("keyInConfig.xml").toString());
        if (doc != null) {
            NamedNodeMap tAttr = null;
            // The first element with this name must exist, because its children are read directly.
            NodeList list = doc.getElementsByTagName(elementName).item(0).getChildNodes();
            Node n = null;
            for (int i = 0; i < list.getLength(); i++) {
                n = list.item(i);
                // Only crimson element nodes that have attributes are used. Text and whitespace
                // children are skipped.
                if (n instanceof ElementNode && n.hasAttributes()) {
                    tAttr = n.getAttributes();
                    for (int k = 0; k < tAttr.getLength(); k++) {
                        Node check = tAttr.item(k);
                        if (map == null) map = new HashMap();
                        // Every attribute value becomes a key for the element's first child node
                        // value. For example, <keyintype><t id="A">x</t></keyintype> gives {"A":
                        // "x"}. A repeated value overwrites the earlier one. The map stays null if
                        // nothing matched or the document could not be read.
                        map.put(check.getNodeValue(), n.getFirstChild().getNodeValue());
                    }
                }
            }
        }

        return map;
    }

    /**
     * Pads a button so that its icon occupies the size given by the "jgoodies.defaultIconSize" UI
     * default. Without that default, or without an icon, all insets are zero.
     */
    public static Insets getMargin(AbstractButton button) {
        Dimension iconSize = UIManager.getDimension("jgoodies.defaultIconSize");
        Icon icon = button.getIcon();
        int marginWidth = 0;
        int marginHeight = 0;

        // Ensure a contingous border for short icons
        if (iconSize != null && icon != null) {
            // Icons larger than the default get no padding in that direction rather than a
            // negative margin.
            marginWidth = Math.max(0, iconSize.width - icon.getIconWidth());
            marginHeight = Math.max(0, iconSize.height - icon.getIconHeight());
        }
        int dy = marginHeight / 2;
        int dx = marginWidth / 2;
        // Any odd pixel goes to the bottom and right. For example, a 20x20 default with a 15x16
        // icon gives a width gap of 5 and a height gap of 4, so the insets are top 2, left 2,
        // bottom 2, right 3.
        return new Insets(
                dy,
                dx,
                dy + (marginHeight % 2),
                dx + (marginWidth % 2));
    }

    /**
     * 사용자가 특정 CADIntegration 의 Assembly, Part, Drawing Class 에 대해 권한이 있는지 판단
     *
     * @param permission Permission Name
     * @param cad CADIntegrationImpl
     * @return boolean
     * @exception java.lang.Exception
     */
    public static boolean hasPermission(String permission, CADIntegrationImpl cad) throws Exception {
        boolean result = true;
        boolean count = false;
        String pName = cad.getPackageName();
        String assembly = null;
        String part = null;
        String drawing = null;
        String classOuid = null;
        // The package is resolved by name from the integration's package name, and its ouid is
        // used to find each class by name.
        String packageOuid = (String) DynaMOAD.dos.getPackageWithName(pName).get("ouid");

        // The Assembly, Part and Drawing classes are each checked only if the integration names
        // one. The check uses target "0", and all configured classes must pass.
        assembly = cad.getAssemblyClassName();
        // Assembly Class 가 설정되지 않았다면 패스
        if (assembly != null && !assembly.equals("")) {
            count = true;
            result &= CADUtils.hasPermission(permission, (String) DynaMOAD.dos.getClassWithName(packageOuid, assembly).get("ouid"), "0");
        }

        part = cad.getPartClassName();
        // Part Class 가 설정되지 않았다면 패스
        if (part != null && !part.equals("")) {
            count = true;
            result &= CADUtils.hasPermission(permission, (String) DynaMOAD.dos.getClassWithName(packageOuid, part).get("ouid"), "0");
        }

        drawing = cad.getDrawingClassName();
        // Drawing Class 가 설정되지 않았다면 패스
        if (drawing != null && !drawing.equals("")) {
            count = true;
            result &= CADUtils.hasPermission(permission, (String) DynaMOAD.dos.getClassWithName(packageOuid, drawing).get("ouid"), "0");
        }

        // With no configured class the answer is false, even though result would still be true.
        return (count == false) ? false : result;
    }

    /**
     * 사용자가 현재 klass 에 대해 권한이 있는지 판단
     *
     * @param permission Permission Name
     * @param pName Package Name
     * @param klass Class Name
     * @param target target
     * @return boolean
     * @exception java.lang.Exception
     */
    public static boolean hasPermission(String permission, String pName, String klass, String target) throws Exception {
        String classOuid = null;
        String packageOuid = (String) DynaMOAD.dos.getPackageWithName(pName).get("ouid");

        // Same lookup, for a class given by package and class name.
        return CADUtils.hasPermission(permission, (String) DynaMOAD.dos.getClassWithName(packageOuid, klass).get("ouid"), target);
    }

    /**
     * 사용자가 해당 OUID 에 대해 권한이 있는지 판단
     *
     * @param permission Permission Name
     * @param ouid OUID
     * @param target target
     * @return boolean
     * @exception java.lang.Exception
     */
    public static boolean hasPermission(String permission, String ouid, String target) throws Exception {
        // Administrators pass every check without consulting the ACL. Other users are checked
        // against CADConstant.userID.
        return (!CADConstant.isAdmin) ? DynaMOAD.acl.hasPermission(ouid, target, permission, CADConstant.userID) : true;
    }

    /**
     * Multi Level Folder 생성
     *
     * @param folderString The Path of Folder
     * @exception java.lang.Exception
     */
    public static void createFolder(String folderString) throws Exception {
        String folderName = "";
        File folder = null;
        // Splits the path on the first character of CADConstant.sp.
        List tokens = Utils.tokenizeMessage(folderString, CADConstant.sp.charAt(0));
        for (int i = 0; i < tokens.size(); i++) {
            // Builds the path one level at a time, each prefix ending in the separator, and
            // creates each missing level. For example, "a\b\c" tries "a\", then "a\b\", then
            // "a\b\c\". The mkdir results are not checked, so a failure goes unreported.
            folderName += (String) tokens.get(i) + CADConstant.sp;
            folder = new File(folderName);
            if (folder.exists()) {
                if (folder.isFile()) {
                    if (folder.mkdir()) {
                    }
                }
            } else {
                if (folder.mkdir()) {
                    // Success
                }
            }
        }
    }
    
    /**
     * Table header cell renderer that paints a two-band gradient background with a one-pixel
     * border, then draws the label text on top.
     */
    public static class HeaderRenderer extends DefaultTableCellRenderer {

        /**
         * Scratch rectangle, replaced on every paint.
         */
        private Rectangle rect_boundary = null;
        /**
         * Forced header size. It is set only by the height constructor and stays null otherwise,
         * in which case the cell's size is left alone.
         */
        private Dimension size = null;

        public HeaderRenderer(int height) {
            this.setBackground(DynaTheme.tableheaderColor);
            // Component.getSize returns a new Dimension, so only this stored copy changes. Its
            // height is forced and its width is whatever the renderer reports at construction.
            size = this.getSize();
            size.height = height;
        }

        public HeaderRenderer() {
            this.setBackground(DynaTheme.tableheaderColor);
        }

        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Lets the default renderer set the text, font and colors for this cell before the
            // size and alignment are overridden.
            super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            // Table header height을 설정함.
            if (size != null) {
                this.setMinimumSize(size);
                this.setPreferredSize(size);
            }
            // Non-opaque, so the final super.paint does not fill the background over the gradient
            // drawn in paint.
            setOpaque(false);
            setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
            return this;
        }

        public void paint(Graphics g) {
            // Rectangle 얻기
            rect_boundary = this.getBounds();

            // getBounds returns a fresh Rectangle, so shifting it to (1,1) and shrinking it does
            // not move the component. The width loses 2 for the side borders and the height loses
            // 1 for the top border.
            Rectangle r = null;
            r = rect_boundary;
            r.x = 1;
            r.y = 1;
            r.width -= 2;
            r.height -= 1;

            // 2D 얻기
            Graphics2D g2 = (Graphics2D) g;
            int w = r.width;
            // Each band is half the inner height, rounded down. For example, a 20-pixel header has
            // an inner height of 19, so h = 9 and the bands start at y 1 and y 10.
            int h = (int) (r.height * 0.50f);

            // Paint 얻기
            Paint previous = g2.getPaint();

            // fillRect()를 이용하여 면을 채워주기.
            g2.setPaint(new GradientPaint(r.x, r.y, DynaTheme.BRIGHT_FINISH, r.x, h, DynaTheme.BRIGHT_BEGIN));
            // Upper band fades from BRIGHT_FINISH at the top to BRIGHT_BEGIN at height h.
            g2.fillRect(r.x, r.y, w, h);

            // Lower band runs from DARK_BEGIN to DARK_FINISH across the next h rows.
            g2.setPaint(new GradientPaint(r.x, r.y + h, DynaTheme.DARK_BEGIN, r.x, r.y + h + h, DynaTheme.DARK_FINISH));
            g2.fillRect(r.x, r.y + h, w, h);

            // The previous paint is restored before the border is drawn, and the size is widened
            // back to the full bounds for the border lines.
            g2.setPaint(previous);
            r.width += 2;
            r.height += 1;

            // Draw Border
            g2.setColor(PlasticLookAndFeel.getControlDarkShadow());
            // Four one-pixel lines, each stopping one pixel short of the corners, so the corners
            // stay open.
            g2.drawLine(1, 0, r.width - 2, 0);
            g2.drawLine(1, r.height - 1, r.width - 2, r.height - 1);
            g2.drawLine(0, 1, 0, r.height - 2);
            g2.drawLine(r.width - 1, 1, r.width - 1, r.height - 2);
            previous = null;
            g2 = null;
            r = null;
            // Draws the label text over the custom background.
            super.paint(g);
        }
    }

    /**
     * 주어진 타입과 해당 데이터를 이용해 해당 데이터의 절대값을 구하는 메소드
     *
     * @param type Field Type
     * @param codeType Code Type
     * @param value Value
     * @return Object
     * @throws Exception
     */
    public static Object getAbsoluteValue(byte type, String codeType, Object value) throws Exception {
        Object absoluteValue = value;

        // Only type code 25 is translated. The value is looked up as a code item name within
        // codeType and replaced by that item's "name", or by an empty string when no item is
        // found. Every other type returns the value unchanged.
        if (type == 25) {
            DOSChangeable item = DynaMOAD.dos.getCodeItemWithName(codeType, (String) value);
            if (item != null)
                absoluteValue = item.get("name");
            else
                absoluteValue = "";

        }

        return absoluteValue;
    }

    /**
     * Resolves field names of a class to field ouids in list order. Unknown names are skipped, and
     * the result is null rather than empty when none resolve.
     */
    public static ArrayList getFieldsOfClassWithName(String classOUID, ArrayList objList) throws Exception {
        DOSChangeable change = null;
        ArrayList list = null;
        String name = null;

        for (Iterator i = objList.iterator(); i.hasNext();) {
            name = (String) i.next();
            change = DynaMOAD.dos.getFieldWithName(classOUID, name);
            if (change != null) {
                if(list==null) list = new ArrayList();
                list.add(change.get("ouid"));
            }
        }

        return list;
    }

    public static HashMap getParentList(String fromOUID) throws Exception {
        DOSChangeable dos = null;
        ArrayList links = null;
        ArrayList parent = null;
        String doc = null;
        HashMap parentList = null;

        // Each entry of listLinkTo is itself a list. Its first element is used as the map key and
        // its last element is fetched as a DOSChangeable.
        links = DynaMOAD.dos.listLinkTo(fromOUID);
        if (links != null && links.size() > 0) {            
            for (int i = 0; i < links.size(); i++) {
                parent = (ArrayList) links.get(i);
                doc = (String) parent.get(0);
                dos = DynaMOAD.dos.get((String) parent.get(parent.size() - 1));

                if (parentList == null) parentList = new HashMap();
                // Entries sharing a first element overwrite one another, so the last one wins. The
                // result is null when there are no links.
                parentList.put(doc, dos);
            }
        }

        return parentList;
    }
    
    public static boolean isWorking(String docOUID) throws Exception {
        boolean isWorking = true;

        // The "wip" check applies only when a version value is present. An empty or missing
        // version is not tested.
        String version = (String) DynaMOAD.dos.get(docOUID).get("vf$version");
        String status = DynaMOAD.dos.getStatus(docOUID);

        if (version != null && !version.equals(""))
            isWorking &= version.equals("wip");
        // The status must be CRT, REJ or WIP as well. For example, an empty version with status
        // "REJ" is working, while version "1" is not.
        isWorking &= status.equals("CRT") || status.equals("REJ") || status.equals("WIP");

        return isWorking;
    }
    
    /**
     * Builds a new five-column model on every call, so callers may change it freely. The columns
     * are lock, type, path, oldname and the server path name.
     */
    public static ClassModel getSaveModel() throws Exception{
    	ClassModel model = null;
    	
    	if(model == null){
    		model = new ClassModel();
    		FieldModel[] df = new FieldModel[5];
    		
    		// The lock column is the only one with a visible title. It uses type code 1 and a
    		// width of 40.
    		df[0] = new FieldModel();
    		df[0].setTitle("", "Lock");
    		df[0].setName("lock");
    		df[0].setType((byte) 1);
    		df[0].setWidth(40);
    		df[0].setVisible(true);
    		df[0].setTitleVisible(true);
    		df[0].setCustomMake(true);
    		
    		// The type, path, oldname and server path columns keep their titles hidden.
    		df[1] = new FieldModel();
    		df[1].setName("type");
    		df[1].setTitle("Type", "Type");
    		df[1].setTitleVisible(false);
    		df[1].setCustomMake(true);
    		
    		df[2] = new FieldModel();
    		df[2].setName("path");
    		df[2].setTitle("Path", "Path");
    		df[2].setTitleVisible(false);
    		df[2].setCustomMake(true);
    		
    		df[3] = new FieldModel();
    		df[3].setName("oldname");
    		df[3].setTitle("Old_Name", "Old_Name");
    		df[3].setTitleVisible(false);
    		df[3].setCustomMake(true);
    		
    		df[4] = new FieldModel();
    		df[4].setName(CADConstant.SERVER_PATH_NAME);
    		df[4].setTitle("ServerPath", "ServerPath");
    		df[4].setTitleVisible(false);
    		df[4].setCustomMake(true);
    		
    		model.addField(df[0]);
    		model.addField(df[1]);
    		model.addField(df[2]);
    		model.addField(df[3]);
    		model.addField(df[4]);
    	}
    	
    	return model;
    }
    
    public static DOSChangeable getClass(CADIntegrationImpl cad, String type) throws Exception{
    	DOSChangeable cls		= null;
    	DOSChangeable pack		= null;
    	String 	klass			= null;
    	String 	pack_name		= cad.getPackageName(); 	
    	
    	pack = DynaMOAD.dos.getPackageWithName(pack_name);
    	
    	// The type is compared with the integration's Part, Assembly and Drawing IDs in that
    	// order. Anything else falls back to its file class name.
    	if(type.equals(cad.getPartID()))
    		klass = cad.getPartClassName();
    	else if(type.equals(cad.getAssemblyID()))
    		klass = cad.getAssemblyClassName();
    	else if(type.equals(cad.getDrawingID()))
    		klass = cad.getDrawingClassName();
    	else
    		klass = cad.getFileClassName();
    	
    	// The class is looked up by name inside the integration's package.
    	cls = DynaMOAD.dos.getClassWithName((String)pack.get("ouid"), klass);
    	
    	return cls;
    }
    
    /**
     * Convenience wrapper: the ouid of the class chosen by getClass.
     */
    public static String getClassOuid(CADIntegrationImpl cad, String type) throws Exception{
    	DOSChangeable cls = getClass(cad, type);
    	
    	return (String)cls.get("ouid");
    }
    
    /**
     * Class명으로 부터 Instance 생성
     * 
     * @param classname Class Name
     * @param data Constructor Arguments
     * @return Object
     * @throws Exception
     */
    public static Object makeInstanceWithClassName(String classname, ArrayList data) throws Exception{
    	Object[] initArgs = null;
        Class[] argTypes = null;
    	
        // A null list leaves both arrays null, which the reflection calls below treat as a
        // no-argument constructor.
        if(data != null){
        	int size = data.size();
        	initArgs	= new Object[size];
        	argTypes	= new Class[size];
        	Object tobj = null;
        	for(int i=0; i<size; i++){
        		tobj	= data.get(i);
        		initArgs[i]	= tobj;
        		// Argument types are the runtime classes of the elements. getConstructor matches
        		// parameter types exactly, so an Integer element will not find a constructor that
        		// takes int or Number.
        		argTypes[i] = (tobj==null)?null:tobj.getClass();
        	}
        }
        
        return makeInstanceWithClassName(classname, initArgs, argTypes);
    }
    
    /**
     * Class명으로 부터 Instance 생성
     * @param classname Class Name
     * @param initArgs Constructor Arguments
     * @param argTypes Constructor Argument Types
     * @return Object
     * @throws Exception
     */
    public static Object makeInstanceWithClassName(String classname, Object[] initArgs, Class[] argTypes) throws Exception{
    	Class impl = null;
        Object instance = null;
        Constructor ctr = null;
        
    	impl = Class.forName(classname);
    	// Uses the public constructor whose parameter types match argTypes. Lookup and
    	// construction failures, and exceptions thrown by the constructor, propagate to the
    	// caller.
    	ctr = impl.getConstructor(argTypes);
    	instance = ctr.newInstance(initArgs);
    	
    	return instance;
    }
}
