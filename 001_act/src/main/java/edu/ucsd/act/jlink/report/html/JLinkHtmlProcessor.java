package edu.ucsd.act.jlink.report.html;

import org.jfree.report.JFreeReport;
import org.jfree.report.ReportProcessingException;
import org.jfree.report.function.FunctionInitializeException;
import org.jfree.report.modules.output.table.base.TableLayoutInfo;
import org.jfree.report.modules.output.table.base.TableProcessor;
import org.jfree.report.modules.output.table.base.TableProducer;
import org.jfree.report.modules.output.table.html.HtmlFilesystem;
import org.jfree.report.modules.output.table.html.HtmlLayoutInfo;

public class JLinkHtmlProcessor extends TableProcessor
{
    private HtmlFilesystem filesystem;

    public static final String CONFIGURATION_PREFIX = "org.jfree.report.modules.output.table.html.";

    public JLinkHtmlProcessor(final JFreeReport report) throws ReportProcessingException, FunctionInitializeException
    {
        super(report);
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
        setGenerateXHTML(generateXHTML);
    }

    /**
     * Queries the processor for the XHTML output mode.
     * 
     * @return true if the XHTML mode is active, false otherwise.
     */
    public boolean isGenerateXHTML()
    {
        final String s = (String) getProperty("GenerateXHTML", "false");
        return s.equals("true");
    }

    /**
     * Defines whether the JLinkReport generates XHTML.
     * 
     * @param generateXHTML
     *            true, if the HTML files should be created as XHTML, false otherwise.
     */
    public void setGenerateXHTML(final boolean generateXHTML)
    {
        setProperty("GenerateXHTML", String.valueOf(generateXHTML));
    }

    /**
     * Returns the filesystem that will be used to store the generated output.
     * 
     * @return the file system.
     */
    public HtmlFilesystem getFilesystem()
    {
        return filesystem;
    }

    public void setFilesystem(final HtmlFilesystem filesystem)
    {
        this.filesystem = filesystem;
    }

    protected TableProducer createDummyProducer()
    {
        return new JLinkHtmlProducer(new HtmlLayoutInfo(false, getReport().getDefaultPageFormat()), isStrictLayout());
    }

    protected TableProducer createProducer(final TableLayoutInfo gridLayoutBounds)
    {
        return new JLinkHtmlProducer(getFilesystem(), (HtmlLayoutInfo) gridLayoutBounds);
    }

    /**
     * The prefix string used by the report configuration.
     * 
     * @return the htmltableparts prefix.
     */
    protected String getReportConfigurationPrefix()
    {
        return JLinkHtmlProcessor.CONFIGURATION_PREFIX;
    }
}
