package edu.ucsd.act.jlink;

/**
 * Content that renders as a PDF string, with access to request parameters.
 */
public interface JLinkPDFContent extends JLinkContent {

	/**
	 * Get the PDF from the implementation class.
	 */
	public String getPDF() throws Exception;

	/**
	 * Get a request parameter.
	 */
	public String getParameter( String name );

}
