package edu.ucsd.act.filerepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;

/** The repository keeps files in FileRepositoryState.FILE_PATH/<application>/<file id>/<name>. */
public class FileRepositoryTest {

	/**
	 * nanoTime gives each test instance its own file id, so runs and tests don't share a
	 * directory.
	 */
	String fileId = "" + System.nanoTime();
	File stored = new File(FileRepositoryState.FILE_PATH + File.separator + "demo" + File.separator + fileId, "minutes.txt");

	@Before
	public void storeFileInSession() throws Exception {
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), "agenda".getBytes("ISO-8859-1"));
		JLinkJndi.addCurrentThreadBinding("demo", JLinkHttpSessionManager.getSession(true).getId());
	}

	@After
	public void unbind() {
		JLinkJndi.removeCurrentThreadBinding();
	}

	/** F15: the repository lists a stored file and reads it back. */
	@Test
	public void f15ListsAndReadsStoredFile() throws Exception {
		assertTrue(FileRepositoryState.getCurrent().getAllFileIds().contains(fileId));
		RepositoryFile file = (RepositoryFile) FileRepositoryAccess.getCurrent()
				.getRepositoryFiles(Collections.singletonList(fileId)).get(0);
		assertEquals(fileId, file.getFileId());
		assertEquals("minutes.txt", file.getName());
		// agenda is 6 bytes in ISO-8859-1, which getSize reports as 6.0B.
		assertEquals("6.0B", file.getSize());
		assertEquals("agenda", new String(Files.readAllBytes(file.getFile().toPath()), "ISO-8859-1"));
	}

	@Test
	public void deletedFileIsGone() throws Exception {
		assertTrue(FileRepositoryAccess.getCurrent().deleteFile(fileId));
		// deleteFile removes the whole file id directory, not only the file inside it.
		assertFalse(stored.getParentFile().exists());
		assertFalse(FileRepositoryState.getCurrent().getAllFileIds().contains(fileId));
	}
}
