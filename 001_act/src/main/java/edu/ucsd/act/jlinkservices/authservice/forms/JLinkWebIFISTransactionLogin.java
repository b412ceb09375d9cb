/*
 * Outputs a login page for a transaction service into a PrintWriter the caller provides, instead
 * of returning the markup. Values come in through the two setParameter overloads and sit in one
 * shared table; getHtml takes the writer from "outstream" and any "MESSAGE" or "ERRORMESSAGE" text
 * from there. A message present is laid out by getMessageDialog and printed ahead of the usage
 * terms and the login form. The form posts a user ID and password to the security web
 * application's login path, with change handlers that pass focus between the two boxes, and a
 * closing script defines a function that focuses the user ID box.
 */
package edu.ucsd.act.jlinkservices.authservice.forms;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * Name: JLinkWebIFISTransactionLogin<br>
 * Description: Displays portal login form for WebIFIS.
 */
public class JLinkWebIFISTransactionLogin implements JLinkContent {

    /**
     * Stores each parameter by name; getHtml reads only "outstream", "MESSAGE" and "ERRORMESSAGE".
     * Entries are never removed, so a value lasts until a non-null value arrives under the same
     * name.
     */
    private Hashtable properties = new Hashtable();

    /**
     * Returns an empty string.
     */
    @Override
    public String getHtml() throws Exception {
        try {
            // If no writer was stored, nothing is rendered and the method still returns normally.
            PrintWriter out = getOutStream();
            if (out != null) {
                // Matches the test in getMessageDialog, so the dialog prints only when a message
                // exists; an empty string counts as one.
                if (getParameter("MESSAGE") != null || getParameter("ERRORMESSAGE") != null) {
                    out.println(getMessageDialog());
                }

                // When the user ID box changes, focus moves to the password box, and a change to
                // the password moves it back; both handlers and the script below depend on the
                // names "login", "security$userid" and "security$password", so renaming one means
                // updating all of them.
                out
                        .println("<TABLE WIDTH=610 BORDER=0 CELLPADDING=0 CELLSPACING=0><TR><TD>\n"
                                + "<FONT FACE=\"Verdana, Arial, Helvetica\" size=4><B>Please Login...</B></FONT>\n"
                                + "<P>\n"
                                + "<FONT FACE=\"Verdana, Arial, Helvetica\" SIZE=3 COLOR=RED>\n"
                                + "<P>\n"
                                + "<B>By pressing the Login button below, you agree to:</B>\n"
                                + "</FONT>\n"
                                + "<FONT FACE=\"Verdana, Arial, Helvetica\" size=1><UL>\n"
                                + "<LI>use the system and data only for bona fide University business which\n"
                                + "you are explicitly authorized to conduct.\n"
                                + "<LI>never provide anyone with your password or with access to the system.\n"
                                + "<LI>promptly report suspected security violations to your DSA and ACT.\n"
                                + "<LI>LOGOUT and exit your browser when done using the system.\n"
                                + "<LI>read and understand Example University's policy on <A HREF=\"http://policy.example/ppm/docs/135-3.html\">computer security</A>.\n"
                                + "</UL></FONT>\n"
                                + "<P>\n"
                                + "<FORM NAME=\"login\" METHOD=POST ACTION=\"/"
                                + JLinkJndi.JLINK_SECURITY_WEBAPP + "/login\">\n"
                                + "<CENTER>\n"
                                + "<TABLE BORDER=0 CELLPADDING=5 CELLSPACING=0 bgcolor=silver>\n"
                                + "<TR>\n"
                                + "<TD><FONT FACE=\"Verdana, Arial, Helvetica\" size=2><B>User ID: </B></FONT></TD>\n"
                                + "<TD><FONT FACE=\"Verdana, Arial, Helvetica\" size=2>\n"
                                + "<INPUT TYPE=\"PASSWORD\" NAME=\"security$userid\" SIZE=12  onChange='document.login.security$password.focus()' ></FONT></TD>\n"
                                + "</TR><TR>\n"
                                + "<TD><FONT FACE=\"Verdana, Arial, Helvetica\" size=2><B>Password: </B></FONT></TD>\n"
                                + "<TD><FONT FACE=\"Verdana, Arial, Helvetica\" size=2>\n"
                                + "<INPUT TYPE=\"PASSWORD\" NAME=\"security$password\" SIZE=12  onChange='document.login.security$userid.focus()' ></FONT></TD>\n"
                                + "</TR><TR>\n"
                                + "<TD><br></TD>\n"
                                + "<TD ALIGN=CENTER><FONT FACE=\"Verdana, Arial, Helvetica\" size=2>\n"
                                + "<INPUT TYPE=SUBMIT NAME=\"jlinkevent\" VALUE=\"Login\"></FONT></TD>\n"
                                + "</TR>\n" + "</TABLE>\n" + "</CENTER>\n" + "</FORM>\n"
                                + "<FONT FACE=\"Verdana, Arial, Helvetica\" size=1>\n"
                                + "<FONT COLOR=\"#FF0000\"><B>\n"
                                + "All inquiries and transactions are automatically logged and are used for audit and security monitoring purposes.\n"
                                + "Unauthorized access and unauthorized users will be prosecuted to the full extent of the law.</B></FONT>\n"
                                + "<P>\n"
                                + "Your user ID must be a valid IFIS user ID.\n"
                                + "If you don't have an appropriate user ID and password and feel you\n"
                                + "should have one, contact your Departmental Security Administrator (DSA)\n"
                                + "or call the ACT Help Desk at x00000. To continue using WebIFIS\n"
                                + "without logging on, use your browser's back button.\n"
                                + "<P>\n"
                                + "</FONT>\n"
                                + "</TD></TR></TABLE>\n");
                // Printed after the form so the names it refers to are already on the page; it
                // only defines init and does not call it.
                StringBuffer script = new StringBuffer();
                script
                        .append("<script language=\"JavaScript\" type=\"text/javascript\">");
                script.append("function init(){");
                script.append("  document.login.security$userid.focus();");
                script.append("}");
                script.append("</script>");
                out.println(script.toString());
            }
            // All output has gone to the writer, so an empty string is returned in every case that
            // does not throw.
            return "";
        } catch (Exception e) {
            // Any exception, including a ClassCastException from a parameter of the wrong type,
            // becomes a plain Exception naming this class, the instance's toString and the cause's
            // text.
            throw new Exception("JLinkWebIFISTransactionLogin ERROR "
                    + this.toString() + ", getHtml(): " + e.toString());
        }
    }

