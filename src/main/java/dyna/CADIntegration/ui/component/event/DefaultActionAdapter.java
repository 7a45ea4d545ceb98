/*
 * Opens the server open dialog, or downloads objects' files into a local folder and passes them to
 * a CAD system through CADForCDMS. fileDownAction gathers each object's file records and writes
 * the CAD file's type and path into the model. It can apply a rename, asks before overwriting,
 * creates local folders, sizes the transfer dialog, then calls download. download snapshots its
 * arguments into a SwingWorker that checks out locked files via lockingFile and downloads each
 * file while FileCallBack feeds byte counts to the shared transfer dialog. After a non-empty
 * download it writes an XML description, calls a CAD API and disposes the owner window.
 */
package dyna.CADIntegration.ui.component.event;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.SeqHashMap;
import dyna.CADIntegration.dao.ClassModel;
import dyna.CADIntegration.dao.FieldModel;
import dyna.CADIntegration.ui.component.OpenDialog;
import dyna.CADIntegration.ui.component.swing.FileTransferDialog;
import dyna.CADIntegration.ui.component.swing.tree.TreeNodeObject;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dss.FileTransferCallback;
import dyna.uic.SwingWorker;
import dyna.uic.UIUtils;
import dyna.util.Utils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class is default class of Dyna action adapter.
 * 
 */
public abstract class DefaultActionAdapter implements ActionListener {

	private CADForCDMS cad;

	/**
	 * Parent for the open, confirmation and transfer dialogs; finished() disposes it after a
	 * non-empty download.
	 */
	private Window owner;

	/**
	 * Created lazily on the first download and then reused; FileCallBack adds transferred bytes to
	 * it from the download thread.
	 */
	private FileTransferDialog ftd;

	/**
	 * Staging fields: download writes them just before building the SwingWorker, whose field
	 * initializers copy them, so a later call cannot change a running worker's inputs.
	 */
	private FileTransferCallback _ftc = null;

	private boolean _invokeFlag = false;

	private ArrayList _downloadFileList = null;

	private HashMap _structureList = null;

	private ClassModel _model = null;

	private DefaultMutableTreeNode _treeNode = null;

	/**
	 * @param owner owner window of the dialogs
	 * @param cad CAD adapter
	 */
	public DefaultActionAdapter(Window owner, CADForCDMS cad) {
		this.cad = cad;
		this.owner = owner;
	}

	/**
	 * Shows the open dialog.
	 * 
	 * @param readOnly String
	 */
	public void fileOpenAction(String readOnly) throws java.lang.Exception {
		OpenDialog dlg = null;
		// A Frame or Dialog owner becomes the dialog's parent; any other owner, including null,
		// uses the ownerless constructor.
		if (owner instanceof Frame) {
			dlg = new OpenDialog((Frame)owner, cad, readOnly);
		} else if (owner instanceof Dialog) {
			dlg = new OpenDialog((Dialog)owner, cad, readOnly);
		} else {
			dlg = new OpenDialog(cad, readOnly);
		}

		dlg.setVisible(true);
		dlg = null;
	}

