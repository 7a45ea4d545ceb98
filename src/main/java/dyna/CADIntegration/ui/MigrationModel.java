/*
 * Migrates the CAD models listed in an XML file into the DOS repository, all inside the
 * constructor. The XML rows are loaded into a table model and rows with repeated names are
 * dropped. Each row then gets a class from its type. The row is skipped, created, or replaces a
 * stored object of the same name. Its native file and attachments are queued for upload. upload
 * hands the queue to a SwingWorker while a dialog counts the bytes. linkModel then rebuilds
 * assembly links from the XML structure, finding each model's ouid through the table's rewritten
 * ouid column.
 */
package dyna.CADIntegration.ui;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.swing.FileTransferDialog;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.CADIntegration.xml.XMLUtils;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.framework.service.dss.FileTransferCallback;
import dyna.uic.SwingWorker;
import dyna.uic.UIUtils;
import dyna.util.Utils;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * CAD 모델 자료 이행 클래스
 */
public class MigrationModel {
	/**
	 * Column in infoModel that receives the server path returned by attachFile for each migrated
	 * row.
	 */
	private final String SERVER_PATH_NAME = "serverPath";
	/**
	 * Keys of the log map; writeLog reads the duplicate and exchanged lists back under these same
	 * keys.
	 */
	private final String DUPLICATE_MODEL = "dup";
	private final String CHANGE_MODEL = "chg";
	CADForCDMS cad;

	private String xmlPath;

	/**
	 * Prefix of the log file names, taken from the first row's model name without its extension; a
	 * name with no '.' makes the substring call throw StringIndexOutOfBoundsException.
	 */
	String logName = null;
	/** 기초 정보 모델 */
	private ClassModel infoModel;
	/**
	 * Upload queue of maps holding md$ouid, md$path, md$description and md$filetype.id;
	 * doMigration and addUploadFileList fill it, and it is set to null once handed to upload.
	 */
	private ArrayList uploadFileList;
	/**
	 * Progress dialog created lazily in doMigration; FileCallBack adds transferred bytes to it and
	 * the worker's finished hides and disposes it.
	 */
	FileTransferDialog ftd;

	private HashMap log = new HashMap();
	private ArrayList duplicateList = new ArrayList();
	private ArrayList changeList = new ArrayList();

	/**
	 * Hand-off fields that upload sets just before building the worker, whose own fields copy
	 * them.
	 */
	ArrayList _uploadFileList;
	FileTransferCallback _ftc;
	HashMap _log;

	/**
	 * The whole migration runs inside the constructor: register in the session, read the XML,
	 * migrate, then mark the session entry closed, also when reading or migrating fails.
	 */
	public MigrationModel(CADForCDMS cad, String xmlPath) throws Exception {
		this.cad = cad;
		this.xmlPath = xmlPath;
		// Registered before the try so the finally always has an open entry to mark closed.
		this.setSessionObject();
		try {
			this.initialize(); // 기초정보 초기화
			this.doMigration();
		} finally {
			this.removeSessionObject();
		}

	}

	/**
	 * 초기화
	 */
	private void initialize() throws Exception {
		initializeModel();

	}

	/** 기초 정보 모델 초기화 */
	private void initializeModel() throws Exception {
		// XML 파일에 부터 기초정보 데이타 가져오기
		CADUtils.readXMLInformation(xmlPath, this.getInfoModel());
		// 중복된 모델 제거
		CADUtils.removeDuplicateModel("name", this.getInfoModel());
	}