    /**
     * Saves a parameter object.
     * 
     * @param name
     *            parameter name
     * @param value
     *            parameter object
     */
    @Override
    public void setParameter(String name, Object value) {
        // A null value is not stored, so null never wipes an earlier entry. The writer enters here
        // under "outstream"; values under the message keys must be Strings, because getParameter
        // casts them.
        if (value != null)
            properties.put(name, value);
    }

    /**
     * Saves a parameter string.
     * 
     * @param name
     *            parameter name
     * @param value
     *            parameter value string
     */
    @Override
    public void setParameter(String name, String value) {
        // Same as the Object overload: null is skipped and any earlier entry under that name is
        // kept.
        if (value != null)
            properties.put(name, value);
    }

    /** Get a parameter. */
    private String getParameter(String name) {
        // A name holding a non-String, such as "outstream", makes this cast throw
        // ClassCastException; an unknown name returns null.
        return (String) properties.get(name);
    }

    /** Get an output stream. */
    private PrintWriter getOutStream() {
        // Null when no writer was given, and getHtml then renders nothing.
        return (PrintWriter) properties.get("outstream");
    }

    /** Get message dialog */
    private String getMessageDialog() {
        // Returns an empty string if neither message is set, so an unguarded call adds nothing to
        // the page.
        if (getParameter("MESSAGE") == null
                && getParameter("ERRORMESSAGE") == null) {
            return "";
        }
        String rtn = "<table><!-- MESSAGE DIALOG -->\n"
                + "<tr valign=top>\n";
        // MESSAGE takes priority: with MESSAGE "Saved" and ERRORMESSAGE "Denied", only "Saved"
        // appears, in navy; red error text is used only without MESSAGE.
        if (getParameter("MESSAGE") != null) { // normal message
            rtn += "<td bgcolor='silver' colspan=2 rowspan=2>"
                    + "<FONT SIZE=+1 COLOR='navy' >\n" + "<B>"
                    + getParameter("MESSAGE") + "</B></FONT></td>\n";
        } else { // error message
            rtn += "<td bgcolor='silver' colspan=2 rowspan=2>"
                    + "<FONT SIZE=+1 COLOR='red' >\n" + "<B>"
                    + getParameter("ERRORMESSAGE") + "</B></FONT></td>\n";
        }
        // Cells holding only a non-breaking space pad the grid around the message cell, which
        // spans two columns and two rows, keeping the message in the top-left corner.
        rtn += "<td>&nbsp;</td>\n" + "<td>&nbsp;</td>\n" + "</tr>\n"
                + "<tr>\n" + "<td>&nbsp;</td>\n" + "<td>&nbsp;</td>\n"
                + "<td>&nbsp;</td>\n" + "</tr>\n" + "<tr>\n"
                + "<td>&nbsp;</td>\n" + "<td>&nbsp;</td>\n" + "<td>&nbsp;</td>\n"
                + "</tr></table>\n<!-- MESSAGE DIALOG -->\n";
        return rtn;
    }
}
