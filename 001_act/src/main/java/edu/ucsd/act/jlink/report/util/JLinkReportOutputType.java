package edu.ucsd.act.jlink.report.util;

/**
 * An enumeration of the report types that the JLink reports support.
 */

public class JLinkReportOutputType
{

    /**
     * equals is not overridden, so output types compare by identity against these constants.
     */
    public static final JLinkReportOutputType HTML = new JLinkReportOutputType();

    public static final JLinkReportOutputType PDF = new JLinkReportOutputType();

    public static final JLinkReportOutputType EXCEL = new JLinkReportOutputType();

}
