package edu.ucsd.act.jlinkservices.authservice;

import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkDecoratorManager;
import edu.ucsd.act.jlink.JLinkHttpServlet;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.state.JLinkPSManager;
import edu.ucsd.act.jlink.util.JLinkSSL;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>JLinkLogoutProcess is used to logout user out of application</p>
 *
 * <p>The logout process removes the state that was created when
 * a user logged into the application (i.e. state manager information
 * and module cookies) and redirects the browser through the
 * logout URL chain.</p>
 *
 */
public class JLinkLogoutProcess extends JLinkHttpServlet
{

    private static final long serialVersionUID = 3301796505030120834L;

    /**
     * Session attribute key of the student JLinkPSManager
     * user state information.
     */
    public static final String student_key = "PERL_STATE_MANAGER_STUDENT";

    /**
     * Session attribute key of the generic JLinkPSManager
     * user state information.
     */
    public static final String generic_key = "PERL_STATE_MANAGER_GENERIC";

    private static String A4LOGOUT = JLinkJndi.getA4Prefix()+ "/tritON/logout?target=" + "https://sso.campus.example/Shibboleth.sso/Logout?return=";

    /**
     * This method reads the logout file and builds the chain of
     * logout URLs from it. Lines starting with '#' are skipped;
     * 'localhost' lines are called directly with the session id
     * in a cookie instead of being added to the chain. The file
     * logout-url-chain.txt is located in the JLinkConfig directory.
     *
     * @param sessionId String the string Id for the current session, sent as cookie to the localhost entries
     * @return the concatenated logout URL chain.
     * @exception Exception generic exception.
     */
    private static String getLogoutUrl(String sessionId) throws Exception
    {
        StringBuffer buffer = new StringBuffer();

        String config = GenericFileIO.getSourceFileString(JLinkJndi.getJLinkConfigPath() + "logout-url-chain.txt");

        StringTokenizer st = new StringTokenizer(config, "\n");
        while(st.hasMoreTokens())
        {
            String s = st.nextToken();

            if (s != null)
            {
                // If the line is commented out just skip
                // forward
                if (s.startsWith("#"))
                    continue;

                // If the line is 'localhost', meaning
                //  that we should destroy the local
                //  session, call it directly and don't
                //  add it to the chain.
                if ((s.startsWith("localhost")) ||
                    (s.startsWith("http://localhost")))
                {
                    try
                    {
                        JLinkSSL.getNonSecureUrl(((s.startsWith("http://")) ? "" : "http://") + s + "none", "jlinksessionidx=" + sessionId + ";");
                    }
                    catch(IOException ioe)
                    {}
                    continue;
                }
                else
                {
                    // Just to be safe - lets trim
                    // the string for an a errant
                    // Carraige Return/Line Feed.
                    s = s.trim();
                }
            }

            buffer.append(s);
        }

        return buffer.toString();
    }

    // the browser is sent back only to this host or a host of security.domain, across which the cookies are set
    private static boolean isPermittedTarget(String url, HttpServletRequest req)
    {
        try
        {
            String host = new URI(url).getHost();
            String domain = System.getProperty("security.domain") != null ? System.getProperty("security.domain") : ".campus.example";
            return host != null && (host.equalsIgnoreCase(req.getServerName())
                || ("." + host).toLowerCase().endsWith((domain.startsWith(".") ? "" : ".") + domain.toLowerCase()));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private static boolean DEBUG=true;

    private static void debugout(String what)
    {
        if (DEBUG)
        {
            JLinkAudit.audit("loginevent", "JLinkLogoutProcess : " + what);
        }
    }

    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);

        setSecurityLevel(0);
        setSecurityType("Staff.Inquiry");

        setInputKey("LOGIN_INPUT");
    }

    /**
     * This servlet adds no decorators to the list manager.
     *
     * @param dm JLinkDecoratorManager - the manager or collection of decorators
     */
    public void setup(JLinkDecoratorManager dm)
    {
    }

