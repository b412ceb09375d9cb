/*
 * Writes a minimal portfolio viewing page without links. openContainer emits the head, linking
 * portfolio.css and portfolio.js by relative path, plus a header image table. closeContainer adds
 * a centered footer image link and ends the body and html, so content printed between the two
 * calls forms the page body. getName reports the fixed name viewer_portfolio.
 */
package edu.ucsd.act.jlinkservices.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;

import java.io.PrintWriter;

public class PortfolioViewerDecorator extends JLinkDecoratorAdaptor {

  public PortfolioViewerDecorator () {
    super();
  }

  /**
   * Discards the given URL; no logout link is drawn.
   */
  public void setLogOutUrl(String logOutUrl) {
    return;
  }

  public void closeContainer(PrintWriter out) {
    out.println("<br/><div align=\"center\"><a href=\"http://www.university.example\"><img src=\"/images/official3.gif\" border=\"0\"/></a></div>" +
                "</body></html>");
  }

  public java.lang.String getName () {
    return "viewer_portfolio";
  }

  public void openContainer(PrintWriter out) {
    out.println(
      "<html>"+
      "<head><title>UCSD Career Portfolio</title>"+
      "<LINK rel=\"stylesheet\" href=\"css/portfolio.css\" type=\"text/css\"/>" +
      "<SCRIPT type=\"text/javascript\" src=\"js/portfolio.js\"></SCRIPT>" +
      "</head>" +
      "<body bgcolor=\"white\">" +
      "<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" align=\"center\">" +
      "<tr>" +
      "<td align=\"right\" background=\"/images/headerbg.gif\">" +
      "<img src=\"/images/headerpic.gif\"</td>" +
      "</tr>" +
      "</table>" +
      "<br/>"
    );
  }

}
