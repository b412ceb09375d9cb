/*
 * Holds one session's file repository settings: permission flags per file id, whether inserting is
 * allowed, the ids of the last inserted, updated, deleted and viewed file, excluded extensions,
 * window mode, reentry target, application code, maximum file size and form and field names. The
 * object lives in the HttpSession under a fixed attribute name. getCurrent fetches it or creates
 * and stores one, and every call counts down persistanceRequests, clearing the four ids once that
 * counter is below 1. It also builds the repository's request URLs and passes lookups and
 * deletions to the session's FileRepositoryState, whose own getCurrent calls back into getCurrent
 * here.
 */
package edu.ucsd.act.filerepository;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContext;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Serializable so it can be kept as a session attribute; its permissions map and exclusion vector
 * hold only strings and boolean arrays.
 */
public class FileRepositoryAccess implements Serializable {

    private static final long serialVersionUID = 4030119876152026194L;

    /***********************************************************************************************
     * SESSION TRACKING
     **********************************************************************************************/

    private static final String SESSION_ATTRIBUTE_NAME = "file_repository_access";

    /***********************************************************************************************
     * ACCESS PERMISSIONS
     **********************************************************************************************/
    // Unique numbers to access the permission booleans
    private static final int VIEW = 0;
    private static final int UPDATE = 1;
    private static final int DELETE = 2;

    public static final String APP_NAME = "filerepository";
    /**
     * Evaluates to "/filerepository/filerepository"; every create*Url method appends a query
     * parameter to it.
     */
    public static final String APP_URL = "/" + APP_NAME + "/" + APP_NAME;
    public static final String WINDOW_PROPERTIES = "width=400, height=150, menubar=no, status=no, location=no, toolbar=no, scrollbars=no";
    /**
     * Values meant for setWindow; after reset the window is 0, which matches neither.
     */
    public static final int WINDOW_SAME = 1;
    public static final int WINDOW_NEW = 2;

    /**
     * Sets the application code from JLinkJndi.getContext() rather than the field's initial
     * "filerepository", and leaves the four ids, persistanceRequests and maximumFileSize
     * unchanged.
     */
    public void reset() {
        clearPermissions();
        applicationCode = JLinkJndi.getContext();
        extensionExclusions.clear();
        window = 0;
        fieldName = "";
        formName = "";
        reentry = "";
    }
    // Permissions are set on a per-file basis
    // permissions have a file id and an array of booleans (see numbers above)
    private HashMap permissions = new HashMap();

    private boolean insertable = false;

    public void clearPermissions() {
        permissions.clear();
        setInsertable(false);
    }

    /**
     * A later call for the same fileId replaces the earlier flags; the array order must match the
     * VIEW, UPDATE and DELETE indexes.
     */
    public void setPermissions(String fileId, boolean viewable, boolean updatable, boolean deletable) {
        boolean[] permission = { viewable, updatable, deletable };
        permissions.put(fileId, permission);
    }

    public void setInsertable(boolean insertable) {
        this.insertable = insertable;
    }

    /**
     * Each of the three checks looks up the same array and reads one slot, so a file id with no
     * entry is denied view, update and delete alike.
     */
    public boolean isViewable(String fileId) {
        boolean[] permission = (boolean[]) permissions.get(fileId);
        if (permission != null) // The fileId has permissions set
            return permission[VIEW];
        else
            // Deny if no permissions were set for the fileId
            return false;
    }

    public boolean isUpdatable(String fileId) {
        boolean[] permission = (boolean[]) permissions.get(fileId);
        if (permission != null) // The fileId has permissions set
            return permission[UPDATE];
        else
            // Deny if no permissions were set for the fileId
            return false;
    }

    public boolean isDeletable(String fileId) {
        boolean[] permission = (boolean[]) permissions.get(fileId);
        if (permission != null) // The fileId has permissions set
            return permission[DELETE];
        else
            // Deny if no permissions were set for the fileId
            return false;
    }

    public boolean isInsertable() {
        return insertable;
    }

    /***********************************************************************************************
     * IDS OF THE LAST INSERTED, UPDATED, DELETED OR VIEWED FILE, KEPT BETWEEN REQUESTS AND
     * CLEARED ONCE NO PERSISTANCE REQUESTS REMAIN
     **********************************************************************************************/

    // Refers to the previously uploaded file ID;
    // ID here really represents the folder in which the file resides
    private String insertedId = null;

    public void setInsertedId(String insertId) {
        this.insertedId = insertId;
    }

