package edu.ucsd.act.filerepository;

import java.io.File;
import java.io.Serializable;

/**
 * A stored repository file as shown in listings: the file is kept in
 * FILE_PATH/applicationCode/fileId/name, so its id is the name of its directory. The file may be
 * null when the repository could not find it.
 */
public class RepositoryFile implements Serializable {

    private static final long serialVersionUID = -2817005126785407512L;

    private File file;

    public RepositoryFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getFileId() {
        // The id is the directory name: FILE_PATH/APP/1234/report.pdf gives "1234".
        return file == null ? "" : file.getParentFile().getName();
    }

    public String getName() {
        return file == null ? "" : file.getName();
    }

    public String getSize() {
        // A missing file is shown with size 0.
        return FileRepositoryAccess.formatSize(file == null ? 0 : file.length());
    }
}
