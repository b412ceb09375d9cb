package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.JLinkJndi;

public class QueryUrlLink extends JLinkContentAdaptor
{

    // *******************************************************************************
    // * This returns the HTML of the custom user interface component,
    // *  a link to a qlink query, in this case.
    // *******************************************************************************
    /**
     *  Returns the HTML input as a String.
     * 
     * <pre>
     *  Expects following parameters from User interface.
     * 
     *  queryType - either "query" or "easyquery"
     *  queryModel - model name. i.e. AdmissionsCountMtxDM123
     *  queryName - model description. i.e "callcenterDM123"
     * 
     *  Optional:
     * 
     *  cssclass - class in the style sheet that will determine fonts etc in the query link 
     *  server - server and context
     *   (if not specified we will see if you are in development or production mode)
     * 
     * </pre>
     */
    public String getHtml() throws Exception
    {

        String html      = null;

        try
        {
            // Get parameters
            String queryType     = getParameter("queryType");
            String queryModel     = getParameter("queryModel");
            String queryName      = getParameter("queryName");

            // A missing queryType throws, but an unexpected value is returned as an error message
            // in place of the HTML.
            if (queryType == null || queryType.length() == 0)
            {
                throw new Exception("queryType parameter not defined.");
            }
            else if (queryType.equals("query") || queryType.equals("easyquery"))
            {
                // queryType is what we expect
            }
            else
            {
                return "ERROR: queryType is \"" + queryType + "\" and it must be either \"query\" or \"easyquery\".";
            }

            // Sanity checks
            if (queryModel == null || queryModel.length() == 0)
            {
                throw new Exception("queryModel parameter not defined.");
            }

            if (queryName == null || queryName.length() == 0)
            {
                throw new Exception("queryName parameter not defined.");
            }

            // Optional parameters
            String cssclass    = getParameter("cssclass");
            String server = getParameter("server");

            // If "server:context" not supplied compute it from the environment
            if (! isQualified(server) )
            {
                String environment =  JLinkJndi.getEnv();
                if ( environment.equals("development") )
                {
                    server = "https://dev-server.example";
                }
                else
                {
                    server = "";
                }
            }

            // build html tag
            html = "<a href=\"javascript:openWindow('" + server + "/qlink/help/" + queryType + "/" + queryModel
                + "Help.html');\">"
                + "<img src=\"" + server + "/images/btn_info_1.gif\" width=\"12\" height=\"12\" border=\"0\" align=\"absbottom\" alt=\""
                    + queryName + " Query Help\"></a>\n"
                + "<a href=\"" + server + "/qlink/opener?URL=/qlink/launch.html?" + queryType + "." + queryModel + "\""
                + " target=\"_blank\" "
                    +  ( isQualified(cssclass)
                            ? "class=\"" + cssclass + "\" ><b class=\"" + cssclass + "\">" + queryName + "</b>"
                            : ">" + queryName )
                    + "</a>\n";

            return html;
        }
        catch (Exception e)
        {
            // html is still null if the failure came before the tag was built, so the message then
            // contains "null".
            throw new Exception("\nERROR: \n" + html + toString() + ", getHtml(): " + e.toString());
        }

    }

    /**
     * True only for a non-null value with at least one non-whitespace character.
     */
    private boolean isQualified(String pValue)
    {
        if ( pValue != null && pValue.trim().length() > 0 )
        {
            return true;
        }

        return false;
    }
}
