package edu.ucsd.act.jlink.util;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.JLinkJndi;

public class NotificationTemplate extends JLinkContentAdaptor {

    private String filePath = new String();

    public void setFilePath(String path) {
        filePath = path;
    }

    public String getHtml() throws Exception {

    	// create parser objects
        StringBuffer buffer = new StringBuffer(500);
        // The file name is filePath + template name + ".xml" with no separator added, so filePath
        // must end with one.
        XMLTagParser xml = new XMLTagParser(XMLTagParser.getSourceFileString(filePath + getProperty("template") + ".xml"));
        
        while(xml.hasMoreTags()) {
        
        	// get the next xml tag & check the type
        	xml.getNextTag();
            // Only the content of MainSection tags is rendered; other top-level tags are skipped.
            if (xml.isTagType("MainSection")) {
            	// if it is a 'MainSection' tag then parse the individual sections
                parseSection(buffer, xml.getTagContent());
            }
        }
        return buffer.toString();
    }

    private void parseSection(StringBuffer buffer, String sectionXml) {
    	// parse the individual sections
        XMLTagParser xml = new XMLTagParser(sectionXml);
        while(xml.hasMoreTags()) {
        	
        	// get the next tag.
            String tag = xml.getNextTag();
            if (xml.isTagType("Section")) {
            	// if the tag is 'section' then get the name of the appropriate section
                String sname = "" + xml.getTagAttribute(tag, "name");
                // A Section is skipped up to its closing tag when its name has no property set. A
                // missing name attribute becomes "null". The 1000-tag cap stops the skip if no
                // closing tag comes.
                if (getProperty(sname) == null) {
                    // section not found, then move the tag parser to the end of the section
                    int check = 0;
                    while(check++ < 1000) {
                        xml.getNextTag();
                        if (xml.getTagType().equals("Section") && xml.isClosedTag()) break;
                    }
                }
            }
            
            // at this point, the tag name refers to a valid section i.e.. Text, CRLF, Space
            // or Tab. In this case, treat these tags as HTML tags & substitute the appropriate
            // characters 
            if (xml.isTagType("Text")) {
                buffer.append(xml.getTagContent());
            }
            if (xml.isTagType("CRLF")) {
                buffer.append("\n");
            }
            if (xml.isTagType("Space")) {
                buffer.append(" ");
            }
            if (xml.isTagType("Tab")) {
                buffer.append("\t");
            }
            if (xml.isTagType("EnvUrlPrefix")) {
            	// this is the URL prefix for the different deployments
                buffer.append("" + JLinkJndi.getHostName());
            }
            if (xml.isTagType("Property")) {
                 // substitute the property with its value
            	buffer.append("" + getProperty("" + xml.getTagContent()));
            }
        }
    }

    /**
     * Renders the template and audits the result; any exception becomes the string "na: " plus its
     * text and is not audited.
     */
    public String toString() {

        String s = null;

        try {
            s = getHtml();
        } catch(Exception e) {
            return "na: " + e;
        }
        JLinkAudit.audit("notification", getProperty("template") + " :: " + s);

        return s;
    }

}