	/**
	 * 자료 이행 실행 하기
	 */
	private void doMigration() throws Exception {
		// A class ouid stays null when its configured name is null, blank or the text "null"; a
		// row of that type then gets a null class ouid.
		String assemblyClassOuid = null;
		String componentClassOuid = null;
		String drawingClassOuid = null;
		String packageOuid = infoModel.getPackageOuid();

		String assemblyClassName = cad.cii.getAssemblyClassName();
		if (assemblyClassName != null && !assemblyClassName.equals("") && !assemblyClassName.equals("null")) {
			assemblyClassOuid = (String) DynaMOAD.dos.getClassWithName(packageOuid, assemblyClassName).get("ouid");
		}

		String partClassName = cad.cii.getPartClassName();
		if (partClassName != null && !partClassName.equals("") && !partClassName.equals("null")) {
			componentClassOuid = (String) DynaMOAD.dos.getClassWithName(packageOuid, partClassName).get("ouid");
		}

		String drawingClassName = cad.cii.getDrawingClassName();
		if (drawingClassName != null && !drawingClassName.equals("") && !drawingClassName.equals("null")) {
			drawingClassOuid = (String) DynaMOAD.dos.getClassWithName(packageOuid, drawingClassName).get("ouid");
		}

		uploadFileList = new ArrayList();

		String ouid = null;
		String modelPath = null;
		String modelName = null;
		String modelType = null;
		int fileSize = 0;

		ClassModel infoModelTmp = null;
		ArrayList tmpIdFiles = null;
		ArrayList uploadedList = new ArrayList();
		ArrayList attachFiles = null;
		HashMap parentList = null;
		String originOuid = null;
		String modelOuid = null;

		ArrayList resultFields = new ArrayList();
		resultFields.add("ouid");
		resultFields.add("vf$version");

		// Each row is resolved to a class, checked against stored objects of the same name,
		// created or skipped, and queued for upload.
		for (int i = 0; i < this.getInfoModel().getRowCount(); i++) {
			infoModelTmp = this.getInfoModel().getRow(i);
			modelOuid = null;
			parentList = null;

			ouid = (String) infoModelTmp.getValue("ouid");
			modelPath = (String) infoModelTmp.getValue("path");
			modelType = (String) infoModelTmp.getValue("type");
			modelName = (String) infoModelTmp.getValue("name");

			if (logName == null) {
				logName = modelName.substring(0, modelName.lastIndexOf('.'));
			}
			// A name already handled in this run is skipped, so only its first row is migrated.
			if (uploadedList.contains(modelName)) {
				continue;
			} else {
				uploadedList.add(modelName);
			}
			// 부품모델 카테고리가 없는 경우 (BOM파일인경우)
			if (modelType == null) {
				// Throwing here aborts the whole run before any upload; objects added for earlier
				// rows stay in the repository.
				throw new Exception("ModelType not Found");
			}

			// 모델타입이 Assembly NativeCAD File 인 경우
			if (modelType.equals(cad.cii.getAssemblyID())) {
				ouid = assemblyClassOuid;
			}
			// 모델타입이 Part NativeCAD File 인 경우
			else if (modelType.equals(cad.cii.getPartID())) {
				ouid = componentClassOuid;
			}
			// 모델 카테고리가 도면인 경우
			else if (modelType.equals(cad.cii.getDrawingID())) {
				ouid = drawingClassOuid;
			} else {
				throw new Exception("Invalid Model Type");
			}

			// Finds stored objects of the resolved class whose name field equals the row's name;
			// each result row lists ouid then vf$version, following resultFields.
			HashMap searchHashMap = new HashMap();
			searchHashMap.put(DynaMOAD.dos.getFieldWithName(ouid, "name").get("ouid"), (String) infoModelTmp.getValue("name"));
			searchHashMap.put("version.condition.type", "wip");
			searchHashMap.put("search.result.count", "-1");
			tmpIdFiles = DynaMOAD.dos.list(ouid, CADUtils.getFieldsOfClassWithName(ouid, resultFields), searchHashMap);

			if (tmpIdFiles != null && tmpIdFiles.size() > 0) {
				// The first hit is the stored model that is skipped, or that addModel replaces.
				modelOuid = (String) ((ArrayList) tmpIdFiles.get(0)).get(0);

				// When isDuplicateVersion is true, the row is logged as duplicate and gets no new
				// object; it carries the stored model's ouid so linkModel still links it. Otherwise
				// the row is logged as exchanged and the existing parents are captured now, before
				// addModel removes the old object.
				if (isDuplicateModel(infoModelTmp, tmpIdFiles)) {
					if (isDuplicateVersion(infoModelTmp, tmpIdFiles)) {
						infoModel.setValue(modelOuid, i, "ouid");
						uploadedList.add(modelName);
						duplicateList.add(infoModelTmp);
						continue;
					} else {
						changeList.add(infoModelTmp);
						parentList = CADUtils.getParentList(modelOuid);
					}
				}
			}
			// 첨부파일 조회
			attachFiles = this.getAttachFile(modelName, modelPath);

			// Blanking the ouid keeps addModel from copying it, since empty values are not put on
			// the new object.
			infoModelTmp.setValue("", "ouid");
			// addModel removes modelOuid first, when there is one, and returns null if the
			// add.before script vetoes the add.
			ouid = addModel(infoModelTmp, ouid, modelOuid);

			// Stored so searchSelectedModelOuid can map this model's name to its new object during
			// linkModel.
			infoModel.setValue(ouid, i, "ouid");

			// Parents captured before the old object was removed are linked to the new object,
			// reusing each old link's data with its ouid cleared.
			if (parentList != null) {
				Set parentKeys = parentList.keySet();
				Iterator pItr = parentKeys.iterator();
				DOSChangeable dosc = null;
				while (pItr.hasNext()) {
					originOuid = (String) pItr.next();
					dosc = (DOSChangeable) parentList.get(originOuid);
					dosc.setOuid(null);
					DynaMOAD.dos.link(originOuid, ouid, dosc);
				}
			}

			// The native file is expected at path + separator + name and must exist as a regular
			// file.
			modelPath = modelPath + CADConstant.sp + modelName;
			File tmpFile = new File(modelPath);
			if (tmpFile == null || !tmpFile.isFile()) {
				throw new Exception("Not exist file : " + (tmpFile == null ? "" : tmpFile.getAbsolutePath()));
			}
			modelPath = tmpFile.getAbsolutePath();
			// Each file length is cut to int and summed as the dialog maximum; files of 1,000 and
			// 2,500 bytes give 3,500 before attachments.
			fileSize += new Long(tmpFile.length()).intValue();

			HashMap metaFileData = new HashMap();
			metaFileData.put("md$filetype.id", modelType);
			metaFileData.put("md$des", modelPath);
			// Registers the file on the object and returns the server path that upload later sends
			// the local file to.
			String serverPath = DynaMOAD.dos.attachFile(ouid, metaFileData);

			infoModel.setValue(serverPath, i, SERVER_PATH_NAME);

			HashMap tmpHashMap = new HashMap();
			tmpHashMap.put("md$ouid", ouid);
			tmpHashMap.put("md$path", serverPath);
			tmpHashMap.put("md$description", modelPath);
			tmpHashMap.put("md$filetype.id", modelType);

			uploadFileList.add(tmpHashMap);
			// Attachments missing on disk add nothing to the size or the queue.
			fileSize += addUploadFileList(attachFiles, ouid);
			attachFiles = null;
		}

		if (ftd == null) {
			ftd = new FileTransferDialog(new Frame(), false);
		}

		UIUtils.setLocationRelativeTo(ftd, null);
		ftd.setMaximumSize(fileSize);
		ftd.setVisible(true);

		FileCallBack ftc = new FileCallBack();

		log.put(this.DUPLICATE_MODEL, this.duplicateList);
		log.put(this.CHANGE_MODEL, this.changeList);
		// Returns once the worker starts, so linkModel runs while files are still being sent.
		this.upload(uploadFileList, ftc, log);

		uploadFileList = null;

		this.linkModel();
	}

