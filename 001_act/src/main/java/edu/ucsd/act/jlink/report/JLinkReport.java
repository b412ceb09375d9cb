package edu.ucsd.act.jlink.report;

import edu.ucsd.act.jlink.report.util.JLinkReportOutputType;

import java.net.MalformedURLException;
import java.net.URL;

import org.jfree.report.JFreeReport;

/**
 * A report definition found by URL, with parameters, a hook to adjust the loaded JFreeReport, and
 * an output type.
 */
public interface JLinkReport {
    /**
     * Gets the full url for the jfreereport
     *
     * @return
     * @throws MalformedURLException
     */
    public URL getURL() throws MalformedURLException;

    public void setParameter(Object pKey, Object pValue);

    public Object getParameter(String pKey);

    /**
     *  This method should be used to modify the JFreeReport
     *
     * @param pJFreeReport
     */
    public void alterReport(JFreeReport pJFreeReport);

    /**
     * Returns the type of output for this report
     *
     * @return
     */
    public JLinkReportOutputType getJLinkReportOutputType();
}