	/**
	 * Collects the files of the given objects, asks before overwriting local files
	 * and downloads them into filePath.
	 */
	public void fileDownAction(ClassModel data, String path, String filePath, boolean invokeFlag, DefaultMutableTreeNode node, ClassModel rename) throws java.lang.Exception {
		// Holds every file record of every row, CAD or not; all of them are candidates for
		// download.
		ArrayList downloadFileList = new ArrayList();
		HashMap fileMap = null;
		if (data != null) {
			for (int i = 0; i < data.getRowCount(); i++) {
				// Rows are identified by their "ouid" column; a row whose file list comes back
				// null is skipped.
				ArrayList arrFile = DynaMOAD.dos.listFile((String)data.getValue(i, "ouid"));
				if (arrFile == null) {
					continue;
				}
				boolean isCADFile = false;
				
				for (int j = 0; j < arrFile.size(); j++) {
					fileMap = (HashMap)arrFile.get(j);
					String typeID = (String)fileMap.get("md$filetype.id");
					// A file counts as CAD when its type id equals the adapter's assembly, part or
					// drawing id.
					isCADFile = 	(typeID.equals(cad.cii.getAssemblyID()) 
							|| 	 typeID.equals(cad.cii.getPartID())
							||   typeID.equals(cad.cii.getDrawingID())) ? true : false;
					
					// Copies the row's "lock" flag into each of its file records, where the
					// background download reads it to decide on checkout.
					fileMap.put("isLocking",new Boolean(((Boolean)data.getValue(i, "lock")).booleanValue()));

					if(isCADFile){
						String desc = (String)fileMap.get("md$description");
						// The description holds a path; the name is the text after the last
						// CADConstant.sp, e.g. "a.prt" from "C:\w\a.prt" when the separator is
						// "\".
						String fileName = desc.substring( desc.lastIndexOf( CADConstant.sp )+1 );
						// Only the CAD file whose name equals the row's name sets the row's type
						// and its path, which is the target folder.
						if( fileName.equals( data.getValue(i,"name") ) ) {
							data.setValue(fileMap.get("md$filetype.id"), i, "type");
							data.setValue(filePath, i, "path");
						}
					}
					
					downloadFileList.add(fileMap);
				}
			}
		}
		
		// Set before the loop below reuses filePath for each file's full target path.
		if (rename != null) 
			rename.setValue(filePath, "path");

		if (downloadFileList.size() > 0) {
			SeqHashMap dlList = CADUtils.getStructureList(path, downloadFileList);
			// add hierarchical structure to new Model.
			if (node != null) {
				// With a tree node, that node becomes the structure key at position 0, with the
				// new files as its single child entry; the map is created if the structure list
				// came back null.
				HashMap parent = CADUtils.makeStructureNode(node);
				HashMap child = CADUtils.makeStructureNode(path, downloadFileList);

				if (parent != null && child != null) {
					ArrayList list = new ArrayList();
					list.add(child);

					if (dlList == null)
						dlList = new SeqHashMap();
					dlList.put(parent, list, 0);
				}
			}
			// Total bytes of the queued files, used as the transfer dialog's maximum.
			int downdloadSize = 0;

			long fileSize = 0;
			// Create CallBack.
			FileCallBack ftc = new FileCallBack();

			ArrayList fiAppendfileList = new ArrayList();
			Object[] options = null;
			// Once the user picks Yes To All, later existing files are deleted without asking.
			boolean overwriteYesToAll = false;
			File fle = new File(filePath);
			String renameOld = null;
			String renameNew = null;
			
			
			if(rename != null){
				String newFilePath = (String)rename.getValue("path");
				
				// The first child record of the first structure key holds the top file's name;
				// reading it before and after rename() gives the old and new paths used below to
				// redirect that file.
				HashMap mapTemp = (HashMap)((ArrayList)dlList.get(dlList.keyList().iterator().next())).get(0);
				
				renameOld = newFilePath + CADConstant.sp + mapTemp.get("name");
				
				rename(data, dlList, rename);
				
				mapTemp = (HashMap)((ArrayList)dlList.get(dlList.keyList().iterator().next())).get(0);
				
				renameNew = newFilePath + CADConstant.sp + mapTemp.get("name");
			}
			
			for (int i = 0; i < downloadFileList.size(); i++) {
				fileMap = (HashMap)downloadFileList.get(i);
				File file = new File((String)fileMap.get("md$description"));
				
				if (file != null) {
					try {
						// Target is the canonical path of the folder plus the description's file
						// name; an I/O failure leaves it empty, which skips the file below.
						filePath = new File((new StringBuffer()).append(fle.getAbsolutePath()).append(CADConstant.sp).append(file.getName()).toString()).getCanonicalPath();
					} catch (IOException ioe) {
						ioe.printStackTrace(System.out);
						filePath = "";
					}
				} else
					filePath = "";
				
				
				if(rename != null){
					System.out.println(filePath.substring(0,filePath.lastIndexOf(".")));
					
					// Exact match takes the new path; a match without the extension keeps the
					// extension, e.g. old "D:\w\a", new "D:\w\b": "D:\w\a.drw" becomes
					// "D:\w\b.drw".
					if(renameOld.equals(filePath))
						filePath = renameNew;
					else if(renameOld.equals(filePath.substring(0,filePath.lastIndexOf("."))))
						filePath = renameNew + filePath.substring(filePath.lastIndexOf("."));
					
				}
				
				// Only records with a server path and a resolved local path are queued; the
				// description is overwritten so the download writes to the local target.
				if (!Utils.isNullString((String)fileMap.get("md$path")) && !Utils.isNullString(filePath)) {
					fileMap.put("md$description", filePath);

					file = new File(filePath);
					if (file.exists()) {
						// A read-only existing file aborts the whole action with an IOException
						// before anything is downloaded.
						if (!file.canWrite())
							throw new IOException(DynaMOAD.getMSRString("ERR_0001", "Can not modify a file.", 0));
						if (overwriteYesToAll == false) {
							String yes = DynaMOAD.getMSRString("WRD_0162", "Yes", 3);
							String yesAll = DynaMOAD.getMSRString("WRD_0163", "Yes To All", 3);
							String no = DynaMOAD.getMSRString("WRD_0164", "No", 3);
							String cancel2 = DynaMOAD.getMSRString("WRD_0165", "Cancel", 3);

							options = new Object[] { yes, yesAll, no, cancel2 };

							String mes01 = DynaMOAD.getMSRString("QST_0013", "File exsits. Overwrite?", 0);
							String title = DynaMOAD.getMSRString("WRD_0019", "Confirmation", 0);

							StringBuffer sb = new StringBuffer(filePath);
							sb.append("\n").append(mes01);

							int option = JOptionPane.showOptionDialog(owner, sb.toString(), title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

							// Choices are 0 Yes, 1 Yes To All, 2 No, 3 Cancel; closing the dialog
							// returns -1, which matches no branch, so the file is kept and still
							// queued.
							if (option == 0)
								file.delete();
							else if (option == 1) {
								file.delete();
								overwriteYesToAll = true;
							} else if (option == 2) {
								// No on the first file stops the scan like Cancel; later, it only
								// skips that file. After a stop, files already queued are still
								// downloaded.
								if (i == 0) {
									break;
								}
								continue;
							} else if (option == 3) {
								break;
							}
						} else {
							file.delete();
						}
					}

					// Rebuilds each folder prefix and creates it, skipping the first token and the
					// file name: "C:\a\b\f.prt" creates "C:\a\" then "C:\a\b".
					List _filePath = Utils.tokenizeMessage(filePath, '\\');
					String _path_ = "";

					for (int j = 0; j < _filePath.size(); j++) {
						if (j == _filePath.size() - 2) {
							_path_ = new StringBuffer(_path_).append(_filePath.get(j)).toString();
						} else {
							if (j != (_filePath.size() - 1)) {
								_path_ = new StringBuffer(_path_).append(_filePath.get(j)).append("\\").toString();
							}
						}
						if (j == 0 || j == _filePath.size() - 1)
							continue;
						// 폴더 생성.
						file = new File(_path_);
						file.mkdir();
					}
					// Size is looked up by server path and added as an int.
					fileSize = DynaMOAD.dss.getFileSize((String)fileMap.get("md$path"));
					downdloadSize += new Long(fileSize).intValue();
					fiAppendfileList.add(fileMap);
				}
			}

			// Parented like the open dialog; with no Frame or Dialog owner a new Frame serves as
			// parent.
			if (ftd == null) {
				if (owner instanceof Dialog) {
					ftd = new FileTransferDialog((Dialog)owner, false);
				} else if (owner instanceof Frame) {
					ftd = new FileTransferDialog((Frame)owner, false);
				} else {
					ftd = new FileTransferDialog(new Frame(), false);
				}

			}
			UIUtils.setLocationRelativeTo(ftd, owner);
			ftd.setVisible(true);
			// The maximum is the summed size, so FileCallBack's increments fill the dialog as
			// bytes arrive.
			ftd.setMaximumSize(downdloadSize);

			// Download File
			download(data, fiAppendfileList, ftc, dlList, invokeFlag, node);

		}
	}

	/**
	 * Checks out the file, running the checkout event scripts before and after.
	 * 
	 * @param file file information
	 * @return true if the file was checked out
	 */
	final boolean lockingFile(HashMap file) {
		Object outscript = null;
		boolean returnStatus = false;

		try {
			outscript = Utils.executeScriptFile(DynaMOAD.dos.getEventName(DynaMOAD.dos.getClassOuid((String)file.get("md$ouid")), "file.checkout.before"), DynaMOAD.dss, file);
			// Checkout proceeds unless the before-script returns Boolean false; the after-script
			// runs after any checkout, and true is returned only when checkoutFile returns
			// non-null. A server error returns false.
			if (!(outscript instanceof Boolean) || ((Boolean)outscript).booleanValue() == true) {
				Object obj = DynaMOAD.dos.checkoutFile((String)file.get("md$ouid"), file);
				outscript = Utils.executeScriptFile(DynaMOAD.dos.getEventName(DynaMOAD.dos.getClassOuid((String)file.get("md$ouid")), "file.checkout.after"), DynaMOAD.dss, file);
				if (obj != null)
					returnStatus = true;
			}
		} catch (IIPRequestException ise) {
			ise.printStackTrace(System.out);
			returnStatus = false;
		}

		return returnStatus;
	}

	/**
	 * Downloads the files in the background and opens the result in the CAD system.
	 * 
	 * @param lstDownloadFileObject java.util.ArrayList
	 * @param cbFileCallBack FileTransferCallback
	 */
	public void download(ClassModel model, ArrayList lstDownloadFileObject, FileTransferCallback cbFileCallBack, HashMap hmStructureList, final boolean invokeFlag, DefaultMutableTreeNode treeNode) {

		// Must precede creating the worker, whose field initializers read these values.
		this._ftc = cbFileCallBack;
		this._invokeFlag = invokeFlag;
		this._downloadFileList = lstDownloadFileObject;
		this._model = model;
		this._structureList = hmStructureList;
		this._treeNode = treeNode;

		SwingWorker waitMessageThread = new SwingWorker() {
			HashMap fileInfoMap = null;

			String serverPath = null;

			String clientPath = null;

			boolean invokeFlag = _invokeFlag;

			ArrayList downloadFileList = _downloadFileList;

			ClassModel model = _model;

			HashMap structureList = _structureList;

			DefaultMutableTreeNode treeNode = _treeNode;

			FileTransferCallback ftc = _ftc;

			// Runs off the event thread; an IIPRequestException ends the loop, skipping the
			// remaining files, but finished() still runs.
			public synchronized Object construct() {
				try {
					for (int i = 0; i < downloadFileList.size(); i++) {
						boolean lockingFlag = false;

						fileInfoMap = (HashMap)downloadFileList.get(i);
						serverPath = (String)fileInfoMap.get("md$path");
						clientPath = (String)fileInfoMap.get("md$description");

						// locking flag check
						if (((Boolean)fileInfoMap.get("isLocking")).booleanValue()) {
							lockingFlag = lockingFile(fileInfoMap); // 객체 Locking Check
						}

						// not checked out: drop the "checkedout" directory from the server path
						if (lockingFlag == false) {
							int checkoutDirectoryIndex = serverPath.indexOf("checkedout");

							if (checkoutDirectoryIndex > -1) {
								// Removes "checkedout" and the one character after it (11 in all),
								// e.g. "/v/checkedout/a.prt" becomes "/v/a.prt", when the file was
								// not checked out.
								serverPath = (new StringBuffer()).append(serverPath.substring(0, checkoutDirectoryIndex)).append(serverPath.substring(checkoutDirectoryIndex + 11)).toString();
							}
						}
						DynaMOAD.dss.downloadFile(serverPath, clientPath, ftc);
					}
				} catch (IIPRequestException ise) {
					ise.printStackTrace();
				}

				return null;
			}

			public void finished() {

				ftd.setVisible(false);
				ftd.dispose();

				// nothing to open
				if (downloadFileList.size() < 1)
					return;

				// The XML is named after the first record's local path, e.g. "D:\w\a.prt" gives
				// "D:\w\a.prt.xml".
				fileInfoMap = (HashMap)downloadFileList.get(0);
				String clientPath = (String)fileInfoMap.get("md$description");
				clientPath = (new StringBuffer()).append(clientPath).append(".xml").toString();

				// Make the XML File.
				CADUtils.writeXML("Open", model, structureList, clientPath);

				// A node named "ROOT" calls existRenameModel, any other node calls addModel, no
				// node with invokeFlag calls openModel; otherwise only the XML is written.
				if (treeNode != null) {
					String name = ((TreeNodeObject)treeNode.getUserObject()).getName();

					if (name != null && name.equals("ROOT")) {
						cad.callCADAPI("existRenameModel", new Object[] { clientPath, "" });
					} else {
						cad.callCADAPI("addModel", new Object[] { clientPath });
					}
				} else if (invokeFlag) {
					cad.callCADAPI("openModel", new Object[] { clientPath });
				}

				// remove dialog
				owner.dispose();
			}
		};

		waitMessageThread.start();

	}

	/**
	 * Copies every field of the rename model into row 0 of model, then rebuilds the structure's
	 * first one or two keys around the new name; it expects at least one structure key.
	 */
	private void rename(ClassModel model, SeqHashMap structureModel, ClassModel rename) {
		FieldModel[] fieldModels = rename.getFields();
		String newFileName = null;

		for (int i = 0; i < fieldModels.length; i++) {
			String fieldName = fieldModels[i].getName();
			Object newValue = null;

			if (fieldName.equals("name")) {
				model.setValue(model.getValue("name"), 0, "oldname");
				Object temp = model.getValue("name");
				// Keeps the old extension: old name "a.prt" with new value "b" gives "b.prt", and
				// "a.prt" is saved in "oldname".
				temp = ((String)temp).substring(((String)temp).lastIndexOf("."));
				newValue = new StringBuffer().append(fieldModels[i].getValue()).append(temp).toString();
				newFileName = (String)newValue;
			} else
				newValue = fieldModels[i].getValue();

			model.setValue(newValue, 0, fieldName);
		}

		Object key = null;
		Object key2 = null;
		HashMap newKey = new HashMap();

		Iterator iter = structureModel.keyList().iterator();
		ArrayList newKeyList = new ArrayList();

		// The renamed file becomes a fresh record with an empty ouid and count "1".
		newKey.put("type", model.getValue(0, "type"));
		newKey.put("ouid", "");
		newKey.put("name", newFileName);
		newKey.put("count", "1");

		key = iter.next();

		if (iter.hasNext()) {
			key2 = iter.next();
		}

		newKeyList.add(newKey);
		// Re-put at index 0 so the first key stays first while its children become just the new
		// record.
		structureModel.remove(key);
		structureModel.put(key, newKeyList, 0);

		// The second key's children move under the new record, placed at position 1.
		if (key2 != null) {
			newKeyList = (ArrayList)structureModel.get(key2);
			structureModel.remove(key2);
			structureModel.put(newKey, newKeyList, 1);
		}
	}

	/**
	 * Call back that reports the transferred bytes to the transfer dialog.
	 * 
	 */
	private class FileCallBack implements FileTransferCallback {
		public FileCallBack() {
		}

		/**
		 * @param bytes int
		 */
		public void transferBytes(int bytes) {
			// Called from the download thread with each chunk's byte count.
			ftd.addSize(bytes);
		}
	}
}
