package edu.ucsd.act.jlink.report;

import edu.ucsd.act.jlink.report.util.JLinkReportOutputType;

import java.net.MalformedURLException;

public class JLinkReportFactory {

    /**
     * To avoid any object construction of this class
     */
    private JLinkReportFactory() {
    }

    /**
     * Returns a JLinkReport
     * @return
     * @throws MalformedURLException
     */
    public static JLinkReport create(String pXMLReportFileLocation, JLinkReportOutputType pJLinkReportOutputType) throws MalformedURLException {
        // Always returns a JLinkReportGeneric, whose alterReport leaves the loaded report
        // unchanged.
        return new JLinkReportGeneric(pXMLReportFileLocation, pJLinkReportOutputType);
    }
}
