package edu.ucsd.act.jlink.report.util;

import org.jfree.report.JFreeReport;
import org.jfree.report.ReportInitialisationException;
import org.jfree.report.ReportProcessingException;
import org.jfree.report.modules.output.table.base.TableProcessor;

/**
 * Runs a report through a table processor (HTML, Excel). The report is created once by the
 * subclass; the caller builds the processor over getReport() and hands it in.
 */
public abstract class AbstractTableReportServletWorker
{

    private JFreeReport report;

    private TableProcessor tableProcessor;

    /**
     * Creates the report the worker processes.
     */
    protected abstract JFreeReport createReport() throws ReportInitialisationException;

    public JFreeReport getReport() throws ReportInitialisationException
    {
        // Created on the first call and reused by every later call of this worker.
        if (report == null)
        {
            report = createReport();
        }
        return report;
    }

    public void setTableProcessor(TableProcessor pTableProcessor)
    {
        tableProcessor = pTableProcessor;
    }

    public void processReport() throws ReportProcessingException
    {
        // setTableProcessor must be called first, with a processor built over getReport().
        tableProcessor.processReport();
    }

}
