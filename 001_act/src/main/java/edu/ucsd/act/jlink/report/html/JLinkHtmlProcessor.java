package edu.ucsd.act.jlink.report.html;

import org.jfree.report.JFreeReport;
import org.jfree.report.ReportProcessingException;
import org.jfree.report.function.FunctionInitializeException;
import org.jfree.report.modules.output.table.html.HtmlProcessor;

/**
 * An HTML processor that always emits only a body fragment, for embedding in an enclosing page.
 */
public class JLinkHtmlProcessor extends HtmlProcessor
{
    public static final String CONFIGURATION_PREFIX = "org.jfree.report.modules.output.table.html.";

    public JLinkHtmlProcessor(final JFreeReport report) throws ReportProcessingException, FunctionInitializeException
    {
        super(report);
        setGenerateBodyFragment(true);
    }

    /**
     * Creates a new HtmlProcessor that creates XHTML when the <code>generateXHTML</code> parameter
     * is set to true.
     * 
     * @param report
     *            the report.
     * @param generateXHTML
     *            a flag to indicate that the HTML files should be created as XHTML.
     * @see org.jfree.report.modules.output.table.html.HtmlProcessor#setGenerateXHTML(boolean)
     */
    public JLinkHtmlProcessor(final JFreeReport report, final boolean generateXHTML)
            throws ReportProcessingException, FunctionInitializeException
    {
        super(report);
        // Each constructor sets the body-fragment flag itself; this one also sets XHTML mode.
        setGenerateBodyFragment(true);
        setGenerateXHTML(generateXHTML);
    }
}
