/*
 * Keeps the current file operation for one session, its mode, old and new file and application
 * code, and works on files stored on disk as FILE_PATH, then an application code directory, then a
 * file id directory that holds the file. getCurrent fetches this object from the HttpSession or
 * creates and stores one, then sets access from FileRepositoryAccess.getCurrent. That call also
 * counts down the access object's persistence counter, and getFile depends on access being set.
 * FILE_PATH is computed once, when the class loads, and the root directory is created at that
 * time.
 */
package edu.ucsd.act.filerepository;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.util.JLinkFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileRepositoryState {

	private static final String SESSION_ATTRIBUTE_NAME = "file_repository_state";
	private FileRepositoryAccess access = null;

	public static final int MODE_VIEW = 1;
	public static final int MODE_INSERT = 2;
	public static final int MODE_UPDATE = 3;
	public static final int MODE_DELETE = 4;
	
	/**
	 * The root depends on JLinkJndi.isDesktop(); createDir returns the path even when the
	 * directory could not be made, and the outcome appears only in the audit.
	 */
	public static final String FILE_PATH = createDir((JLinkJndi.isDesktop()? "c:" + File.separator + "files" : "/opt2/filerepository/files/"));

	/**
	 * 0 means no mode has been set; otherwise it holds one of the MODE_ constants.
	 */
	private int mode = 0; // Or any of the MODES

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	private JLinkFile oldFile = null;

	public void setOldFile(JLinkFile oldFile) {
		this.oldFile = oldFile;
	}

	public JLinkFile getOldFile() {
		return oldFile;
	}

	private JLinkFile newFile = null;

	public void setNewFile(JLinkFile newFile) {
		this.newFile = newFile;
	}

	public JLinkFile getNewFile() {
		return newFile;
	}

	// Application code is the directory that file repository file is placed in.
	// controlled by the program so that all application receive file and
	// files ids unique to them.
	private String applicationCode = JLinkJndi.getContext();

	public void setApplicationCode(String applicationCode) {
		this.applicationCode = "" + applicationCode;
	}

	public String getApplicationCode() {
		return applicationCode;
	}

	public boolean deleteFile(String fileId) throws Exception {
		// Uses this state's application code, which starts as JLinkJndi.getContext() and can
		// differ from the access object's code.
		return deleteFile(applicationCode, fileId);
	}

	public boolean deleteFile(String applicationCode, String fileId)
			throws Exception {
		boolean success = true;
		File dir = new File(FILE_PATH + File.separator + applicationCode + File.separator + fileId);
		try {
			// Only the first entry is deleted, and dir.delete then fails if the directory still
			// holds anything. A missing directory (listFiles gives null) or an empty one throws
			// here, and the catch turns that into false.
			File file = dir.listFiles()[0]; // Just delete the first
			success = success && file.delete();
			// With && the directory is not tried once the file deletion has failed.
			success = success && dir.delete();
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		JLinkAudit.audit("jlink.FileRepositoryState",
				"FILEREPOSITORY: deleting of " + dir.getName() + " "
						+ (success ? "succeeded" : "failed"));

		return success;
	}

	public static String createDir(String path) {
		File dir = new File(path);
		// mkdirs also creates missing parent directories; success is only reported in the audit
		// and never returned.
		boolean success = dir.exists() || dir.mkdirs();
		JLinkAudit.audit("jlink.FileRepositoryState",
				"FILEREPOSITORY: creating of " + path + " "
						+ (success ? "succeeded" : "failed"));

		return path;
	}

	public JLinkFile getFile(String applicationCode, String fileId) {
		// When the access object's code is "filerepository", the applicationCode argument is
		// ignored and every application directory is searched; access must already be set by
		// getCurrent, or this throws NullPointerException.
		if (access.getApplicationCode().equals("filerepository"))
			return getFile(fileId);
		JLinkFile file = null;
		try {
			JLinkFile dir = new JLinkFile(FILE_PATH + File.separator + applicationCode
					+ File.separator + fileId);
			File files[] = dir.listFiles();
			// A missing or empty file id directory throws inside the try, so the method returns
			// null.
			file = new JLinkFile(files[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	// Finds a file regardless of the application code
	private JLinkFile getFile(String fileId) {
		JLinkFile file = null;
		try {
			File dir = new File(FILE_PATH);
			File appDirs[] = dir.listFiles();
			// If more than one application directory holds this fileId, the last match in listing
			// order wins.
			for (int i = 0; i < appDirs.length; i++) {
				File fileDir = new File(appDirs[i], fileId);
				if (fileDir.exists())
					file = new JLinkFile(fileDir.listFiles()[0]);
			}
			// A failure, such as an unlistable FILE_PATH, ends the scan and returns whatever was
			// found before it, null if nothing was.
			return file;
		} catch (Exception e) {
		}
		return file;
	}

	public List getAllFileIds() {
		List result = new ArrayList();
		File dir = new File(FILE_PATH);
		File appDirs[] = dir.listFiles();
		// Expects every entry under FILE_PATH to be a directory; ids that appear under more than
		// one application code are listed once for each.
		for (int i = 0; i < appDirs.length; i++) {
			File fileDirs[] = appDirs[i].listFiles();
			// The children are directories representing each file id
			for (int j = 0; j < fileDirs.length; j++)
				result.add(fileDirs[j].getName());
		}
		return result;
	}

	/***********************************************************************************************
	 * Sets current object in session
	 **********************************************************************************************/
	private void setAsCurrent() {
		setCurrent(this);
	}

	/***********************************************************************************************
	 * Gets current object from session, creating it if needed
	 **********************************************************************************************/
	public static FileRepositoryState getCurrent() {
		FileRepositoryState current = (FileRepositoryState) JLinkHttpSessionManager
				.getSession(JLinkJndi.getContext(true).getContextSessionId())
				.getAttribute(
						FileRepositoryState.SESSION_ATTRIBUTE_NAME);
		if (current == null) {
			current = new FileRepositoryState(); // Create a new object
			current.setAsCurrent(); // Set it in the session
			JLinkAudit
					.audit("jlink.FileRepositoryState",
							"FILEREPOSITORY: getting new FileRepositoryState: "
									+ current);
		} else {
			JLinkAudit
					.audit("jlink.FileRepositoryState",
							"FILEREPOSITORY: getting previous FileRepositoryState: "
									+ current);
		}
		// Refreshed on every call, not only on creation, so each FileRepositoryState.getCurrent
		// also counts down the FileRepositoryAccess persistence counter.
		current.access = FileRepositoryAccess.getCurrent();
		// Does not need to set FileRepositoryState current again as its
		// still the current object.
		return current;
	}

	/***********************************************************************************************
	 * Sets current object in session
	 **********************************************************************************************/
	private static void setCurrent(FileRepositoryState current) {
		// Uses the same session lookup as getCurrent, so a later getCurrent in this session finds
		// this object.
		JLinkHttpSessionManager
				.getSession(JLinkJndi.getContext(true).getContextSessionId())
				.setAttribute(
						FileRepositoryState.SESSION_ATTRIBUTE_NAME, current); // Set it in the session
		JLinkAudit
				.audit("jlink.FileRepositoryState",
						"FILEREPOSITORY: setting current FileRepositoryState: "
								+ current);
	}
}
