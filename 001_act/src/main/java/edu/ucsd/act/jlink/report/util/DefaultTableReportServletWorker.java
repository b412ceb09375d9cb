/*
 * Builds a report by parsing the XML definition at the given URL and filling it with the table
 * model from the provider. The URL and provider are fixed at construction, and each createReport
 * call parses the definition again.
 */
package edu.ucsd.act.jlink.report.util;

import java.net.URL;

import org.jfree.report.JFreeReport;
import org.jfree.report.JFreeReportBoot;
import org.jfree.report.ReportInitialisationException;
import org.jfree.report.modules.parser.base.ReportGenerator;

/**
 * Table worker over a report definition (URL of the report XML) and a TableModelProvider for its
 * data.
 */
public class DefaultTableReportServletWorker extends AbstractTableReportServletWorker
{

    private URL url;

    private TableModelProvider tableModelProvider;

    public DefaultTableReportServletWorker(URL pURL, TableModelProvider pTableModelProvider)
    {
        url = pURL;
        tableModelProvider = pTableModelProvider;
    }

    protected JFreeReport createReport() throws ReportInitialisationException
    {
        try
        {
            // Starts the report engine before the definition is parsed, and does so on every call.
            JFreeReportBoot.getInstance().start();
            JFreeReport report = ReportGenerator.getInstance().parseReport(url);
            // Takes whatever model the provider returns at this moment, so each report reflects
            // the current data.
            report.setData(tableModelProvider.getModel());
            return report;
        }
        catch (Exception e)
        {
            // Any failure here, including one from the provider, comes back as
            // ReportInitialisationException with the URL in its message.
            throw new ReportInitialisationException("Unable to load the report definition " + url, e);
        }
    }

}
