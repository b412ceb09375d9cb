/*
 * Wraps portfolio viewer pages in a plain header and footer. The header shows a logout link only
 * when the current session's security info holds an e-mail address.
 */
package edu.ucsd.act.jlink.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Map;

public class PortfolioViewerDecorator extends JLinkDecoratorAdaptor {

    public void closeContainer(PrintWriter pw) {
        pw.println("<br/><div align=\"center\"><a href=\"http://www.university.example\"><img src=\"/images/official3.gif\" border=\"0\"/></a></div></body></html>");
    }

    public String getName() {
        return "viewer_portfolio";
    }

    public void openContainer(PrintWriter pw) {
        // The logout link goes to the logout path of the JLINK_SECURITY_WEBAPP application, with
        // url set back to the viewer. It is left out entirely when loggedOn() is false.
        pw.println("<html><head><title>Example University Career Portfolio</title><LINK rel=\"stylesheet\" href=\"/css/portfolio.css\" type=\"text/css\"/><SCRIPT type=\"text/javascript\" src=\"js/portfolio.js\"></SCRIPT></head><body bgcolor=\"white\"><table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" align=\"center\"><tr><td align=\"right\" background=\"/images/headerbg.gif\"><img src=\"/images/headerpic.gif\"></td></tr></table>" + (loggedOn() ? "<div align=\"right\"><a href=\"/" + JLinkJndi.JLINK_SECURITY_WEBAPP + "/logout?url=/viewerCareerPortfolio/\" class=\"logout\">Logout</a></div>" : ""));
    }

    /*
     * Does this session's security info hold an e-mail address
     */
    private boolean loggedOn() {
        // Finds the session through the context's session id and reads its SECURITY_INFO map. An
        // absent map, or one without the security.email key, counts as not logged on.
        Map security = (Map) JLinkHttpSessionManager.getSession(JLinkJndi.getContext(true).getContextSessionId()).getAttribute("SECURITY_INFO");
        if (security != null && security.containsKey("security.email")) return true;
        return false;

    }
}