	/**
	 * 이름으로 찾은 모델의 버전이 wip가 아니고 새 모델의 버전보다 같거나 큰 경우 true를 반환한다.
	 * 새 모델의 버전이 wip인 경우 false를 반환한다.
	 * 
	 * @param pNewModelMap
	 * @param pDuplicateModelList
	 * @return
	 * @throws Exception
	 */
	private boolean isDuplicateVersion(ClassModel pNewModelMap, ArrayList pDuplicateModelList) throws Exception {

		// Example: stored "3", new "2" gives true (skipped as duplicate); new "4" gives false
		// (replaced). A blank new version becomes "0", so any numeric stored version counts as
		// duplicate. A stored "wip" gives false, and non-numeric text throws
		// NumberFormatException.
		String newModelVersion = (String) pNewModelMap.getValue("vf$version");
		String duplicateModelVersion = null;
		boolean rtnVal = false;

		if (newModelVersion != null && newModelVersion.equals("wip"))
			return false;

		duplicateModelVersion = (String) ((ArrayList) pDuplicateModelList.get(0)).get(1);

		int newVer, dupVer;

		if (newModelVersion == null || newModelVersion.equals("")) {
			newModelVersion = "0";
		}

		if (!duplicateModelVersion.equals("wip")) {
			newVer = Integer.parseInt(newModelVersion);
			dupVer = Integer.parseInt(duplicateModelVersion);
			if (dupVer >= newVer) {
				rtnVal = true;
			}
		}

		return rtnVal;
	}

