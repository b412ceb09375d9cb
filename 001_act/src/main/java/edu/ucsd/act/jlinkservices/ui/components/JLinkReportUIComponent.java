/*
 * Writes a JLinkReport into the page writer as HTML, PDF or Excel, depending on the output type
 * the report object carries. writeContent reads the report and a business object from component
 * properties. It wraps the business object and the grid cell definitions in a table model
 * provider, which it hands to a JFreeReport servlet worker built from the report URL. The report
 * may alter the loaded JFreeReport before processing. The four caught failure types are audited
 * and written into the output instead of being thrown.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.JLinkOutputStream;
import edu.ucsd.act.jlink.report.JLinkReport;
import edu.ucsd.act.jlink.report.exception.NoResultsFoundException;
import edu.ucsd.act.jlink.report.html.JLinkHtmlProcessor;
import edu.ucsd.act.jlink.report.util.AbstractPageableReportServletWorker;
import edu.ucsd.act.jlink.report.util.AbstractTableReportServletWorker;
import edu.ucsd.act.jlink.report.util.BusinessObjectTableModelProvider;
import edu.ucsd.act.jlink.report.util.DefaultPageableReportServletWorker;
import edu.ucsd.act.jlink.report.util.DefaultTableReportServletWorker;
import edu.ucsd.act.jlink.report.util.JLinkReportOutputType;
import edu.ucsd.act.jlink.util.XMLTagParser;
import edu.ucsd.act.jlinkservices.ui.UIComponentTemplate;

import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.jfree.report.JFreeReport;
import org.jfree.report.ReportInitialisationException;
import org.jfree.report.ReportProcessingException;
import org.jfree.report.modules.output.pageable.pdf.PDFOutputTarget;
import org.jfree.report.modules.output.table.html.StreamHtmlFilesystem;
import org.jfree.report.modules.output.table.xls.ExcelProcessor;

/**
 * <p>
 * Title: JLinkReportUIComponent
 * </p>
 * <p>
 * Description:<br>
 * 
 * <pre>
 * 
 *   Renders a JLinkReport as HTML, PDF or Excel.
 *  
 *  &lt;param name=&quot;JLinkReport&quot;       default-value=&quot;Employee Report&quot;/&gt;
 *  
 * </pre>
 * 
 */

public class JLinkReportUIComponent extends UIComponentTemplate {

	Vector cellobjects = new Vector();

	Hashtable contenthandlers = null;

	JFreeReport report = new JFreeReport();

	DefaultTableModel model = null;

