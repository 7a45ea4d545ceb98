/*
 * Serves commands for the CDMS client type. Most public entry points first store the caller's
 * session id in sessionID, then either open a Swing dialog or send a command line back to the CAD
 * side over the daemon socket. Login state lives in Session properties such as current.status and
 * dynapdm.login: displayLogin fills them, and checkSession, displayModelInsert and
 * displayBOMSearch read them. The CAD bridge cii is created by reflection only in displayLogin, so
 * that call must come before any method that checks permissions against cii. Migration works
 * through a file iterator, sending one file per beginMigration call.
 */
package dyna.adapter;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADInterface.CADIntegrationImpl;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.KeyIn.KeyInInformation;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.functions.RenameToOLD;
import dyna.CADIntegration.socket.ReturnImpl;
import dyna.CADIntegration.ui.AddDetail;
import dyna.CADIntegration.ui.AddMaster;
import dyna.CADIntegration.ui.AvailableModel;
import dyna.CADIntegration.ui.BOMImport4ECAD.BOMImportFrame;
import dyna.CADIntegration.ui.LockManager;
import dyna.CADIntegration.ui.LogIn;
import dyna.CADIntegration.ui.MigrationModel;
import dyna.CADIntegration.ui.ModelSearch;
import dyna.CADIntegration.ui.SaveModel;
import dyna.CADIntegration.ui.ec.ECSearch;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.framework.Client;
import dyna.framework.client.DynaMOAD;
import dyna.framework.client.PartInsert4CADIntegration;
import dyna.framework.client.objectlink.utils.Constant;
import dyna.util.CADIntegrationUtils;
import dyna.util.Session;
import dyna.util.Utils;

