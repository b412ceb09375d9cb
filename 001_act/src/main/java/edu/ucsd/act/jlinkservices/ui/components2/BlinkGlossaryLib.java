package edu.ucsd.act.jlinkservices.ui.components2;

import java.io.PrintWriter;

/**
 * User interface component to allow users to open a window on the glossary service.
 */
public class BlinkGlossaryLib extends edu.ucsd.act.jlinkservices.ui.components2.UIComponentTemplateHelper
{
  /**
   * Default constructor
   */
  public BlinkGlossaryLib()
  {}

  /**
   * Method which writes out the Glossary page component
   *
   * @param out java.io.PrintWriter The place that I should write the output to.
   * @throws Exception If any problems are related while generating the content.
   */
  public void writeContent(PrintWriter out) throws Exception
  {
	  // This defines openBlinkGlossaryWindow, which Label's glossaryTerm anchors call with only a
	  // URL. The defaults therefore give a resizable 640 by 350 window.
	  out.println("<script type=\"text/javascript\">");
	  out.println("function openBlinkGlossaryWindow(url, width, height, resizable) {");
	  out.println("	if (width == null) width = 640;");
	  out.println("	if (height == null) height = 350;");
	  out.println("	if (resizable == null) resizable = 'yes';");
	  // The fixed window name "LinkHelp" makes later calls reuse the same window, and focus brings
	  // it to the front.
	  out.println("	linkHelpWin = window.open(url, \"LinkHelp\", 'width=' + width + ',height=' + height + ',toolbar=yes,scrollbars=yes,resizable=' + resizable + ',,status=yes');");
	  out.println("	linkHelpWin.focus();");
	  out.println("}");
	  out.println("</script>");
  }
}
