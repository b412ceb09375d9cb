/*
 * Generates Java source stubs from an HTML page: it reads the page, keeps only the text between
 * the JLINKCONTENT open and close tags when both are found, and writes one event class for each
 * INPUT tag of type SUBMIT or BUTTON, plus fixed Error and Default events. An optional servlet
 * class is written first from its own template. process stores the package name, servlet name and
 * output directory in fields that createEventFile and createServletFile read later, so those
 * fields must be set before any file is written. Any failure is caught and appended to output, and
 * an empty getOutput result means the run succeeded.
 */
package edu.ucsd.act.jlink.wizard;

import edu.ucsd.act.jlink.JLinkAudit;

import java.io.File;

public class JLinkEventWizard {

	private static char FSCHAR = File.separatorChar;
	private static String FS = FSCHAR+"";

	/**
	 * Static and false here, so every audit call guarded by it is skipped.
	 */
	private static boolean debug = false; // debug flag
	private String packagename = null;
	private String output ="";

	   /* Define what the human readable \n and \r characters translate to in Java */
   public static final char CR = '\n'; //Newline character.          ASCII code 10
   public static final char LF = '\r'; //Carriage return character.  ASCII code 13
   public static final String CRLF = "\n"+"\r"; //Newline followed by carriage return.

   private String tag = null; // current tag
   /**
    * Relative paths, so templates are found from the JVM's working directory; getFileName of this
    * value gives the class name that is renamed in each copy.
    */
   private String EVENT_TEMPLATE = "java.templates" + FS + "JLinkServletEventTemplate.java";
   private String SERVLET_TEMPLATE = "java.templates" + FS + "JLinkDefaultServletTemplate.java";

   private String servletName = "";
   private String directoryPath = "";


   public String getOutput() { return output; }
   /**
    * Appends rather than replaces, so output collects every error message from one wizard
    * instance.
    */
   private void setOutput(String output) { this.output = this.output + output; }


   /**
    * Start Program
    */
   public static void main (String [] args) {
		// All four arguments are required even though process accepts empty values for the package
		// name, servlet name and output directory.
		if (args.length < 4) {
			JLinkAudit.sysout("Usage: java JLinkEventWizard <Package Name> <Servlet Name> <Html Source> <Output Directory>",true);
		}else {
			JLinkEventWizard wizard = new JLinkEventWizard();
			wizard.process(args[0],args[1],args[2],args[3]);
		}
	}

   /**
    * Strip the file path
    */
	private String getFileName(String filename) {
		// With FS "/", "java.templates/JLinkServletEventTemplate.java" gives start 15 and end 40,
		// returning "JLinkServletEventTemplate"; without a separator or a dot the whole string is
		// kept at that end.
		int start = 0;
		int end = filename.length();
		if (filename.lastIndexOf(FS) > -1)
			start = filename.lastIndexOf(FS)+1;
		if (filename.lastIndexOf(".") > -1)
			end = filename.lastIndexOf(".");

		return filename.substring(start,end);
	}