	/**
	 * 동일한 이름의 모델이 존재하는지 검사한다.
	 */
	private boolean isDuplicateModel(ClassModel pNewModelMap, ArrayList pDuplicateModelList) throws Exception {
		if (pDuplicateModelList != null && pDuplicateModelList.size() > 0) {
			return true;

		}
		return false;

	}

	/**
	 * XML에 부터 생성된 관계에 따라 link를 생성한다.
	 */
	private void linkModel() throws Exception {
		// Maps each parent node of the XML structure to its list of child nodes; a null map means
		// nothing is linked.
		HashMap xmlStructure = CADUtils.readXMLStructure("CAD", this.xmlPath);
		if (xmlStructure == null) {
			return;
		}

		Iterator iter = xmlStructure.keySet().iterator();

		Node parentNode = null;
		ArrayList childrenList = null;
		Node childNode = null;

		String parentOuid = null;
		String childOuid = null;
		String modelName = null;
		String modelCount = null;

		NamedNodeMap nnm = null;
		ArrayList linkedList = new ArrayList();
		ArrayList linkedOuidList = null;

		while (iter.hasNext()) {
			parentNode = (Node) iter.next();
			childrenList = (ArrayList) xmlStructure.get(parentNode);
			if (childrenList == null) {
				continue;
			}
			nnm = parentNode.getAttributes();

			// Blank, "null" or "NEW" ouids are looked up by name in the migrated rows; a parent
			// still without an ouid is not linked.
			parentOuid = nnm.getNamedItem("ouid").getNodeValue();
			linkedOuidList = null;
			// 관계를 생성할 모델의 OUID가 없는 경우
			if (parentOuid == null || parentOuid.equals("") || parentOuid.equals("null") || parentOuid.equals("NEW")) {
				modelName = nnm.getNamedItem("name").getNodeValue();
				parentOuid = this.searchSelectedModelOuid(modelName);
			}
			// OUID를 찾지 못한 경우 : Link하지 않는다.
			if (parentOuid == null || parentOuid.equals("") || parentOuid.equals("null") || parentOuid.equals("NEW")) {
				continue;
			}
			try {
				// A failed listing is treated as having no existing links.
				linkedOuidList = DynaMOAD.dos.listLinkForCADIntegration(parentOuid);
			} catch (IIPRequestException ex) {
				linkedOuidList = null;
			}
			// The first time a parent ouid is seen, all its stored links are removed and the list
			// is cleared, so it tracks only links made in this run. A later node with the same
			// ouid gets the server's current list, so a repeated child is unlinked and linked
			// again with the newer count.
			if (!linkedList.contains(parentOuid)) {
				linkedList.add(parentOuid);
				unlinkModel(parentOuid, linkedOuidList);
				linkedOuidList = null;
			}
			if (linkedOuidList == null) {
				linkedOuidList = new ArrayList();
			}

			for (int i = 0; i < childrenList.size(); i++) {
				childNode = (Node) childrenList.get(i);
				nnm = childNode.getAttributes();

				childOuid = nnm.getNamedItem("ouid").getNodeValue();

				if (childOuid == null || childOuid.equals("") || childOuid.equals("null") || childOuid.equals("NEW")) {
					modelName = nnm.getNamedItem("name").getNodeValue();
					childOuid = this.searchSelectedModelOuid(modelName);
				}
				if (childOuid == null || childOuid.equals("") || childOuid.equals("null") || childOuid.equals("NEW")) {
					continue;
				}
				// 작업중 link정보가 변경되어 기존에 link정보를 삭제한다.
				if (linkedOuidList.contains(childOuid)) {
					DynaMOAD.dos.unlink(parentOuid, childOuid);
				}

				// The count defaults to "1" when missing, blank, "null" or below 1 ("0" becomes
				// "1", "3" stays); non-numeric text throws NumberFormatException.
				modelCount = nnm.getNamedItem("count").getNodeValue();
				if (modelCount == null || modelCount.equals("") || modelCount.equals("null") || childOuid.equals("NEW") || Integer.parseInt(modelCount) < 1) {
					modelCount = "1";
				}
				DOSChangeable link = new DOSChangeable();
				// Every link is made in the product-structure class of the package and carries the
				// count as Quantity.
				link.setClassOuid((String) DynaMOAD.dos.getClassWithName(this.infoModel.getPackageOuid(), this.cad.cii.getPSClassName()).get("ouid"));
				link.put("Quantity", modelCount);
				DynaMOAD.dos.link(parentOuid, childOuid, link);
				linkedOuidList.add(childOuid);
			}// end of for

		}// end of while
	}