	public void writeContent(PrintWriter out) {

		// The report must be present: its output type is read at the next step, outside the try
		// block, so a null report fails before any handler below can catch it.
		JLinkReport jlinkReport = (JLinkReport) getProperty("JLinkReport", true);

		JLinkHttpSession session = JLinkHttpSessionManager.getSession(JLinkJndi.getContext(true).getContextSessionId());
		// The output type is stored in the session under JLinkReportOutputType before any content
		// is produced.
		session.putValue("JLinkReportOutputType", jlinkReport.getJLinkReportOutputType());

		BusinessObject bo = (BusinessObject) getProperty("grid-dbo", true);

		XMLTagParser xml = new XMLTagParser(getParameter("grid-cell-definitions"));

		try {

			// The three format checks are separate ifs; an output type matching none of them
			// renders no report and only reaches the end audit.
			if (jlinkReport.getJLinkReportOutputType().equals(JLinkReportOutputType.HTML)) {
				// The worker loads the report definition from the report URL, and alterReport
				// changes that report before the HTML processor is created from it.
				AbstractTableReportServletWorker worker = new DefaultTableReportServletWorker(jlinkReport.getURL(), new BusinessObjectTableModelProvider(bo, xml));
				JFreeReport jFreeReport = worker.getReport();
				jlinkReport.alterReport(jFreeReport);

				JLinkHtmlProcessor processor = new JLinkHtmlProcessor(worker.getReport());

				// The HTML filesystem streams into the page writer through JLinkOutputStream, so
				// the table lands in this response.
				processor.setFilesystem(new StreamHtmlFilesystem(new JLinkOutputStream(out)));
				worker.setTableProcessor(processor);

				worker.processReport();
			}

			if (jlinkReport.getJLinkReportOutputType().equals(JLinkReportOutputType.PDF)) {
				// PDF uses a pageable worker with an output target instead of a table processor;
				// fonts are embedded and fixed Title and Author properties are set before
				// processing.
				AbstractPageableReportServletWorker worker = new DefaultPageableReportServletWorker(null, jlinkReport.getURL(), new BusinessObjectTableModelProvider(bo, xml));
				JFreeReport jFreeReport = worker.getReport();
				jlinkReport.alterReport(jFreeReport);

				PDFOutputTarget target = new PDFOutputTarget(new JLinkOutputStream(out));
				target.setEmbedFonts(true);
				target.setProperty("Title", "Title");
				target.setProperty("Author", "Author");
				worker.setOutputTarget(target);
				worker.processReport();
			}

			// Excel follows the HTML path but uses an ExcelProcessor that writes through the same
			// wrapped writer.
			if (jlinkReport.getJLinkReportOutputType().equals(JLinkReportOutputType.EXCEL)) {
				AbstractTableReportServletWorker worker = new DefaultTableReportServletWorker(jlinkReport.getURL(), new BusinessObjectTableModelProvider(bo, xml));
				JFreeReport jFreeReport = worker.getReport();
				jlinkReport.alterReport(jFreeReport);

				ExcelProcessor processor = new ExcelProcessor(worker.getReport());
				processor.setOutputStream(new JLinkOutputStream(out));
				worker.setTableProcessor(processor);
				worker.processReport();
			}

		}
		catch (NoResultsFoundException nrfe)
		{
			// An empty result prints the report's NoResultsFoundError parameter if it is non-null
			// and non-empty, otherwise a default message; this case is not audited.
			String noResultsFoundError = (String)jlinkReport.getParameter("NoResultsFoundError");
			if (noResultsFoundError != null && noResultsFoundError.length() > 0)
			{
				out.println(noResultsFoundError);
			}
			else
			{
				out.println("No Results Found");
			}
		}
		catch (MalformedURLException e) {
			// Each remaining handler audits a message and the exception, then prints a message, a
			// rule and the stack trace into the page output.
			JLinkAudit.audit("jlinkservices.JLinkReportUIComponent", "There is an error in the report URL.");
			JLinkAudit.audit("jlinkservices.JLinkReportUIComponent", e);
			out.println("There is an error in the report URL.");
			out.println("<hr />");
			e.printStackTrace(out);
		}
		catch (BusinessObjectException e) {
			JLinkAudit.audit("jlinkservices.JLinkReportUIComponent", "There is an error in the report business object.");
			JLinkAudit.audit("jlinkservices.JLinkReportUIComponent", e);
			out.println("There is an error in the report business object.");
			out.println("<hr />");
			e.printStackTrace(out);
		}
		catch (ReportInitialisationException e) {
			JLinkAudit.audit("jlinkservices.JLinkReportUIComponent", "There is an error in the report xml definition.");
			JLinkAudit.audit("jlinkservices.JLinkReportUIComponent", e);
			out.println("There is an error in the Report Definition File.");
			out.println("<hr />");
			e.printStackTrace(out);
		}
		catch (ReportProcessingException e) {
			JLinkAudit.audit("jlinkservices.JLinkReportUIComponent", "There was an error while processing the report.");
			JLinkAudit.audit("jlinkservices.JLinkReportUIComponent", e);
			out.println("There was an error while processing the report.");
			out.println("<hr />");
			e.printStackTrace(out);
		}
		
		// Reached after success or any caught failure; exceptions of other types skip it.
		JLinkAudit.audit("jlinkservices.JLinkReportUIComponent", "writeContent END");
	}

}