   /**
    * Main method to process a JLink file and prepare content
	* for relavent process.
    */
	public void process(String packagename, String servletName, String htmlSource, String directoryPath) {

		if (packagename != null && packagename.trim().length() > 0) {
			this.packagename= packagename;
		}
		if (directoryPath != null && directoryPath.trim().length() > 0) {
			// The separator is appended here so the create methods can concatenate the file name
			// directly; an empty path leaves "" and files are written relative to the working
			// directory.
			this.directoryPath= directoryPath + FS;
		}

		int startContent = 0;
		int endContent = 0;

		try {
				// The servlet file is written before the HTML is read, so it still exists if
				// parsing later fails.
				if (servletName != null && servletName.trim().length() > 0) {
					this.servletName= servletName;
					createServletFile(SERVLET_TEMPLATE,servletName);
				}

				/* Step 1 - Extract content */
				String source = GenericFileIO.getSourceFileString(htmlSource);

				JLinkHtmlTagParser tagParser = new JLinkHtmlTagParser(source);

				while (tagParser.hasMoreTags()) {
					tag = tagParser.getNextTag();
					String mark = "";
					if (tagParser.getTagType().equals("JLINKCONTENT") && tagParser.isOpenTag()) {
						startContent = tagParser.getEndTagPosition();
					}
					if (tagParser.getTagType().equals("JLINKCONTENT") && tagParser.isClosedTag()) {
						endContent = tagParser.getStartTagPosition();
					}
					if (debug)
						JLinkAudit.audit("jlink.JLinkEventWizard","content from :"+tagParser.getTagType()+" "+tagParser.getStartTagPosition()+" "+tagParser.getEndTagPosition()+mark+" "+tagParser.getCurrentTag());
				}
				// Both markers must be found past position 0; otherwise the whole page is scanned
				// for buttons.
				if (startContent > 0 && endContent > 0) {
					source = tagParser.getHtmlSource().substring(startContent,endContent);
					if (debug)
						JLinkAudit.audit("jlink.JLinkContentWizard","++++>>>>"+source+"<<<<<++++");
				}

				JLinkHtmlTagParser contentParser = new JLinkHtmlTagParser(source);

				while (contentParser.hasMoreTags()) {
					// Newlines are flattened because tag is also reported by the catch block,
					// keeping the failing tag on one line.
					tag = contentParser.getNextTag().replace('\n',' ');
					String mark = "";
					if (debug) {
						if (contentParser.isOpenTag())
							mark= "  *** open";
						if (contentParser.isClosedTag())
							mark= "  *** closed";
						JLinkAudit.audit("jlink.JLinkContentWizard","  >> :"+contentParser.getTagType()+" "+contentParser.getStartTagPosition()+" "+contentParser.getEndTagPosition()+mark+" "+contentParser.getCurrentTag());
					}
					if (contentParser.getTagType().equals("INPUT") && contentParser.isOpenTag()) {
						if (contentParser.getTagTypeValue().equals("SUBMIT") || contentParser.getTagTypeValue().equals("BUTTON")) {
							// The button's value names the event: servlet "Order" and value "Save"
							// give OrderSaveEvent.java.
							createEventFile(EVENT_TEMPLATE,contentParser.getTagValue());
						}
					}
				}
				// Create Internal events
				createEventFile(EVENT_TEMPLATE,"Error");
				// These two are always generated once parsing finishes without an error, even when
				// no buttons were found.
				createEventFile(EVENT_TEMPLATE,"Default");
		}catch(Exception e) {
				// tag holds the last tag read, which locates where in the page the failure
				// happened.
				setOutput("Parsing Error on Tag: "+tag+"\n"+e);
				JLinkAudit.audit("jlink.JLinkEventWizard", e);
		}

	}

   /**
    * Creates a event file based on the template 
	* in the output directory.
    */
	private void createEventFile(String template, String eventName) throws Exception {
		
		String templateString = "";
		if (packagename != null && !packagename.trim().equals("") )
			templateString += "package "+packagename.trim()+";"+CRLF+CRLF;

		templateString += GenericFileIO.getSourceFileString(template);

		// With an empty servlet name the files are just "<value>Event", e.g. ErrorEvent.
		String eventFileName = servletName+eventName+"Event";

		String newSrc = GenericFileIO.findAndReplace(templateString,getFileName(template),eventFileName);
		// The last character of the generated text is dropped; an empty result would give an end
		// index of -1 and throw, which process catches and reports.
		GenericFileIO.outputToFile(newSrc.substring(0,newSrc.length()-1),directoryPath+eventFileName+".java");

	}

   /**
    * Creates a servlet file based on the template 
	* in the output directory.
    */
	private void createServletFile(String template, String servletName) throws Exception {
		
		String templateString = "";
		if (packagename != null && !packagename.trim().equals("") )
			templateString += "package "+packagename.trim()+";"+CRLF+CRLF;

		templateString += GenericFileIO.getSourceFileString(template);

		String servletFileName = servletName;
		String newSrc = GenericFileIO.findAndReplace(templateString,getFileName(template),servletFileName);
		GenericFileIO.outputToFile(newSrc.substring(0,newSrc.length()-1),directoryPath+servletFileName+".java");
	
	}

}
