/*
 * Checks host batch jobs end to end. A small JCLX implementation builds a one-step job text, and
 * JCLManager.processRequest writes it out and runs the job's shell command in the background, so
 * each test polls for the result. One test waits for the command to move the job into a submitted
 * directory. Another points the command at a missing program and waits for error mail on a local
 * SMTP server. The last test reads the current term and checks the log of a load script.
 */
package edu.ucsd.act.jlink.jcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.ucsd.act.jlink.security.Term;
import edu.ucsd.act.util.RunLoad;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * L11 host batch jobs: JCLManager writes the job, runs its submit command (the stand-in stubs/pwd-uship) and sees
 * it complete; an error is mailed (GreenMail on smtp.campus.example:25). RunLoad/Term read
 * /export/home/sis/StudentLink.terms and run /opt2/actj2/secured/studentlink/run_load.pl (stubs, installed by .ci/run).
 */
public class HostBatchJobTest {

	/**
	 * A minimal job whose text is built from the PID set through set_stu_pid; pid stays null until
	 * that call.
	 */
	static class UshipJob implements JCLX {
		private final File file;
		private final String command;
		private String pid;

		UshipJob(File file, String command) {
			this.file = file;
			this.command = command;
		}

		public void printJCL() {
			System.out.println(getJCLString());
		}

		public void writeJCL() throws Exception {
			Files.writeString(file.toPath(), getJCLString());
		}

		public String getPid() {
			return pid;
		}

		public void set_stu_pid(String akey) {
			pid = akey;
		}

		public String getJCLString() {
			// With pid A09000001, the first line reads //USHIPA09000001 JOB (ACT),'USHIP',CLASS=A.
			return "//USHIP" + pid + " JOB (ACT),'USHIP',CLASS=A\n//STEP1 EXEC PGM=IEFBR14\n";
		}

		public String getCommand() {
			return command;
		}

		public String getFileName() {
			return file.getPath();
		}
	}

	@Test
	public void l11JobWrittenSubmittedAndCompleted() throws Exception {
		File dir = Files.createTempDirectory("h6-uship").toFile();
		File job = new File(dir, "Copy.txt");
		// The command runs a shell script with the job path as its argument, and the test expects
		// the job to end up in a submitted directory beside it.
		UshipJob jcl = new UshipJob(job, "/bin/sh " + new File("../stubs/pwd-uship").getAbsolutePath() + " " + job);
		jcl.set_stu_pid("A09000001");
		JCLManager.processRequest(jcl);
		File spool = new File(dir, "submitted");
		// Waits at most 100 × 100 ms = 10 s; list() returns null while the directory does not
		// exist yet.
		for (int i = 0; i < 100 && (spool.list() == null || spool.list().length == 0); i++) {
			Thread.sleep(100);
		}
		// The job file is gone from its original place, and the first submitted file holds the job
		// text.
		assertFalse(job.exists());
		assertTrue(Files.readString(spool.listFiles()[0].toPath()).startsWith("//USHIPA09000001 JOB"));
	}

	@Test
	public void l11FailedSubmitIsMailed() throws Exception {
		// Receives mail on loopback port 25 only during this test; the server is stopped in the
		// finally block so that a failed assertion does not leave the port bound.
		GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			UshipJob jcl = new UshipJob(Files.createTempFile("h6-uship", ".txt").toFile(), "/nonexistent/.pwd-uship");
			jcl.set_stu_pid("A09000002");
			JCLManager.processRequest(jcl);
			// Waits up to 200 × 100 ms = 20 s for two messages; the first must be the error report
			// that carries the job text.
			for (int i = 0; i < 200 && smtp.getReceivedMessages().length < 2; i++) {
				Thread.sleep(100);
			}
			assertEquals(2, smtp.getReceivedMessages().length);
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertTrue(mail.getSubject().startsWith("JCLManager Error"));
			assertTrue(GreenMailUtil.getBody(mail).contains("//USHIPA09000002"));
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void l11TermsFileAndLoadScript() throws Exception {
		assertEquals("SP25", Term.getCurrentTerm());
		String term = RunLoad.getCurrentTerm();
		assertEquals("SP25", term);
		File log = new File("/opt2/actj2/secured/studentlink/run_load.log");
		// Records the log length before the run, so only text appended by this load is searched.
		int before = log.exists() ? Files.readString(log.toPath()).length() : 0;
		new RunLoad().load_stud_data("12345", term);
		// The appended text must contain the tab-separated id and term.
		assertTrue(Files.readString(log.toPath()).substring(before).contains("\t12345\tSP25"));
	}
}
