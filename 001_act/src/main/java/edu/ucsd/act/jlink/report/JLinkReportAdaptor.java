/*
 * Base for reports read from an XML definition under the context's "xml" path: it turns a dotted
 * report name into a file location, exposes that location as a file URL, and keeps the output type
 * and a parameter table, leaving alterReport to subclasses.
 */
package edu.ucsd.act.jlink.report;

import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.report.util.JLinkReportOutputType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import org.jfree.report.JFreeReport;

public abstract class JLinkReportAdaptor implements JLinkReport {

    private static String FS = System.getProperty("file.separator");

    private String xmlReportFileLocation;
    private JLinkReportOutputType jlinkReportOutputType;
    private Hashtable variables;

    public JLinkReportAdaptor(String pXMLReportFileLocation, JLinkReportOutputType pJLinkReportOutputType) {
        // For "sales.monthly" on a "/" system the result is the xml context path followed directly
        // by "sales/monthly.xml"; nothing is inserted between the two.
        this.xmlReportFileLocation = JLinkJndi.getContextPath("xml") + convertXmlFile(pXMLReportFileLocation) + ".xml";
        this.jlinkReportOutputType = pJLinkReportOutputType;
        this.variables = new Hashtable();
    }

    /**
     * Gets the full url for the jfreereport
     *
     * @return
     * @throws MalformedURLException
     */
    public URL getURL() throws MalformedURLException {
        return new URL("file:" + xmlReportFileLocation);
    }

    /**
     *
     * @param pJFreeReport
     */
    abstract public void alterReport(JFreeReport pJFreeReport);

    public void setParameter(Object pKey, Object pValue) {
        // Hashtable rejects null keys and null values with a NullPointerException.
        variables.put(pKey, pValue);
    }

    public Object getParameter(String pKey) {
        return variables.get(pKey);
    }

    // turns a dotted report name into a file path
    private static String convertXmlFile(String pXMFile) {
        return pXMFile.replace('.', FS.charAt(0));
    }

    /**
     * Returns the type of output for this report
     *
     * @return
     */
    public JLinkReportOutputType getJLinkReportOutputType() {
        return this.jlinkReportOutputType;
    }
}
