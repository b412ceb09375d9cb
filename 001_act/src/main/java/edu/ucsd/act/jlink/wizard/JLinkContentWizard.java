/*
 * Builds a Java source file from an HTML page and a template. The HTML is narrowed to the region
 * between JLINKCONTENT tags when both are found. JLinkHtmlTagParser then scans it to record
 * JLINKOBJECT/JLINKMETHOD spans and to generate JavaScript for form fields. Plain HTML passes
 * through html2Servlet, spans go through jlinkObject or jlinkMethod, and the result is substituted
 * into the template's placeholders and written out. Messages accumulate in output for getOutput;
 * output and javascript are only ever appended to, so each run needs a new instance.
 */
package edu.ucsd.act.jlink.wizard;

import edu.ucsd.act.jlink.JLinkAudit;

public class JLinkContentWizard{

		private static boolean debug = false;
		/**
		 * Stays null unless a non-blank name is passed to the four-argument process.
		 */
		private String packagename = null;
		private String output = "";
		private String javascript = "";
		public static final char CR = '\n';
		public static final char LF = '\r';
		public static final String CRLF="\n\r";
		private String tag = null;
		
		public String getOutput(){
			return output;
		}
		/**
		 * Appends rather than replaces, so success text and errors pile up in one string.
		 */
		private void setOutput(String output){
			this.output = this.output+output;
		}
		/**
		 * Strips the directory and the extension, e.g. "/tmp/Page.tmpl" gives "Page"; a name with
		 * neither is returned whole.
		 */
		private String getFileName(String filename){
			int start = 0;
			int end   = filename.length();
			if (filename.lastIndexOf(java.io.File.separator)>-1) start = filename.lastIndexOf(java.io.File.separator)+1;
			if (filename.lastIndexOf(".")>-1)   end   = filename.lastIndexOf(".");
			return filename.substring(start,end);
		}		
	
	  /**
	   * A blank or null packagename leaves the field as it was, so no package line is written.
	   */
	  public void process(String packagename,String sTemplate, String sHtml, String sOutput ) {
	    if (packagename != null && packagename.trim().length() > 0) {
		    this.packagename = packagename;
	    }
	    process(sTemplate, sHtml, sOutput );
	  }
	
