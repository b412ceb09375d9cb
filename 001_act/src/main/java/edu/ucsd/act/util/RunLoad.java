/*
 * Runs an external student-data load script with an id and a term as arguments, collecting its
 * standard output, and reads the current term as the last line of a terms file.
 */
package edu.ucsd.act.util;

import edu.ucsd.act.jlink.JLinkAudit;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

// runs the student data load script
public class RunLoad {

	public void load_stud_data(String internalId, String term) {
		// Both arguments are required; if either is null, only an audit entry is written and no
		// script runs.
		if ((internalId != null) && (term != null)) {
			runScript("/opt2/actj2/secured/studentlink/run_load.pl " 
			+ internalId 
			+ " "
			+ term);
		}
		else {
			JLinkAudit.audit("jlink.RunLoad", "Arguments not set!");
		}
	}	

	private String runScript(String prog) {
		String output = "";
		String tmp = "";

		try {
			JLinkAudit.audit("jlink.RunLoad", "Running " + prog);

			// Run the scripts
			Process runner = Runtime.getRuntime().exec(prog);

			BufferedReader buf = new BufferedReader(
				new InputStreamReader(runner.getInputStream()));
			// Only standard output is read, each line re-ended with "\n"; on an IOException
			// whatever was read so far is returned.
			while ((output = buf.readLine()) != null)   {
				tmp += output + "\n";
			}
			buf.close();
			return tmp;
		}
		catch (IOException error) {
			JLinkAudit.audit("jlink.RunLoad", error);
			return tmp;
		}
	}
	
	public static String getCurrentTerm() throws FileNotFoundException, IOException  
	{
		String term = null;
		String lastline = null;
		FileReader file = null;
		
		try 
		{
			file = new FileReader("/export/home/sis/StudentLink.terms");
			BufferedReader br = new BufferedReader(file);
				
			term = new String();
			lastline = new String();
		
			// Each line overwrites lastline, so the final line wins; an empty file returns the
			// empty string, not null.
			while ((term = br.readLine()) != null) 
			{
				lastline = term;
			}
			
			return lastline;
		} 
		finally 
		{
			if (file != null) 
			{
				file.close();
			}
		}
	}
}