	/**
	 * 기존에 link정보를 삭제한다.
	 */
	private void unlinkModel(String pParentOuid, ArrayList pLinkedOuidList) throws Exception {
		if (pLinkedOuidList == null) {
			return;
		} else {
			for (int i = 0; i < pLinkedOuidList.size(); i++) {
				DynaMOAD.dos.unlink(pParentOuid, (String) pLinkedOuidList.get(i));
			}
		}

	}

	/**
	 * Migration정보가 있는 Table에서 pModelName와 같은 Row를 발견하여 OUID컬럼의 값을 반환한다.
	 * 
	 * @param pModelName
	 * @return
	 */
	private String searchSelectedModelOuid(String pModelName) {
		if (pModelName == null || pModelName.equals("") || pModelName.equals("null")) {
			return null;
		}
		String rtnOuid = null;
		String tmpName = null;
		int rowCount = infoModel.getRowCount();
		// The first row with a matching name wins. Rows skipped as duplicates hold the stored
		// model's ouid.
		for (int i = 0; i < rowCount; i++) {
			// Returns null when no row has the name, which makes linkModel skip that node.
			tmpName = (String) infoModel.getValue(i, "name");
			if (pModelName.equals(tmpName)) {
				rtnOuid = (String) infoModel.getValue(i, "ouid");
				break;
			}
		}
		return rtnOuid;
	}

	/**
	 * upLoadList에 값을 추가한다.
	 * 
	 * @return 추가된 파일 크기의 합
	 */
	private int addUploadFileList(ArrayList AttachFiles, String pOuid) throws IIPRequestException {
		int fileSize = 0;
		String attachedPath = null;
		File attachTmpFile = null;
		HashMap tmpMap = null;
		String fileTypeId = null;
		String filePath = null;
		// Each existing attachment is registered on pOuid and queued just like the native file,
		// with its length cut to int and summed; two attachments of 200 and 300 bytes return 500.
		if (AttachFiles != null) {
			for (int i = 0; i < AttachFiles.size(); i++) {
				tmpMap = (HashMap) AttachFiles.get(i);
				fileTypeId = (String) tmpMap.get("md$filetype.id");
				filePath = (String) tmpMap.get("md$description");
				attachTmpFile = new File(filePath);
				if (attachTmpFile == null || !attachTmpFile.isFile()) {
					continue;
				}
				fileSize += new Long(attachTmpFile.length()).intValue();
				filePath = attachTmpFile.getAbsolutePath();
				tmpMap = new HashMap();
				tmpMap.put("md$filetype.id", fileTypeId);
				tmpMap.put("md$des", filePath);
				attachedPath = DynaMOAD.dos.attachFile(pOuid, tmpMap);
				HashMap uploadFileInfo = new HashMap();
				uploadFileInfo.put("md$ouid", pOuid);
				uploadFileInfo.put("md$path", attachedPath);
				uploadFileInfo.put("md$description", filePath);
				uploadFileInfo.put("md$filetype.id", fileTypeId);
				uploadFileList.add(uploadFileInfo);

			}
		}
		return fileSize;
	}

