/*
 * Hands page rendering to a screen built by JLinkUIFactory under the key
 * "referred_user_login_main", giving it the writer and, when set, the MESSAGE text renamed to the
 * lowercase key "message".
 */
package edu.ucsd.act.jlinkservices.authservice.forms;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlinkservices.ui.JLinkUIFactory;

import java.io.PrintWriter;

/**
 * Name: ReferredUserLogin<br>
 * Description: Displays referred user login web page.
 */
public class ReferredUserLogin extends JLinkContentAdaptor {

    /**
     * Returns an empty string.
     */
    @Override
    public String getHtml() throws Exception {
        try {
            PrintWriter out = getOutStream();
            if (out != null) {
                JLinkContent screen = null;
                if (getParameter("MESSAGE") != null) {
                    screen = JLinkUIFactory.create("referred_user_login_main");
                    screen.setParameter("message", getParameter("MESSAGE"));
                } else {
                    screen = JLinkUIFactory.create("referred_user_login_main");
                }
                // The writer must be stored before getHtml runs, since the screen draws into it;
                // the screen's return value is discarded, so the page gets output only through the
                // writer.
                screen.setParameter("outstream", out);
                screen.getHtml();
            }
            return "";
        } catch (Exception e) {
            throw new Exception("ERROR " + this.toString()
                    + ", getHtml(): " + e.toString());
        }
    }
}