    public String getInsertedId() {
        return insertedId;
    }

    private String updatedId = null;

    public void setUpdatedId(String insertId) {
        this.updatedId = insertId;
    }

    public String getUpdatedId() {
        return updatedId;
    }

    private String deletedId = null;

    public void setDeletedId(String insertId) {
        this.deletedId = insertId;
    }

    public String getDeletedId() {
        return deletedId;
    }

    private String viewedId = null;

    public void setViewedId(String insertId) {
        this.viewedId = insertId;
    }

    public String getViewedId() {
        return viewedId;
    }

    /**
     * Called only from getCurrent, when the persistence counter has run out.
     */
    private void clearIds() {
        setInsertedId(null);
        setUpdatedId(null);
        setDeletedId(null);
        setViewedId(null);
    }

    /***********************************************************************************************
     * EXTENSION EXCLUSIONS
     **********************************************************************************************/

    private Vector extensionExclusions = new Vector();

    public void addExtensionExclusion(String extension) {
        // Stored lower-cased, so any check against this list has to lower-case the extension too;
        // duplicates are kept, and a null extension throws NullPointerException.
        extensionExclusions.add(extension.toLowerCase());
    }

    public List getExtensionExclusions() {
        // Returns the live vector, so a caller that changes the list changes this object's
        // exclusions.
        return extensionExclusions;
    }

    /***********************************************************************************************
     * FILE REPOSITORY STATE PERSISTANCE
     **********************************************************************************************/

    private int persistanceRequests = 0;

    /**
     * Number of further getCurrent calls for which the stored ids are kept
     * 
     * @param persistanceRequests
     */
    public void setPersistanceRequests(int persistanceRequests) {
        // With 2, the next two getCurrent calls keep the ids and leave the counter at 1 and then
        // 0; the third clears them and leaves -1, and it keeps dropping on each later call.
        this.persistanceRequests = persistanceRequests;
    }

    public int getPersistanceRequests() {
        return persistanceRequests;
    }

    /***********************************************************************************************
     * WINDOW AND REENTRY
     **********************************************************************************************/

    private int window = 0;

    public void setWindow(int window) {
        this.window = window;
    }

    public int getWindow() {
        return window;
    }

    private String reentry = "";

    public void setReentry(String reentry) {
        // Concatenating with "" turns a null argument into the text "null" rather than storing
        // null; setApplicationCode does the same.
        this.reentry = "" + reentry;
    }

    /**
     * Returns the value set through setReentry.
     */
    public String getRedirect() {
        return reentry;
    }

    /***********************************************************************************************
     * APPLICATION CODE AND PROPERTIES
     **********************************************************************************************/

