/*
 * Concrete report whose alterReport is empty, so the loaded report is used unchanged;
 * JLinkReportFactory returns this type.
 */
package edu.ucsd.act.jlink.report;

import edu.ucsd.act.jlink.report.util.JLinkReportOutputType;

import org.jfree.report.JFreeReport;

public class JLinkReportGeneric extends JLinkReportAdaptor {

    public JLinkReportGeneric(String pXMLReportFileLocation, JLinkReportOutputType pJLinkReportOutputType) {
        super(pXMLReportFileLocation, pJLinkReportOutputType);
    }

    @Override
    public void alterReport(JFreeReport pJFreeReport) {
    }
}
