/*
 * Produces a paged report by pushing a lazily created report through a pageable processor into an
 * output target set by the caller. The report is cached in the worker and, when there is a
 * session, also in the session. A later worker of the same class in that session then reuses the
 * report, and its data, instead of calling createReport again.
 */
package edu.ucsd.act.jlink.report.util;

import javax.servlet.http.HttpSession;

import org.jfree.report.JFreeReport;
import org.jfree.report.ReportInitialisationException;
import org.jfree.report.ReportProcessingException;
import org.jfree.report.modules.output.pageable.base.OutputTarget;
import org.jfree.report.modules.output.pageable.base.OutputTargetException;
import org.jfree.report.modules.output.pageable.base.PageableReportProcessor;

/**
 * Runs a report through the pageable processor into an output target (PDF). When a session is
 * given, the created report is kept in it, so that later requests of the session reuse it.
 */
public abstract class AbstractPageableReportServletWorker
{

    private HttpSession session;

    private JFreeReport report;

    private OutputTarget outputTarget;

    public AbstractPageableReportServletWorker(HttpSession pSession)
    {
        session = pSession;
    }

    /**
     * Creates the report the worker processes.
     */
    protected abstract JFreeReport createReport() throws ReportInitialisationException;

    /**
     * The report is looked up first in the field, then in the session, and only then created. The
     * session key is the class name plus "Report", so each worker class holds its own slot in a
     * session.
     */
    public JFreeReport getReport() throws ReportInitialisationException
    {
        if (report == null && session != null)
        {
            report = (JFreeReport) session.getAttribute(getClass().getName() + "Report");
        }
        if (report == null)
        {
            report = createReport();
            if (session != null)
            {
                session.setAttribute(getClass().getName() + "Report", report);
            }
        }
        return report;
    }

    public void setOutputTarget(OutputTarget pOutputTarget)
    {
        outputTarget = pOutputTarget;
    }

    /**
     * setOutputTarget must be called first, because the target is opened before processing and
     * closed after it.
     */
    public void processReport() throws ReportProcessingException
    {
        try
        {
            PageableReportProcessor processor = new PageableReportProcessor(getReport());
            processor.setOutputTarget(outputTarget);
            outputTarget.open();
            processor.processReport();
            outputTarget.close();
        }
        catch (ReportInitialisationException e)
        {
            // Creation and target failures are rethrown as ReportProcessingException, so callers
            // handle a single exception type.
            throw new ReportProcessingException("Unable to create the report", e);
        }
        catch (OutputTargetException e)
        {
            throw new ReportProcessingException("Unable to open the output target", e);
        }
    }

}