	/**
	 * CDMS System의 ClassType에 데이타를 새로 등록한다.
	 */
	private String addModel(ClassModel pModel, String pClassType, String pOidValue) throws Exception {
		String ouid = null;
		DOSChangeable dos = null;
		String version = null;
		FieldModel[] fieldData = pModel.getFields();
		String status = "RLS";

		// The stored object is removed unless the remove.before script returns a Boolean that
		// Utils.getBoolean reads as false; a veto also skips remove.after.
		if (pOidValue != null && !pOidValue.equals("")) {
			Object isRemove = Utils.executeScriptFile(DynaMOAD.dos.getEventName(pClassType, "remove.before"), DynaMOAD.dss, pOidValue);
			if (!(isRemove instanceof Boolean) || Utils.getBoolean((Boolean) isRemove)) {
				DynaMOAD.dos.remove(pOidValue);
				Utils.executeScriptFile(DynaMOAD.dos.getEventName(pClassType, "remove.after"), DynaMOAD.dss, pOidValue);
			}
		}

		dos = new DOSChangeable();
		dos.setClassOuid(pClassType);

		for (int i = 0; i < fieldData.length; i++) {
			Object obj = fieldData[i].getValue();
			byte fieldType = fieldData[i].getType();
			String fieldTypeOuid = fieldData[i].getTypeOuid();
			// Custom-made columns (the five from getInfoModel) and empty or "null" values are not
			// copied; the rest are converted by getAbsoluteValue first.
			if (!fieldData[i].isCustomMake() && obj != null && !obj.equals("") && !obj.equals("null")) {
				// Workspace에 플러그인 하기위한 절대값 얻기
				obj = CADUtils.getAbsoluteValue(fieldType, fieldTypeOuid, obj);
				dos.put(fieldData[i].getName(), obj);
			}
		}
		// Owner and version are read from the mapped values and written again onto the stored
		// object after add; a non-wip version also sets md$status to "RLS".
		String owner = (String) dos.get("md$user");

		version = (String) dos.get("vf$version");

		// Stored Script 실행 / User, Version 처리
		Object isAdd = Utils.executeScriptFile(DynaMOAD.dos.getEventName(pClassType, "add.before"), DynaMOAD.dss, dos);
		if (!(isAdd instanceof Boolean) || Utils.getBoolean((Boolean) isAdd)) {
			ouid = DynaMOAD.dos.add(dos);
			DOSChangeable tmpDos = DynaMOAD.dos.get(ouid);
			if (owner != null && !owner.equals("")) {
				tmpDos.put("md$user", owner);
			}
			if (version != null && !version.equals("")) {
				tmpDos.put("vf$version", version);
				if (!version.equals("wip")) {
					tmpDos.put("md$status", status);
				}
			}

			// The extra set call is made only when owner or version changed the fetched object.
			if (tmpDos.isChanged()) {
				DynaMOAD.dos.set(tmpDos);
			}

			Utils.executeScriptFile(DynaMOAD.dos.getEventName(pClassType, "add.after"), DynaMOAD.dss, ouid);
		}

		return ouid;
	}

	/**
	 * Builds the attachment list for one model from the XML attach map keyed by model name,
	 * renaming filetype.id and path to md$filetype.id and md$description; returns null when there
	 * are none.
	 */
	private ArrayList getAttachFile(String pParentName, String pParentPath) throws Exception {
		HashMap tmpAttachMap = null;
		ArrayList tmpList = null;
		HashMap tmpMap = null;
		ArrayList resultList = null;
		HashMap tmpFileData = null;

		tmpAttachMap = XMLUtils.readAttachList(this.xmlPath);
		if (tmpAttachMap != null) {
			tmpList = (ArrayList) tmpAttachMap.get(pParentName);
		}

		if (tmpList != null) {
			for (int i = 0; i < tmpList.size(); i++) {
				tmpMap = (HashMap) tmpList.get(i);

				tmpFileData = new HashMap();
				tmpFileData.put("md$filetype.id", tmpMap.get("filetype.id"));
				tmpFileData.put("md$description", tmpMap.get("path"));

				if (resultList == null) {
					resultList = new ArrayList();
				}
				resultList.add(tmpFileData);
			}
		}
		return resultList;
	}