    // Application code is the directory that file repository file is placed in.
    // controlled by the program so that all application receive file and files ids unique to them.
    private String applicationCode = "filerepository";

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = "" + applicationCode;
    }

    public void setApplicationCodeAsCurrent() {
        // Uses the same context value that reset assigns.
        setApplicationCode(JLinkJndi.getContext());
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    private long maximumFileSize = 0;

    public void setMaximumFileSize(long maximumFileSize) {
        this.maximumFileSize = maximumFileSize;
    }

    public void setMaximumFileSize(String maximumFileSize) {
        // The text is parsed with Integer.parseInt, so only whole numbers within int range are
        // accepted; anything else throws NumberFormatException.
        setMaximumFileSize(Integer.parseInt(maximumFileSize));
    }

    /**
     * Returns the size as decimal text, "0" until a size is set.
     */
    public String getMaximumFileSize() {
        return "" + maximumFileSize;
    }

    public long getMaximumFileSizeAsLong() {
        return maximumFileSize;
    }

    private String formName = "";

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormName() {
        return formName;
    }

    private String fieldName = "";

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /***********************************************************************************************
     * STANDARD CLASS METHODS
     **********************************************************************************************/

    private void setAsCurrent() {
        setCurrent(this);
    }

    /**
     * Gets current object from session, creating it if needed
     */
    public static FileRepositoryAccess getCurrent() {
        JLinkContext context = JLinkJndi.getContext(true);
        String sessionId = context.getContextSessionId();
        HttpSession session = JLinkHttpSessionManager.getSession(sessionId);
        // The session attribute is shared by every request in the same session, so all of them see
        // and change one object.
        FileRepositoryAccess current = (FileRepositoryAccess) session.getAttribute(SESSION_ATTRIBUTE_NAME);
        if (current == null) {
            current = new FileRepositoryAccess(); // Create a new object
            // A new object is stored in the session right away, so later calls find it instead of
            // creating another.
            current.setAsCurrent(); // Set it in the session
            JLinkAudit.audit("jlink.FileRepositoryAccess", "FILEREPOSITORY: getting new FileRepositoryAccess: " + current);
        } else {
            JLinkAudit.audit("jlink.FileRepositoryAccess", "FILEREPOSITORY: getting previous FileRepositoryAccess: " + current);
        }

        // The ids are cleared before the decrement, so a counter of exactly 1 still keeps them for
        // this call.
        if (current.getPersistanceRequests() < 1) {
            current.clearIds();
        }
        current.setPersistanceRequests(current.getPersistanceRequests() - 1);
        // Does not need to set current again as its still the current object.
        return current;
    }

    /**
     * Sets current object in session
     */
    private static void setCurrent(FileRepositoryAccess current) {
        JLinkContext context = JLinkJndi.getContext(true);
        String sessionId = context.getContextSessionId();
        HttpSession session = JLinkHttpSessionManager.getSession(sessionId);
        session.setAttribute(SESSION_ATTRIBUTE_NAME, current); // Set it in the session
        JLinkAudit.audit("jlink.FileRepositoryAccess", "FILEREPOSITORY: setting current FileRepositoryAccess: " + current);
    }

    public @Override
    String toString() {
        // The fields are joined with no separators, and the ids and exclusions are left out; the
        // text appears only in audit messages here.
        String ret = "";
        ret += "[";
        ret += "permissions=" + permissions;
        ret += "insertable=" + insertable;
        ret += "window=" + window;
        ret += "reentry=" + reentry;
        ret += "formName=" + formName;
        ret += "fieldName=" + fieldName;
        ret += "applicationCode=" + applicationCode;
        ret += "maximumFileSize=" + maximumFileSize;
        ret += "]";
        return ret;
    }

    /***********************************************************************************************
     * UTILITY FUNCTIONS ON FILES AND THEIR SIZES
     **********************************************************************************************/

    public String createViewUrl(String fileId) {
        // For fileId "42" this gives "/filerepository/filerepository?file_repository_view_id=42";
        // the id is appended as it is, without URL encoding.
        return APP_URL + "?file_repository_view_id=" + fileId;
    }

    public String createUpdateUrl(String fileId) {
        return APP_URL + "?file_repository_update_id=" + fileId;
    }

    public String createDeleteUrl(String fileId) {
        return APP_URL + "?file_repository_delete_id=" + fileId;
    }

    public String createInsertUrl() {
        // Insert requests always carry the id 0.
        return APP_URL + "?file_repository_insert_id=0";
    }

    public boolean deleteFile(String deleteId) throws Exception {
        // The state deletes under its own application code, not this object's, and fetching it
        // also counts down this object's persistence counter.
        FileRepositoryState state = FileRepositoryState.getCurrent();
        return state.deleteFile(deleteId);
    }

    public static String formatSize(long size) {
        String sizeStr = "";
        // The thresholds are strict, so exactly 1048576 takes the KB branch and prints "1024.0KB",
        // and 1024 prints "1024.0B".
        if (size > 1048576) {
            // Multiplying by 100 before the integer division keeps two decimals, truncated: 1536
            // gives 153600 / 1024 = 150, then 1.5, shown as "1.5KB".
            sizeStr = 100 * size / 1048576 / 100.0 + "MB";
        } else if (size > 1024) {
            sizeStr = 100 * size / 1024 / 100.0 + "KB";
        } else {
            sizeStr = 100 * size / 100.0 + "B";
        }
        return sizeStr;
    }

    public static String formatSize(String size) {
        // A non-numeric size throws NumberFormatException.
        return formatSize(Long.parseLong(size));
    }

    public RepositoryFile getRepositoryFile(String fileId) {
        // getFile returns null when the file cannot be found, and this call also counts down the
        // persistence counter through FileRepositoryState.getCurrent.
        File file = FileRepositoryState.getCurrent().getFile(getApplicationCode(), fileId);
        RepositoryFile rfile = new RepositoryFile(file);
        return rfile;
    }

    public List getRepositoryFiles(List fileIds) {
        List result = new ArrayList();
        for (int i = 0; i < fileIds.size(); i++) {
            // Each id goes through getRepositoryFile, so a list of n ids counts the persistence
            // counter down n times.
            result.add(getRepositoryFile((String) fileIds.get(i)));
        }
        return result;
    }

}