	  public void process(String sTemplate, String sHtml, String sOutput ) {

			// The template's base name is later replaced by the output's base name, so equal names
			// (e.g. "A.tmpl" and "A.java") are refused and nothing is written.
			if (getFileName(sTemplate).equals(getFileName(sOutput))){
	    	JLinkAudit.sysout( "Template can not have the same name as Output", true);
	    	return;
	    }
	
    JLinkHtmlTagParser hd, hdx;

    // Each row holds one tag span, with column start=0 holding its begin offset and column end=1
    // holding its end offset. More than 999 spans throws, and the catch below reports it.
    int[][] tagPosn = new int[999][2];
    String servletSrc = "";
    int index = 0;
    int start = 0;
    int end = 1;
    int startContent = 0;
    int endContent = 0;


    try{
    	
    	String templateString = GenericFileIO.getSourceFileString(sTemplate);

      String source = GenericFileIO.getSourceFileString(sHtml);
      hdx = new JLinkHtmlTagParser( source );


    // The last JLINKCONTENT pair wins. startContent is where the opening tag ends and endContent
    // is where the closing tag starts, so the markers themselves are excluded.
    while ( hdx.hasMoreTags() ) {
      tag = hdx.getNextTag();
      String mark = "";
      if ( (hdx.getTagType()).equals("JLINKCONTENT") && hdx.isOpenTag() ) {
          startContent = hdx.getEndTagPosition();
      }
      if ( (hdx.getTagType()).equals("JLINKCONTENT") && hdx.isClosedTag() ) {
          endContent = hdx.getStartTagPosition();
      }
	    if ( debug ) JLinkAudit.audit("jlink.JLinkContentWizard","content from :" + hdx.getTagType() + " " + hdx.getStartTagPosition() + " " + hdx.getEndTagPosition() + mark +" "+ hdx.getCurrentTag() );
   	}
   	// Both markers must be found past offset 0; otherwise the whole page is converted.
   	if (startContent > 0 && endContent > 0){
		    source = (hdx.getHtmlSource()).substring( startContent, endContent );
	    	if ( debug ) JLinkAudit.audit("jlink.JLinkContentWizard","++++>>>>"+source+"<<<<<++++");
   	}

   	// Used in generated JavaScript as "document.<formname>", and stays the literal "null" until a
   	// FORM tag is seen.
   	String formname = "null";
    hd = new JLinkHtmlTagParser( source );
    while ( hd.hasMoreTags() ) {
      tag = hd.getNextTag();
      String mark = "";
	    if ( debug ) {
	      if ( hd.isOpenTag() ) mark = "  *** open";
	      if ( hd.isClosedTag() ) mark = "  *** closed";
	      JLinkAudit.audit("jlink.JLinkContentWizard","  >> :" + hd.getTagType() + " " + hd.getStartTagPosition() + " " + hd.getEndTagPosition() + mark + " " + hd.getCurrentTag() );
	    }
      // Objects and methods share one array in document order; a span's start is set on the open
      // tag, and index advances only when its closing tag fills the end.
      if ( (hd.getTagType()).equals("JLINKOBJECT") && hd.isOpenTag() )  tagPosn[index][start] = hd.getStartTagPosition();
      if ( (hd.getTagType()).equals("JLINKOBJECT") && hd.isClosedTag() ) {
          tagPosn[index][end] = hd.getEndTagPosition();
          index++;
      }
      if ( (hd.getTagType()).equals("JLINKMETHOD") && hd.isOpenTag() ) tagPosn[index][start] = hd.getStartTagPosition();
      if ( (hd.getTagType()).equals("JLINKMETHOD") && hd.isClosedTag() ) {
          tagPosn[index][end] = hd.getEndTagPosition();
          index++;
      }
      if ( debug ) JLinkAudit.audit("jlink.JLinkContentWizard","from 1:" + hd.tagToUpperCase(hd.getNextTag()) +" -"+ hd.getTagType() + "- " + hd.getCurrentTag() + " " + hd.isOpenTag() );
      // '$' in names becomes '.' so the name can be looked up as a dotted property.
      if ( (hd.getTagType()).equals("FORM") && hd.isOpenTag() )  formname = (hd.getTagName()).replace('$','.');
      if ( (hd.getTagType()).equals("INPUT") && hd.isOpenTag() ) {
           // The generated lines are pieces of a Java string expression, each beginning with "+".
           // At run time they emit JavaScript that fills the field from cbo.getStringValue(name),
           // keeping the raw name for the DOM reference.
           if ( (hd.getTagTypeValue()).equals("TEXT") || (hd.getTagTypeValue()).equals("PASSWORD") ) {
             javascript = javascript + "\n"+ "		// TAG:  "+hd.getCurrentTag()+"\n\r"
                        + "		+" + '"' + "document."+formname+"."+hd.getTagName()+ ".value ='"
                        + '"'+"\n\r"
                        + "		+cbo."+"getStringValue(" + '"' + (hd.getTagName()).replace('$','.') + '"' +")"
                        + "+" + '"'+"';\\n"+'"'+"\n\r";
           }
           // Checkboxes and radios get a checked flag computed by the page's isChecked function
           // instead of a value.
           if ( (hd.getTagTypeValue()).equals("CHECKBOX") || (hd.getTagTypeValue()).equals("RADIO") ) {
             javascript = javascript + "\n"+ "		// TAG:  "+hd.getCurrentTag()+"\n\r"
                        + "		+" + '"' +"document."+formname+"."+hd.getTagName()+".checked = \\n"+'"'+"\n\r"
                        + "		+"+'"'+"isChecked(" + '"'+"+cbo."+"getStringValue(" + '"' + (hd.getTagName()).replace('$','.') + '"' +")"+"+" + '"'+");\\n"+'"'+"\n\r";
           }
      }
      // Select lists get selectedIndex from getSelectIndex, which is passed the element and the
      // stored string.
      if ( (hd.getTagType()).equals("SELECT") && hd.isOpenTag() )  {
             javascript = javascript + "\n"+ "		// TAG:  "+hd.getCurrentTag()+"\n\r"
                        + "		+" + '"' + "document."+formname+"."+hd.getTagName()+ ".selectedIndex = \\n"
                        + '"'+"\n\r"
                        + "		+"   + '"'+"getSelectIndex(document."+formname+"."+hd.getTagName()+",'" +'"'+"\n\r"
                        + "		+cbo."+"getStringValue(" + '"' + (hd.getTagName()).replace('$','.') + '"' +")"
                        + "+" + '"'+"');\\n"+'"'+"\n\r";
      }


    }  // end of while hd.hasMoreTags
    if ( debug ) {
       JLinkAudit.audit("jlink.JLinkContentWizard","startContent"+ startContent );
       JLinkAudit.audit("jlink.JLinkContentWizard","endContent"+ endContent );
       JLinkAudit.audit("jlink.JLinkContentWizard",tagPosn[index][start]+"" );
       JLinkAudit.audit("jlink.JLinkContentWizard",tagPosn[index][start]+"" );
       JLinkAudit.audit("jlink.JLinkContentWizard",index+"" );
    }
    String src = hd.getHtmlSource();
    int startPosn = 0;

    // Each pass converts the HTML between the previous span and this one, then the span itself,
    // which is treated as a method if its text contains JLINKMETHOD in any case. startPosn then
    // moves past the span's end; with no spans, the whole source is handled after the loop.
    for ( int i = 0; i < index; i++ ) {
       String tagsrc = src.substring(tagPosn[i][start], tagPosn[i][end]);

       servletSrc = servletSrc + hd.html2Servlet(src.substring( startPosn, (tagPosn[i][start] - 1) ));
       if (tagsrc.toUpperCase().indexOf("JLINKMETHOD") > -1) {
          servletSrc = servletSrc + hd.jlinkMethod(tagsrc,i);
       } else {
          servletSrc = servletSrc + hd.jlinkObject(tagsrc,i);
       }
       startPosn = tagPosn[i][end] + 1;
    }
    servletSrc = servletSrc + hd.html2Servlet(src.substring( startPosn, src.length()));

    String newSrc = "";

    if (packagename != null && packagename.trim().equals("") == false) {
    	newSrc = newSrc + "package "+packagename.trim()+";" + "\n\r" +"\n\r";
    }

    // Renames the template's own base name throughout, e.g. a class named Template becomes Page
    // when the output is Page.java.
    templateString = GenericFileIO.findAndReplace(templateString,getFileName(sTemplate),getFileName(sOutput));
    newSrc = newSrc + GenericFileIO.findAndReplace(templateString, "[INSERT CONTENT]", servletSrc );
    // The JavaScript placeholder is optional; without it the collected script is discarded.
    if (templateString.indexOf("[JAVASCRIPT INSERT CONTENT]")>-1) {
        newSrc = GenericFileIO.findAndReplace(newSrc, "[JAVASCRIPT INSERT CONTENT]", javascript );
    }

    // findAndReplace leaves newSrc ending in "\n\r", and dropping the last char removes that
    // trailing '\r'.
    GenericFileIO.outputToFile( newSrc.substring( 0,(newSrc.length() - 1) ), sOutput  );
    setOutput("New Java File Created: "+sOutput+"\n\n"+newSrc);

		}catch (Exception e) {
			// Errors are not rethrown; the last tag read is reported so the failing spot can be
			// found, and the output file may not have been written.
			setOutput("Parsing Error on Tag: "+tag+"\n"+e);
		}
	}


}