	/**
	 * 기초 정보 모델을 반환
	 * 
	 * @return InfoModel
	 */
	private ClassModel getInfoModel() throws Exception {
		// Built once; its five columns are all custom-made, so addModel never copies them onto
		// stored objects.
		if (infoModel == null) {
			infoModel = new ClassModel();
			FieldModel[] fieldModel = new FieldModel[5];

			fieldModel[0] = new FieldModel();
			fieldModel[0].setTitle("", "Lock");
			fieldModel[0].setName("lock");
			fieldModel[0].setType((byte) 1);
			fieldModel[0].setWidth(40);
			fieldModel[0].setVisible(true);
			fieldModel[0].setTitleVisible(true);
			fieldModel[0].setCustomMake(true);

			fieldModel[1] = new FieldModel();
			fieldModel[1].setName("type");
			fieldModel[1].setTitle("Type", "Type");
			fieldModel[1].setTitleVisible(false);
			fieldModel[1].setCustomMake(true);

			fieldModel[2] = new FieldModel();
			fieldModel[2].setName("path");
			fieldModel[2].setTitle("Path", "Path");
			fieldModel[2].setTitleVisible(false);
			fieldModel[2].setCustomMake(true);

			fieldModel[3] = new FieldModel();
			fieldModel[3].setName("oldname");
			fieldModel[3].setTitle("Old_Name", "Old_Name");
			fieldModel[3].setTitleVisible(false);
			fieldModel[3].setCustomMake(true);

			fieldModel[4] = new FieldModel();
			fieldModel[4].setName(SERVER_PATH_NAME);
			fieldModel[4].setTitle("ServerPath", "ServerPath");
			fieldModel[4].setTitleVisible(false);
			fieldModel[4].setCustomMake(true);

			infoModel.addField(fieldModel[0]);
			infoModel.addField(fieldModel[1]);
			infoModel.addField(fieldModel[2]);
			infoModel.addField(fieldModel[3]);
			infoModel.addField(fieldModel[4]);

			// The table model is tied to the part class of the configured package, resolved by
			// getClassOuid.
			infoModel.setDOSChangeable(DynaMOAD.dos.getClass(this.getClassOuid()));
		}
		return infoModel;
	}

