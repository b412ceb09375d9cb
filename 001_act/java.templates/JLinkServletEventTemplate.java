import edu.ucsd.act.jlink.JLinkServletEventAdaptor;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * JLinkServletEventTemplate: event stub made by the JLink Event Wizard.  The default implementation
 * shows the input parameters (inside an HTML comment) followed by a placeholder message.
 */
public class JLinkServletEventTemplate extends JLinkServletEventAdaptor {

	public void execute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		response.setContentType("text/html");

		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession();

		try {
			// INPUT holds this request's input values; if the attribute is missing, null is passed
			// to displayInputValues.
			Hashtable inputValues = (Hashtable) session.getAttribute("INPUT");
			displayInputValues(out, inputValues);

			out.println("JLinkServletEventTemplate: Default Implementation <br> ADD EVENT CODE ...");
		}
		catch (Exception e) {
			out.println("JLinkServletEventTemplate: Default Implementation <br> HANDLE EVENT EXCEPTION ...<br>" + e);
		}
		finally {
			// The flush runs in finally, so output written before an exception still reaches the
			// response.
			out.flush();
		}
	}
}
