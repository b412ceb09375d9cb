import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkContentAdaptor;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * JLinkContentTemplate: content class made by the JLink Content Wizard.  getHtml() gives the page
 * between its JLINKCONTENT tags; each JLINKOBJECT block is the html of its JLinkContent class,
 * each JLINKMETHOD block the value of the method of this class that it names.
 */
public class JLinkContentTemplate extends JLinkContentAdaptor {

	public String getHtml() throws Exception {

		StringWriter html = new StringWriter();
		PrintWriter out = new PrintWriter(html);
		// sessionid is read once so that the generated code can pass it on in links.
		String sessionid = getParameter("sessionid");

	// The wizard inserts the generated out.println calls here; they write into html, which getHtml
	// returns.
	[INSERT CONTENT]
		out.flush();
		return html.toString();
	}
}