	/**
	 * 자료 이송 하기
	 */
	public void upload(ArrayList pFileList, FileTransferCallback pFtc, HashMap pLog) {
		_ftc = pFtc;
		_uploadFileList = pFileList;
		_log = pLog;

		SwingWorker worker = new SwingWorker() {

			HashMap fileInfoMap = null;
			String serverPath = null;
			String path = null;
			ArrayList uploadFileList = _uploadFileList;
			HashMap log = _log;
			FileTransferCallback ftc = _ftc;

			ArrayList failedList = new ArrayList();

			public Object construct() {
				// A failing transfer is printed and its file listed for finished, and the later
				// files are still sent.
				for (int i = 0; i < uploadFileList.size(); i++) {
					fileInfoMap = (HashMap) uploadFileList.get(i);
					serverPath = (String) fileInfoMap.get("md$path");
					path = (String) fileInfoMap.get("md$description");
					try {
						DynaMOAD.dss.uploadFile(serverPath, path, ftc);
					} catch (Exception ex) {
						ex.printStackTrace(System.out);
						failedList.add(path);
					}
				}
				return null;
			}

			// The log is written, the files that were not sent are shown, and beginMigration goes
			// on with the next file.
			public void finished() {
				ftd.setVisible(false);
				ftd.dispose();
				// The log is written even when every transfer failed.
				this.makeLog(log);
				if (failedList.size() > 0) {
					DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_J_1202", "The model exist that was not saved", 0), failedList, "ERROR", 0);
				}
				cad.beginMigration();

			}

			private void makeLog(HashMap pLog) {
				String logFilePath = null;
				try {
					logFilePath = this.makeLogFile();
					this.writeLog(pLog, logFilePath);
				} catch (Exception ex) {
					ex.printStackTrace(System.out);
				}
			}

			private void writeLog(HashMap pLog, String pLogFilePath) throws Exception {
				FileWriter fw = null;
				BufferedWriter bw = null;
				final int LINE_FEED = 10;

				try {
					// Appends; output is a header line, an empty line, then one model name per
					// line, for duplicates first and exchanged models second.
					fw = new FileWriter(pLogFilePath, true);
					bw = new BufferedWriter(fw);
					ArrayList duplicateList = (ArrayList) pLog.get(MigrationModel.this.DUPLICATE_MODEL);
					ArrayList changeList = (ArrayList) pLog.get(MigrationModel.this.CHANGE_MODEL);
					if (duplicateList != null && duplicateList.size() > 0) {
						this.writeString(bw, "[The list of model that was duplicated]");
						bw.write(LINE_FEED);
						for (int i = 0; i < duplicateList.size(); i++) {
							this.writeString(bw, (String) ((ClassModel) duplicateList.get(i)).getField("name").getValue());
						}
					}

					if (changeList != null && changeList.size() > 0) {
						this.writeString(bw, "[The list of model that was exchanged]");
						bw.write(LINE_FEED);
						for (int i = 0; i < changeList.size(); i++) {
							this.writeString(bw, (String) ((ClassModel) changeList.get(i)).getField("name").getValue());
						}
					}
				} catch (Exception ex) {
					throw ex;
				} finally {
					try {
						if (bw != null) {
							// Closing the BufferedWriter also closes the FileWriter under it.
							bw.close();
						}
					} catch (IOException ex) {
						ex.printStackTrace(System.out);
					}
				}
			}

			private void writeString(BufferedWriter pBW, String pString) throws Exception {
				final int LINE_FEED = 10;
				pBW.write(pString, 0, pString.length());
				pBW.write(LINE_FEED);
			}

			private String makeLogFile() throws Exception {
				// Log files live in DynaHome/log, which is created when missing.
				String path = new StringBuffer(CADConstant.DynaHome).append(CADConstant.sp).append("log").toString();
				FilenameFilter fileFilter = new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.startsWith(MigrationModel.this.logName);
					}
				};
				File folder = null;
				String[] files = null;
				String fileName = null;
				int endIndexSeq1 = 0;
				int endIndexSeq2 = 0;
				int fileNum = 0;
				int lastFileNum = 0;

				folder = new File(path);
				if (!folder.exists()) {
					CADUtils.createFolder(path);
				}

				// Only names starting with logName are read; the number sits between the last '_'
				// and the last '.'. With "asm_1.log" and "asm_3.log" the next file is "asm_4.log",
				// and with none it is "asm_1.log".
				files = folder.list(fileFilter);
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						fileName = files[i];
						endIndexSeq1 = fileName.lastIndexOf('_');
						endIndexSeq2 = fileName.lastIndexOf('.');
						// A matching name not of that form throws here; makeLog prints the error
						// and writes no log.
						fileNum = Integer.parseInt(fileName.substring(endIndexSeq1 + 1, endIndexSeq2));
						if (lastFileNum < fileNum) {
							lastFileNum = fileNum;
						}
					}
				}

				StringBuffer dest = new StringBuffer(path).append(CADConstant.sp).append(MigrationModel.this.logName).append("_").append(lastFileNum + 1).append(".log");
				return dest.toString();
			}

		};
		worker.start();
	}

	/**
	 * AutoCount Progress을 위한 CallBack Class
	 */
	private class FileCallBack implements FileTransferCallback {

		public FileCallBack() {

		}

		/**
		 * Each reported byte count moves the progress dialog forward, against the maximum set from
		 * the summed file sizes.
		 */
		public void transferBytes(int pCount) {
			MigrationModel.this.ftd.addSize(pCount);
		}
	}// end of FileCallBack

	/**
	 * Looks up the package by its configured name, then the part class inside it, and returns that
	 * class's ouid.
	 */
	private String getClassOuid() throws IIPRequestException {
		String packageName = this.cad.cii.getPackageName();
		String className = this.cad.cii.getPartClassName();

		DOSChangeable dos = DynaMOAD.dos.getPackageWithName(packageName);
		String packageOuid = (String) dos.get("ouid");

		DOSChangeable tDos = DynaMOAD.dos.getClassWithName(packageOuid, className);
		return (String) tDos.get("ouid");
	}

	private void setSessionObject() {
		String id = this.getObjectID();

		// The save entry in the session holds the status and this instance under
		// "dynapdm.cdms.save" keys; removeSessionObject sets them to "close" and null.
		this.cad.getSession().setProperty(new StringBuffer(id).append(".status").toString(), "open");
		this.cad.getSession().setProperty(new StringBuffer(id).append(".instance").toString(), this);
	}

	private void removeSessionObject() {
		String id = this.getObjectID();

		this.cad.getSession().setProperty(new StringBuffer(id).append(".status").toString(), "close");
		this.cad.getSession().setProperty(new StringBuffer(id).append(".instance").toString(), null);
	}

	private String getObjectID() {
		return "dynapdm.cdms.save";
	}
}// end of MigrationModel