    /**
     * This method supports HTTP Post requests.
     *
     * @param req - The HTTP Request
     *
     * @param res - The HTTP Response
     */
    public void doPost( HttpServletRequest req, HttpServletResponse res)
    {
       doGet(req, res);
    }

    /**
     * This method supports HTTP Get requests.
     *
     * @param req - The HTTP Request
     *
     * @param res - The HTTP Response
     */
    public void doGet( HttpServletRequest req, HttpServletResponse res)
    {
        // Initialize the print stream.
        PrintWriter out = null;
        HttpSession session = null;

        try
        {
            // Set the response content type.
            res.setContentType("text/html");

            // Get the current session. The session holds the
            // values set at user login time.
            session = req.getSession();

            Hashtable security_info = (Hashtable)session.getAttribute("SECURITY_INFO");
            if (security_info != null)
            {
                String userid = (String)security_info.get("security.userid");
                debugout("userid : " + userid);
            }

            String redir = null;
            if ((req.getParameter("url") != null) && (req.getParameter("url").startsWith("http")))
                redir = getLogoutUrl(session.getId()) + (isPermittedTarget(req.getParameter("url"), req) ? req.getParameter("url") : "https://" + JLinkJndi.getHostName());
            else
                redir = getLogoutUrl(session.getId()) + "https://" + JLinkJndi.getHostName() + ((req.getParameter("url") != null && req.getParameter("url").startsWith("/")) ? req.getParameter("url") : "");
            debugout("redir : " + redir);
            if (redir == null)
            {
                redir = "http://www.campus.example";
            }

            // Get as student for destory call.
            JLinkPSManager psm = (JLinkPSManager)session.getAttribute(student_key);
            if (psm != null)
            {
                psm.destroy(session);
            }
            session.removeAttribute(student_key);

            // Get as generic for destroy call.
            JLinkPSManager psm1 = (JLinkPSManager)session.getAttribute(generic_key);
            if (psm1 != null)
            {
                // Remove the local session from the list of
                //  sessionidx sessions.
                JLinkHttpSessionManager.removeSidXSession(psm1.getCookieValue());

                psm1.destroy(session);
            }
            session.removeAttribute(generic_key);
            // Create a fresh sessionidx cookie and pass it back

            Cookie xcookie = new Cookie("jlinksessionidx",JLinkHttpSessionManager.getNewSessionId());
            xcookie.setDomain(System.getProperty("security.domain") != null ? System.getProperty("security.domain") : ".campus.example");
            xcookie.setPath("/");
            xcookie.setSecure(req.isSecure());
            xcookie.setHttpOnly(true);
            res.addCookie(xcookie);

            // Overwrite the shared module cookies in the browser
            Cookie[] cookies = req.getCookies();
            if (cookies != null)
            {
                for(int i=0; i < cookies.length; i++)
                {
                    String name = cookies[i].getName();
                    if (name.trim().startsWith("xjlink"))
                    {
                        Cookie scookie = new Cookie(name, "REMOVE");
                        scookie.setDomain((System.getProperty("security.domain") != null ? System.getProperty("security.domain") : ".campus.example"));
                        scookie.setPath("/");
                        scookie.setSecure(false);
                        res.addCookie(scookie);
                    }
                }
            }

            res.sendRedirect(redir);
        }
        catch(Exception e)
        {
            try
            {
                out = res.getWriter();
                out.println("JLinkLogoutProcess: Logout Implementation <br>" + e);
            }
            catch(Exception ee) {}
        }
        finally
        {
            if (out != null)
            {
                out.flush();
                out.close();
            }
        }
    }

    public void postService(HttpServletRequest req, HttpServletResponse res)
    {
      debugout("Running postService ... ");
      try{
            HttpSession session = req.getSession();
            Hashtable security_info = (Hashtable)session.getAttribute("SECURITY_INFO");
            if (security_info != null)
            {
                String userid = (String)security_info.get("security.userid");
                debugout("##Removing session for: " + userid);
                JLinkHttpSessionManager.removeSession(req.getSession());
             }
         }
         catch(Exception e)
         {
         }
    }

}
