/*
 * Scans one file with an external scanner and reduces the outcome to 0 for clean, 1 for infected
 * or -1 for anything else. scan(String) wraps the path in a File for scan(File), which acts only
 * on an existing, readable, regular file. It gets an exit value, audits it and maps it. main scans
 * its first argument and prints the mapped code with a label.
 */
package edu.ucsd.act.jlink.util;

import edu.ucsd.act.jlink.JLinkAudit;

import java.io.File;
import java.io.InputStream;

public class JLinkVirusScanner {

    private static final String unixScannerPath = "/usr/local/bin/sweep";
	private static final String scannerPath = "/usr/local/bin/sweep";
	private static final String scannerFlags = "-archive";

	public static int scan(String filePath) {
		return scan(new File(filePath));
	}

	public static int scan(File file) {
		try {	
			if (file.exists() && file.isFile() && file.canRead()) {
				Runtime runtime = Runtime.getRuntime();
				JLinkAudit.audit("jlink.JLinkVirusScanner", "Virus Scanning "
						+ file.getAbsolutePath() + ".");
				int exitValue = 0;
				// On Windows no process runs: a file name containing virus gives 3, else one
				// containing error gives 1, else 0.
				if (System.getProperty("os.name").startsWith("Windows")) {
				    String fileName = file.getName();
					if (fileName.toLowerCase().indexOf("virus") != -1) {
						exitValue = 3;
					} else if (fileName.toLowerCase().indexOf("error") != -1) {
						exitValue = 1;
					} else {
						exitValue = 0;
					}			    
				} else {
					Process scanner = new ProcessBuilder(new String[] {
						unixScannerPath,
						scannerFlags,
						file.getAbsolutePath()
					}).redirectErrorStream(true).start();
					// The merged output is read to its end and discarded before waitFor, so the
					// scanner cannot stall on a full pipe.
					InputStream scannerOut = scanner.getInputStream();
					byte[] buf = new byte[4096];
					while (scannerOut.read(buf) != -1) {
					}
					scannerOut.close();
					// virus scanner exit codes :
					// 0 ==> everything is ok & all files clean
					// 2 ==> some type of problem while scanning !!
					// 3 ==> virus or file infected
					exitValue = scanner.waitFor();
				}
				// Exit 0 returns 0, 3 returns 1 and 2 returns -1; any other value, such as 1,
				// falls through to the final audit and returns -1.
				if (exitValue == 0) {
					JLinkAudit.audit("jlink.JLinkVirusScanner", "file (" + file.getAbsolutePath() + ") clean.");
					return 0;
				} else if (exitValue == 3) {
					JLinkAudit .audit("jlink.JLinkVirusScanner", "file (" + file.getAbsolutePath() + ") infected.");
					return 1;
				} else if (exitValue == 2) {
					JLinkAudit .audit("jlink.JLinkVirusScanner", "file (" + file.getAbsolutePath() + ") could not be scanned.");
					return -1;
				}
			}
			JLinkAudit.audit("jlink.JLinkVirusScanner",
			        "file ("+file.getAbsolutePath()+") could does not exist or could not be read.");
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	    
    private static void sysout(String pMessage) {
        JLinkAudit.sysout(pMessage,true);
    }
    
    public static void main(String args[]) {
        int exitCode = JLinkVirusScanner.scan(args[0]);
        if (exitCode == 1) {
            sysout("[" + exitCode + "] " + "File scanned; infected");
        } else if (exitCode == 0) {
            sysout("[" + exitCode + "] " + "File scanned; clean.");
        } else {
            sysout("[" + exitCode + "] " + "File scanned; failure.");
        }
    }
}