import java.awt.Container;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class CADForCDMS extends AdapterForCDMS {
	/**
	 * Id of the session the current command works on; most entry points overwrite it, and
	 * getSession() resolves it.
	 */
	private String sessionID;
	/**
	 * Set only in displayLogin; checkClassPermission calls methods on it directly, and
	 * hasPermission receives it.
	 */
	public CADIntegrationImpl cii;
	
	private static final String clientType = "CDMS";
	/**
	 * Files still waiting in the current migration batch; fileSelect replaces it and each
	 * beginMigration call takes one entry from it.
	 */
	private Iterator migrateList;

	//	=============================================================================
	//
	//	system function
	//
	//	=============================================================================
	public String message(String strType, String strMessage) {
		// Delegates with an empty title.
		return message(strType, strMessage, "");
	}
	public String message(String strType, String strMessage, String strTitle) {
		// strType must parse as an int, otherwise a NumberFormatException reaches the caller.
		int iType = Integer.parseInt(strType);
		int iReturn = -1;
		// Dialogs are parented to the container stored under dynapdm.recently; the session for
		// sessionID must exist, since getProperty is called on it directly.
		Container container = (Container)(getSession().getProperty("dynapdm.recently"));
		switch (iType) {
		case CADConstant.ERROR_MESSAGE:
			DynaOptionPane.showDynaMessageDialog(container, strMessage,
					strTitle,"ERROR",0);
			break;
		case CADConstant.INFORMATION_MESSAGE:
			DynaOptionPane.showDynaMessageDialog(container, strMessage,
					strTitle,"INFORMATION",1);
			break;
		case CADConstant.WARNING_MESSAGE:
			DynaOptionPane.showDynaMessageDialog(container, strMessage,
					strTitle,"WARNING",2);
			break;
		case CADConstant.YN_DIALOG:
			iReturn = DynaOptionPane.showDynaConfirmDialog(container, strMessage,
					strTitle,"Question",0);
			break;
		case CADConstant.YNC_DIALOG:
			iReturn = DynaOptionPane.showDynaConfirmDialog(container, strMessage,
					strTitle,"Question",1);
			break;
		}
		// The reply carries the confirm-dialog result for the two question types and -1 for the
		// plain message types or an unknown type, so a confirm dialog returning 0 yields "MSG 0"
		// and an error message yields "MSG -1".
		return "MSG "+iReturn;
	}

	/**
	 * Rejects a missing or closed session, then shows the LogIn dialog; the stored login id is
	 * returned only when a license value other than "false" was also stored, and "false" is
	 * returned otherwise.
	 */
	public String displayLogin(String strSessionId, String strBridgeClassName) {
		sessionID = strSessionId;
		// The bridge is loaded before the session checks, so cii is replaced even when the login
		// is then refused.
		cii = getCADInterface(strBridgeClassName);
		Session session = getSession();
		if(session == null) {
			DynaOptionPane.showDynaMessageDialog(null,"Session not found.","","ERROR", 0);
			return "false";
		}
		String sCurrentStatus = (String)session.getProperty("current.status");
		if (Utils.isNullString(sCurrentStatus) || sCurrentStatus.equals("close")) {
			DynaOptionPane.showDynaMessageDialog(null,"Session not opened.","","ERROR", 0);
			return "false";
		}
		// Clearing these first keeps values from an earlier login from passing the checks below
		// when no new login is recorded.
		session.setProperty("dynapdm.login", "");
		session.setProperty("dynapdm.user.id", "");
		session.setProperty("dynapdm.license", "");
		LogIn comp = null;
		JDialog dialog = new JDialog();
		comp = new LogIn(dialog, session, this);
		comp.setVisible(true);
		comp.toFront();
		// The outcome is read from the session properties cleared above; an empty login id means
		// no login happened.
		String loginId = (String)session.getProperty("dynapdm.login");
		if (Utils.isNullString(loginId)) return "false";
		String sLicense = (String)session.getProperty("dynapdm.license");

		if("false".equals(sLicense) || Utils.isNullString(sLicense)){
			DynaOptionPane.showDynaMessageDialog(null,"License is not Available.","","ERROR", 0);
			return "false";
		}


		return loginId;
	}

	/**
	 * Releases the DP-BASE license and logs the user out, and every path ends by sending the CAD
	 * side a logout command with 'true' on success or 'false' on failure.
	 */
	public void logout(String str) {
		Session session = getSession();
		if (session == null) {
			DynaOptionPane.showDynaMessageDialog(null,"Session not found.","","ERROR", 0);
			callCADAPI("logout", new Object[] {"false"});
			return;
		}
		try{
			DynaMOAD.dfw.releaseLicense("DP-BASE");
			DynaMOAD.aus.logout((String)session.getProperty("dynapdm.user.id"), "CDMS");			
		}catch(Exception e){
			DynaOptionPane.showDynaMessageDialog(null,"License Release Error.","","ERROR", 0);
			callCADAPI("logout", new Object[] {"false"});
			return;
		}finally{
			session.setProperty("dynapdm.login", "");
			session.setProperty("dynapdm.user.id", "");
		}
		callCADAPI("logout", new Object[] {"true"});
	}

	//=============================================================================
	//
	// active window function
	//
	//=============================================================================	
	public void newModel(String strSessionId) {	
		sessionID = strSessionId;
		try {
			// Creation needs create permission on at least one of the bridge's assembly, drawing
			// or part classes.
			if(checkClassPermission(CADConstant.ACL_CREATE)) {
				new AddDetail(null, this).setVisible(true);
			} else
				DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_E_5020", "Permission denied", 0), "", "ERROR", 0);
		} catch (Exception e) {
			DynaOptionPane.showDynaMessageDialog(null, e.getLocalizedMessage(), e, "ERROR", 0);
		}	
	}

	public void addModel(String strSessionId, String strDrawingNumber) {
		sessionID = strSessionId;
		try {
			if(true)
				new AddMaster(null, this, strDrawingNumber).setVisible(true);
			else
				DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_E_5020", "Permission denied", 0), "", "ERROR", 0);
		} catch (Exception e) {
			DynaOptionPane.showDynaMessageDialog(null,e.getLocalizedMessage(),e,"ERROR",0);
		}
	}


	public void availableCheck(String strSessionId, String strDrawingNumber) {
		sessionID = strSessionId;
		try {
			if(true) {
				new AvailableModel(null, this, strDrawingNumber);
			} else
				DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_E_5020", "Permission denied", 0), "", "ERROR", 0);
		} catch (Exception e) {
			DynaOptionPane.showDynaMessageDialog(null,e.getLocalizedMessage(),e,"ERROR",0);
		}
	}
	

	public void openModel(String strSessionId) {
		sessionID = strSessionId;
		try {
			if(true)
				new ModelSearch(null, this).setVisible(true);
			else
				DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_E_5020", "Permission denied", 0), "", "ERROR", 0);
		} catch (Exception e) {
			DynaOptionPane.showDynaMessageDialog(null,e.getLocalizedMessage(),e,"ERROR",0);
		}
	}

	public void saveModel(String strSessionId, String strInfo) {
		// strInfo is handed to SaveModel unparsed.
		sessionID = strSessionId;
		try {
			if(true) new SaveModel(null, this, strInfo).setVisible(true);
			else
				DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_E_5020", "Permission denied", 0), "", "ERROR", 0);
		} catch (Exception e) {
			DynaOptionPane.showDynaMessageDialog(null,e.getLocalizedMessage(),e,"ERROR",0);
		}
	}

	public void lockModel(String strSessionId, String strInfo) {
		sessionID = strSessionId;
		try {
			if(true)
				new LockManager(null, this, strInfo).setVisible(true);
			else
				DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_E_5020", "Permission denied", 0), "", "ERROR", 0);
		} catch (Exception e) {
			DynaOptionPane.showDynaMessageDialog(null,e.getLocalizedMessage(),e,"ERROR",0);
		}
	}

	/**
	 * Builds one line from the command followed by each parameter wrapped in single quotes plus a
	 * space, e.g. logout with {"true"} writes "logout 'true' ", and flushes it to the daemon
	 * socket; no newline is added.
	 */
	public void callCADAPI(ReturnImpl ri, String strCommand, Object[] params) {
		try {
			// The handler is stored before the empty-command check, so an empty command only
			// registers ri for the next returnFromCAD; the two-argument overload passes null,
			// which clears any earlier handler.
			returnCAD = ri;
			if(Utils.isNullString(strCommand))
				return;
			BufferedWriter socketWriter = Client.cadDaemon.getBufferdSocketWriter();
			if(socketWriter == null){
				System.out.println("SockWriter is NULL");
			}
			StringBuffer sCommandLine = new StringBuffer();
			sCommandLine.append(strCommand).append(" ");
			
			if(params != null) {
				for(int i = 0; i < params.length; i++) {
					// Each element is appended through its string form, so a null element is
					// written as 'null'.
					sCommandLine.append("'").append(params[i]).append("' ");
				}
			}
			socketWriter.write(sCommandLine.toString());
			socketWriter.flush();
		} catch (IOException e) {
			DynaOptionPane.showDynaMessageDialog(null,e.getLocalizedMessage(),e,"ERROR",0);
		}


	}
	public void callCADAPI(String strCommand, Object[] params) {
		callCADAPI(null, strCommand, params);
	}

	//=============================================================================
	//
	// keyIn
	// specific data type function		
	//
	//=============================================================================
	public void keyInSearch(String strSessionId) {
		sessionID = strSessionId;
		try {
			// true & ... reduces to the permission check alone, which uses the cii set by a prior
			// login.
			if(true & CADUtils.hasPermission(CADConstant.ACL_CHECKIN, cii)) {
				new KeyInInformation(this).setVisible(true);
			} else
				DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_E_5020", "Permission denied", 0), "", "ERROR", 0);

		} catch (Exception e) {
			// Failures here are only printed to standard output; no dialog is shown.
			e.printStackTrace(System.out);
		}
	}



	/**
	 * Throws with a specific message for a missing session, a missing or closed status, or a login
	 * id that is empty or "false"; returns normally otherwise.
	 */
	public void checkSession() throws Exception {
		Session session = getSession();
		if (session == null) {
			throw new Exception("Session not found.");
		}
		Object obj = session.getProperty("current.status");
		String sCurrentStatus = (String)obj;
		if (Utils.isNullString(sCurrentStatus) || sCurrentStatus.equals("close")) {
			throw new Exception("Session not opened.");
		}
		obj = session.getProperty("dynapdm.login");
		String loginId = (String)obj;
		if (Utils.isNullString(loginId) || (loginId.equals("false"))) {
			throw new Exception("User is not logged in.");
		}
	}

	/**
	 * Resolves whichever sessionID the most recent entry point stored.
	 */
	public Session getSession() {
		return getSession(sessionID);
	}

	/**
	 * Returns the bridge created by the last displayLogin, or null before one.
	 */
	public CADIntegrationImpl getCADInterface() {
		return cii;
	}

	/**
	 * Loads the class without initialising it and creates it through its no-argument constructor;
	 * for any of the three caught reflection errors a dialog is shown and null is returned, while
	 * a class that is not a CADIntegrationImpl subtype raises an uncaught ClassCastException.
	 */
	public CADIntegrationImpl getCADInterface(String strBridgeClassName) {
		// This local shadows the field; only displayLogin stores the result in the field.
		CADIntegrationImpl cii = null;
		try {
			cii = Class.forName(strBridgeClassName, false, CADForCDMS.class.getClassLoader())
					.asSubclass(CADIntegrationImpl.class).newInstance();
		} catch (ClassNotFoundException e) {
			DynaOptionPane.showDynaMessageDialog(null,e.getLocalizedMessage(),e,"ERROR",0);
		} catch (IllegalAccessException e) {
			DynaOptionPane.showDynaMessageDialog(null,e.getLocalizedMessage(),e,"ERROR",0);
		} catch (InstantiationException e) {
			DynaOptionPane.showDynaMessageDialog(null,e.getLocalizedMessage(),e,"ERROR",0);
		}
		return cii;
	}

	/**
	 * Does not update sessionID. It replies "-ERR" plus a reason or "+OK.", and on success records
	 * status "open" and the dialog instance in the session.
	 */
	public String displayModelInsert(String strSessionId, String strCADType) {
		Session session = getSession(strSessionId);	
		if (session == null) {
			return "-ERR Session not found.";
		}
		String sCurrentStatus = (String)session.getProperty("current.status");
		if (sCurrentStatus == null || sCurrentStatus.equals("close")) {
			return "-ERR Session not opened.";
		}
		String loginId = (String)session.getProperty("dynapdm.login");
		// Only null and "false" are rejected here, whereas checkSession also rejects an empty
		// login id.
		if (loginId == null || loginId.equals("false")) {
			return "-ERR Not logged in.";
		}
		try {
			// strCADType must parse as an int; a bad value is caught and returned as an -ERR
			// reply.
			CADIntegrationImpl cii = CADUtils.getCADInterface(Integer.parseInt(strCADType));
			PartInsert4CADIntegration comp = new PartInsert4CADIntegration(null, session, "modelinsert.ini", Integer.parseInt(strCADType), 1, cii);
			comp.setVisible(true);
			comp.toFront();
			session.setProperty("dynapdm.part.modelInsert.status", "open");
			session.setProperty("dynapdm.part.modelInsert.instance", comp);		
		} catch (Exception e) {
			return "-ERR " + e.getLocalizedMessage();
		}
		return "+OK.";
	}

	//	EC Search UI
	public void ecSearch(String strSessionId){
		sessionID = strSessionId;
		try {
			ECSearch ecSearch = null;
			if(true) 
				ecSearch = new ECSearch(null, this);
			else
				DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_E_5020", "Permission denied", 0), "", "ERROR", 0);
			 ecSearch.setVisible(true);
		} catch (Exception e) {
			DynaOptionPane.showDynaMessageDialog(null, e.getLocalizedMessage(), e, "ERROR", 0);
		}
	}
	
	public String invokeBOMKeyIn(String sessionId, String strCADType, String strBOMInfo) {
		// No session check is made; the CAD type and BOM info are parsed as ints and
		// CADIntegrationUtils' reply is returned unchanged, so non-numeric input throws
		// NumberFormatException to the caller.
		CADIntegrationImpl cii = CADUtils.getCADInterface(Integer.parseInt(strCADType));
		CADIntegrationUtils cu = new CADIntegrationUtils(Integer.parseInt(strCADType), Integer.parseInt(strBOMInfo), cii);
		return cu.invokeBOMKeyIn();
	}

	public String displayBOMSearch(String strSessionId, String strCADType, String strBOMInfo) {
		Session session = getSession(strSessionId);	
		if (session == null) {
			return "-ERR Session not found.";
		}
		String sCurrentStatus = (String)session.getProperty("current.status");
		if (sCurrentStatus == null || sCurrentStatus.equals("close")) {
			return "-ERR Session not opened.";
		}
		String loginId = (String)session.getProperty("dynapdm.login");
		if (loginId == null || loginId.equals("false")) {
			return "-ERR Not logged in.";
		}
		// Parsing happens outside the try, so non-numeric input escapes as NumberFormatException
		// instead of producing a "bomSearchResult false" reply.
		CADIntegrationImpl cii = CADUtils.getCADInterface(Integer.parseInt(strCADType));
		CADIntegrationUtils cu = new CADIntegrationUtils(Integer.parseInt(strCADType), Integer.parseInt(strBOMInfo), cii);
		String res = null;
		try {
			// Success means only that writeBOMInit returned without throwing.
			cu.writeBOMInit(null);
			res = "bomSearchResult true";
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
			res = "bomSearchResult false";
		}
		return res;
	}

	/**
	 * Creates the named JFrame subclass without initialising the class first, then shows it; the
	 * session id is not used and any failure is only printed.
	 */
	public void callAPI(String strSessionId, String strClassName){
		try {
			JFrame jComp = Class.forName(strClassName, false, CADForCDMS.class.getClassLoader())
					.asSubclass(JFrame.class).newInstance();
			jComp.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}
	/**
	BOM Import를 위한 메소드
	 */
	public void importBOM(String strSessionID){
		this.sessionID = strSessionID;
		try{
			// Opens the BOM import frame without a target object or packing list, provided update
			// permission is granted through cii.
			if(true & CADUtils.hasPermission(CADConstant.ACL_UPDATE, cii)){
				new BOMImportFrame(this).setVisible(true);
			}else{
				DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_E_5020", "Permission denied", 0), "", "ERROR", 0);				
			}
		}catch(Exception e){
			e.printStackTrace(System.out);
		}
	}
	public void importBOM(String strSessionID, String strPackingListFile){
		this.sessionID = strSessionID;
		try{
			if(true & CADUtils.hasPermission(CADConstant.ACL_UPDATE, cii)){
				// Same as the one-argument form, but with a packing list file and no object id.
				new BOMImportFrame(this, null, strPackingListFile).setVisible(true);
			}else{
				DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_E_5020", "Permission denied", 0), "", "ERROR", 0);				
			}
		}catch(Exception e){
			e.printStackTrace(System.out);
		}
	}
	public void importBOM(String strSessionID, String strIDA2A2, String strPackingListFile, String strSplitSize){
		this.sessionID = strSessionID;
		try{
			if(true & CADUtils.hasPermission(CADConstant.ACL_UPDATE, cii)){
				// The object's vf$version value decides: null, empty or "wip" allow the import,
				// anything else shows a warning and stops.
				String wf = (String)DynaMOAD.dos.get(strIDA2A2).get("vf$version");
				boolean bTemp = wf == null || wf.equals("") || wf.equals("wip") ? true : false;
				if(!bTemp){
					DynaOptionPane.showDynaMessageDialog(null, Constant.conn.getStgrepString("WRN_0030", "Invalid Object found that was confirmed", 0), null, "Message", 0);
					return ;
				}
				new BOMImportFrame(this, strIDA2A2, strPackingListFile).setVisible(true);
			}else{
				DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_E_5020", "Permission denied", 0), "", "ERROR", 0);				
			}
		}catch(Exception e){
			e.printStackTrace(System.out);
		}
	}
	
	
	/**
	 * ORs the permission check over the assembly, drawing and part class names the bridge reports,
	 * skipping null names, so one granted class is enough; when all three names are null the
	 * result is false.
	 */
	private boolean checkClassPermission(String permissionType)	throws Exception {
		boolean permission = false;
		String classPackageName = cii.getPackageName();
		String className = null;
		className = cii.getAssemblyClassName();
		if (className != null)
			permission |= CADUtils.hasPermission(permissionType, classPackageName,
					className, "0");
		className = cii.getDrawingClassName();
		if (className != null)
			permission |= CADUtils.hasPermission(permissionType, classPackageName,
					className, "0");
		className = cii.getPartClassName();
		if (className != null)
			permission |= CADUtils.hasPermission(permissionType, classPackageName,
					className, "0");
		return permission;

	}
	
	public void fileSelect(String strSessionId) {
		sessionID = strSessionId;
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1.
		System.out.println(""+cal.get(Calendar.YEAR)+(cal.get(Calendar.MONTH) + 1)+cal.get(Calendar.DATE));

		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(true);
		fc.addChoosableFileFilter(null);

		// Any result other than approve, including cancel or error, returns without starting a
		// migration.
		switch (fc.showDialog(null, DynaMOAD.getMSRString("CDMS_J_0002", "Select", 0))) {
		case JFileChooser.APPROVE_OPTION:
			break;
		default:
			return;
		}

		File file = fc.getSelectedFile();
		String sFileName = file.getAbsolutePath();

		File[] files = fc.getSelectedFiles();
		if (files == null || files.length < 1) {
			return;
		}
		ArrayList<String> fileList = new ArrayList<String>();
		for (int i = 0; i < files.length; i++) {
			fileList.add(files[i].getAbsolutePath());
		}
		// Replaces any unfinished batch from an earlier selection, in the order getSelectedFiles
		// returns the files.
		migrateList = fileList.iterator();
		beginMigration();
	}
	
	/**
	 * Sends the next file to the CAD side as a migrationModel command together with the settings
	 * file path under DynaHome/conf; when no files remain, or none were ever selected, it shows
	 * the save-completed message instead. Each call advances the iterator by one, so the batch
	 * continues only when beginMigration is called again.
	 */
	public void beginMigration() {
		
		if (migrateList == null || !migrateList.hasNext()) {
			DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_J_1201", "Save completed", 0), null,
			"Message", 1);
			return;
		}
		
		StringBuffer path = new StringBuffer();
		path.append(CADConstant.DynaHome).append(CADConstant.sp).append("conf").append(CADConstant.sp).append(CADConstant.MigSetFileName);
		
		callCADAPI("migrationModel", new Object[] {path.toString(),migrateList.next()});
	}
	
	/**
	 * Variant that first switches to the given session and then sends the next file.
	 */
	public void beginMigration(String strSessionId) {
		sessionID = strSessionId;
		beginMigration();
	}
	
	public void migrationModel(String strSessionId, String strFileName) {

		sessionID = strSessionId;
		try {
			// Construction alone does the work; any exception it throws is shown in a dialog.
			new MigrationModel(this, strFileName);
		} catch (Exception e) {
			DynaOptionPane.showDynaMessageDialog(null, e
					.getLocalizedMessage(), e, "ERROR",
					0);
		}

	}
	
	/**
	 * The parameter shadows the field, hence the explicit this.sessionID.
	 */
	public void renameModel(String sessionID, String parentName, String className, String xmlInfo) {
		this.sessionID = sessionID;
		try
		{
			// Needs create permission, and a parent name other than null, empty, "null" or "NEW"
			// must be in working state before the detail dialog opens.
			if(checkClassPermission(CADConstant.ACL_CREATE)) {
				
				if (parentName != null && !parentName.equals("") && !parentName.equals("null") && !parentName.equals("NEW") && !CADUtils.isWorking(parentName)) {
					DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_E_5100", "The status of Parents Model is not Working", 0), "", "ERROR", 0);
				} else {
					ClassModel vo = CADUtils.getSaveModel();
					// The model takes its class from the bridge for className, then its values
					// from the XML text, which supplies the ouid and path passed to AddDetail.
					vo.setDOSChangeable(CADUtils.getClass(cii, className));
					
					// xml 반영
					CADUtils.readXMLInformation(xmlInfo, vo);
					
					String fid = (String)vo.getValue("ouid");
					String docURL = (String)vo.getValue("path");
					new AddDetail(null, this, vo, docURL, fid, true, null).setVisible(true);
				} // end if
				
			} else {
				DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_E_5020", "Permission denied", 0), "", "ERROR", 0);
			} // end if
			
		} catch (Exception e)
			{ DynaOptionPane.showDynaMessageDialog(null, e.getLocalizedMessage(), e, "ERROR", 0); }
	}
	
	
	public String getOLDName(String sessionID, String fileName, String ouid) {
		// Defaults coflag to "true", so a successful lookup also cancels the checkout.
		return getOLDName(sessionID, fileName, ouid, "true");
	}
	
	/**
	 * Returns "+getOLDName:" plus the name RenameToOLD finds for ouid, or "-ERROR" when read
	 * permission is missing, the name is null, empty or "null", or an exception occurs. The
	 * checkout of fileName is cancelled only on success and only when coflag parses as true
	 * ignoring case; any other text skips it.
	 */
	public String getOLDName(String sessionID, String fileName, String ouid, String coflag) {
		this.sessionID = sessionID;
		String result = null;
		try {
			if(checkClassPermission(CADConstant.ACL_READ)) {
				RenameToOLD rto = new RenameToOLD();
				result =  rto.getOLDName(ouid);
				if (result == null || result.equals("") || result.equals("null")) {
					result = "-ERROR";
				} else {
					if (Boolean.valueOf(coflag).booleanValue()) rto.checkoutCancel(fileName);
				} // end if
				
			} else {
				DynaOptionPane.showDynaMessageDialog(null, DynaMOAD.getMSRString("CDMS_E_5020", "Permission denied", 0), "", "ERROR", 0);
				result = "-ERROR";
			} // end if
			
		} catch (Exception e)
			{  result = "-ERROR"; DynaOptionPane.showDynaMessageDialog(null, e.getLocalizedMessage(), e, "ERROR", 0); }
		
		// The prefix is added once after all branches, so each failure path only has to set
		// "-ERROR".
		if (!result.equals("-ERROR")) result = "+getOLDName:" + result;
		
		return result;
	}
	
}
