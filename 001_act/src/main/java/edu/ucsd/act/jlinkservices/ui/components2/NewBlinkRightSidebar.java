/*
 * Renders a fixed right-hand sidebar for a portal page by writing literal HTML to the PrintWriter
 * passed to writeContent. Nothing is computed, so each call emits the same lines in the same order
 * whatever the request or user. The markup is one 175-pixel outer table whose rows alternate
 * between two background shades. Each row holds a small inner table for one block of links,
 * bracketed by opening and closing bookmark comments. Many println calls close one row and open
 * the next, so the calls form a single tag stream that only balances when it runs in full and in
 * this order. The links rely on script functions of the host page, such as externalPopup,
 * setStatus and completeLogout.
 */
package edu.ucsd.act.jlinkservices.ui.components2;

import java.io.PrintWriter;

/**
 * Extends UIComponentTemplateHelper and overrides its writeContent hook; the class keeps no
 * fields, so every instance writes identical output.
 */
public class NewBlinkRightSidebar extends UIComponentTemplateHelper {

	
	/**
	 * Adds no setup beyond the superclass constructor, since all output comes from string literals
	 * in writeContent.
	 */
	public NewBlinkRightSidebar() {
		super();
	}


	/**
	 * Writes the whole sidebar to out in one pass and neither flushes nor closes it, so the caller
	 * keeps ownership of the writer. PrintWriter methods do not throw I/O exceptions; they record
	 * them for checkError instead, so a failed write here only shows up if the caller checks. The
	 * throws clause comes from the overridden signature.
	 */
	@Override
	public void writeContent(PrintWriter out) throws Exception {
		// This begin marker pairs with the end-toolbar marker written last, so the whole fragment
		// can be found in the rendered page source.
		out.println("<!-- begin toolbar (4) -->");
		// Opens the outer 175-pixel table and fills its first row with the greeting and account
		// links. The logout link calls the page's completeLogout function with a fixed argument.
		// The line ends by opening a second row whose cell is left open for the feedback block
		// written next.
		out.println("<table width=\"175\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td bgcolor=\"#DFDFF5\" style=\"padding: 5px;\" class=\"smalltext\"><b>For Joe&nbsp;Triton</b><!-- mbid:269 --><br/>&nbsp;<b>&#183;</b>&nbsp;<a href=\"http://portal.example/Blink/MyBlink/1,1555,,00.html\">MyBlink&nbsp;preferences</a><br/>&nbsp;<b>&#183;</b>&nbsp;Not&nbsp;Joe?&nbsp;<a href=\"javascript:completeLogout('myblink');\" onmouseover=\"setStatus('MyBlink Logout');\">Click here</a></td></tr><tr><td bgcolor=\"#EEEDF5\" style=\"padding: 5px;\">");
		// The center element opened here is closed on the same line that closes the feedback
		// table, after its third cell.
		out.println("<b>Get what you wanted?</b><br/><center>");
		// A three-cell inner table at 90% of the enclosing cell, holding two image links and one
		// text link.
		out.println("<table border=\"0\" width=\"90%\" cellpadding=\"0\" cellspacing=\"0\">");
		out.println("<tr><td>");
		// All three feedback links use one window name, both in the onclick window.open call and
		// in the anchor's target. Repeated clicks therefore reuse a single 550 by 550 window
		// instead of opening a new one each time.
		out.println("<a target=\"DYGWYW\" href=\"http://portal.example/Blink/External/Help/newcomment/1,1608,yb,00.html\" onclick=\"window.open('http://portal.example/Blink/External/Help/newcomment/1,1608,yb,00.html','DYGWYW','menubar=0,resizable=1,scrollbars=1,width=550,height=550')\">");
		out.println("<img src=\"http://portal.example/Blink/Images/happy.gif\" border=\"0\" alt=\"yes\"></a></td>");
		out.println("<td>");
		// Same pattern as the first link; only the path segment before .html differs.
		out.println("<a target=\"DYGWYW\" href=\"http://portal.example/Blink/External/Help/newcomment/1,1608,nb,00.html\" onclick=\"window.open('http://portal.example/Blink/External/Help/newcomment/1,1608,nb,00.html','DYGWYW','menubar=0,resizable=1,scrollbars=1,width=550,height=550')\">");
		out.println("<img src=\"http://portal.example/Blink/Images/sad.gif\" border=\"0\" alt=\"no\"></a></td>");
		out.println("<td class=\"smalltext\">");
		// The third cell uses the smalltext class because it holds text rather than an image.
		out.println("<a target=\"DYGWYW\" href=\"http://portal.example/Blink/External/Help/newcomment/1,1608,gb,00.html\" onclick=\"window.open('http://portal.example/Blink/External/Help/newcomment/1,1608,gb,00.html','DYGWYW','menubar=0,resizable=1,scrollbars=1,width=550,height=550')\">");
		out.println("Comments</a></td></tr></table></center>");
		// Closes the feedback row and opens the next one. From here on, each block pairs an
		// opening bookmark comment with a closing one and ends by opening the next row, so the
		// background alternates between the two shades on every row.
		out.println("</td></tr><tr><td bgcolor=\"#DFDFF5\">");
		out.println("<!-- bookmark_id:37546 -->");
		// Icon blocks use a 55-pixel cell for the image and a wider text cell. The inner table
		// repeats its row's background colour so the block blends into that row.
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"55\" bgcolor=\"#DFDFF5\" align=\"center\">");
		// Icon and title carry the same href and popup window name, so either click goes through
		// externalPopup into the same external window.
		out.println("<a href=\"http://dining.example/mod_Members/DailyLunch.aspx?start=&amp;end=\" target=\"mbersDailyL\" onclick=\"externalPopup('mbersDailyL');\"><img src=\"http://portal.example/Blink/Images/Bullets/handright.gif\" border=\"0\" alt=\"Faculty Club Lunch Menu\" align=\"middle\"></a></td><td width=\"90%\" bgcolor=\"#DFDFF5\" class=\"smalltext\"><a href=\"http://dining.example/mod_Members/DailyLunch.aspx?start=&amp;end=\" target=\"mbersDailyL\" onclick=\"externalPopup('mbersDailyL');\"><b>Faculty Club Menu</b></a></td></tr></table><!-- /bookmark_id:37546 --></td></tr><tr><td bgcolor=\"#EEEDF5\">");
		out.println("<!-- bookmark_id:36553 -->");
		// This block lists four systems under a header image, each shown as a text link followed
		// by a status icon link.
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"90%\" bgcolor=\"#EEEDF5\" class=\"smalltext\"><!-- Vignette V6 Mon Aug 07 11:29:58 2006 -->");
		out.println("<img src=\"http://portal.example/Blink/Images/Gallery/3674ar.gif\" height=\"30\" width=\"121\" alt=\"\">");
		out.println("<br/>");
		// The img tag's alt and title values open in this println and close in the next two calls,
		// so the emitted line breaks become part of those attribute values. The three calls must
		// stay together in this order, because the tag is only complete after all of them.
		out.println("<b><a href=\"http://staff.example\">EmployeeLink</a>&nbsp;<a href=\"http://portal.examplehttp://portal.example/Blink/External/Topics/Policy/0,1162,1984,00.html\"><img src=\"http://status.example:8800/serviceStatus/images/i_icon_blue.gif\" alt=\"This system is working normally. If you experience any");
		out.println("problems, please report them to the ACT Help Desk at (555)010-0199 \" title=\"This system is working normally. If you experience any");
		out.println("problems, please report them to the ACT Help Desk at (555)010-0199 \" id=\"EmployeeLinkIcon\" border=\"0\"></a><br/>");
		// Same three-call pattern as the entry above, with a different target link. The icon id
		// differs per entry so each icon stays individually addressable.
		out.println("<a href=\"http://accounts.example\">FinancialLink</a>&nbsp;<a href=\"http://portal.examplehttp://portal.example/Blink/External/Topics/Policy/0,1162,1984,00.html\"><img src=\"http://status.example:8800/serviceStatus/images/i_icon_blue.gif\" alt=\"This system is working normally. If you experience any");
		out.println("problems, please report them to the ACT Help Desk at (555)010-0199 \" title=\"This system is working normally. If you experience any");
		out.println("problems, please report them to the ACT Help Desk at (555)010-0199 \" id=\"FinancialLinkIcon\" border=\"0\"></a><br/>");
		out.println("<a href=\"http://students.example\">TritonLink</a>&nbsp;<a href=\"http://portal.examplehttp://portal.example/Blink/External/Topics/Policy/0,1162,1984,00.html\"><img src=\"http://status.example:8800/serviceStatus/images/i_icon_blue.gif\" alt=\"This system is working normally. If you experience any");
		out.println("problems, please report them to the ACT Help Desk at (555)010-0199 \" title=\"This system is working normally. If you experience any");
		out.println("problems, please report them to the ACT Help Desk at (555)010-0199 \" id=\"TritonLinkIcon\" border=\"0\"></a><br/>");
		out.println("<a href=\"http://trips.example\">TravelLink</a>&nbsp;<a href=\"http://portal.examplehttp://portal.example/Blink/External/Topics/Policy/0,1162,1984,00.html\"><img src=\"http://status.example:8800/serviceStatus/images/i_icon_blue.gif\" alt=\"This system is working normally. If you experience any");
		out.println("problems, please report them to the ACT Help Desk at (555)010-0199 \" title=\"This system is working normally. If you experience any");
		// The last entry has no line break after it, so the More link follows on the same line
		// after the closing bold tag.
		out.println("problems, please report them to the ACT Help Desk at (555)010-0199 \" id=\"TravelLinkIcon\" border=\"0\"></a>");
		out.println("</b>&nbsp;&nbsp;|&nbsp;&nbsp;<a href=\"http://portal.examplehttp://portal.example/Blink/External/Topics/Policy/0,1162,1984,00.html\">More</a>...</td></tr></table><!-- /bookmark_id:36553 --></td></tr><tr><td bgcolor=\"#DFDFF5\">");
		out.println("<!-- bookmark_id:36088 -->");
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"90%\" bgcolor=\"#DFDFF5\" class=\"smalltext\"><center>");
		// This cell's visible content is whatever the browser-loaded script writes into it. The
		// server only emits the script tag, so the cell shows nothing of its own beyond that.
		out.println("<script language=\"javascript\" type=\"text/javascript\" src=\"http://portal.example/CampusStatus/0,2697,60,00.js\"></script>");
		out.println("</center></td></tr></table><!-- /bookmark_id:36088 --></td></tr><tr><td bgcolor=\"#EEEDF5\">");
		out.println("<!-- bookmark_id:34224 -->");
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"55\" bgcolor=\"#EEEDF5\" align=\"center\">");
		// Icon and caption link to the same page, and both set the status text on hover through
		// the page's setStatus function.
		out.println("<a href=\"http://portal.example/Blink/External/ArticleHitCount/1,2391,300,00.html\" onmouseover=\"setStatus('Take a look at what's popular on Blink');\"><img src=\"http://portal.example/Blink/Images/star.gif\" border=\"0\" alt=\"Popular Pages\" align=\"middle\"></a></td><td width=\"90%\" bgcolor=\"#EEEDF5\" class=\"smalltext\"><a href=\"http://portal.example/Blink/External/ArticleHitCount/1,2391,300,00.html\" onmouseover=\"setStatus('Take a look at what's popular on Blink');\"><b>Popular Pages</b></a><br>");
		out.println("See the most popular pages ranked by the number of requests.</td></tr></table><!-- /bookmark_id:34224 --></td></tr><tr><td bgcolor=\"#DFDFF5\">");
		out.println("<!-- bookmark_id:35612 -->");
		// A header image followed by nine bulleted entries, each a service link paired with a
		// small icon link to a related topic page.
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"90%\" bgcolor=\"#DFDFF5\" class=\"smalltext\"><img src=\"http://portal.example/Blink/Images/Gallery/3401ar.gif\" alt=\"\" width=\"121\" height=\"30\"><br/>");
		out.println("<img src=\"http://portal.example/Blink/Images/Bullets/default.gif\" alt=\"\" width=\"11\" height=\"9\"><a href=\"http://signoff.example\">My<b>Approvals</b></a><a href=\"http://portal.example/Blink/External/Topics/Policy/0,1162,15057,00.html?coming_from=Content\"><img src=\"http://portal.example/Blink/Images/Gallery/3560ar.gif\" alt=\"\" height=\"12\" width=\"12\" border=\"0\"></a><br/>");
		out.println("<img src=\"http://portal.example/Blink/Images/Bullets/default.gif\" alt=\"\" width=\"11\" height=\"9\"><a href=\"http://portal.examplehttp://portal.example/Blink/MyBlink/1,1555,,00.html?coming_from=Content\">My<b>Blink</b></a><a href=\"http://portal.example/Blink/External/Topics/How_To/0,1260,12923,00.html?coming_from=Content\"><img src=\"http://portal.example/Blink/Images/Gallery/3560ar.gif\" alt=\"\" height=\"12\" width=\"12\" border=\"0\"></a><br/>");
		out.println("<img src=\"http://portal.example/Blink/Images/Bullets/default.gif\" alt=\"\" width=\"11\" height=\"9\"><a href=\"http://overview.example\">My<b>Dashboard</b></a><a href=\"http://portal.example/Blink/External/Topics/Policy/0,1162,12993,00.html?coming_from=Content\"><img src=\"http://portal.example/Blink/Images/Gallery/3560ar.gif\" alt=\"\" height=\"12\" width=\"12\" border=\"0\"></a><br/>");
		out.println("<img src=\"http://portal.example/Blink/Images/Bullets/default.gif\" alt=\"\" width=\"11\" height=\"9\"><a href=\"http://people.example\">My<b>Directory</b></a><a href=\"http://portal.example/Blink/External/Topics/How_To/0,1260,18277,00.html?coming_from=Content\"><img src=\"http://portal.example/Blink/Images/Gallery/3560ar.gif\" alt=\"\" height=\"12\" width=\"12\" border=\"0\"></a><br/>");
		out.println("<img src=\"http://portal.example/Blink/Images/Bullets/default.gif\" alt=\"\" width=\"11\" height=\"9\"><a href=\"http://budget.example\">My<b>Funds</b></a><a href=\"http://portal.examplehttp://portal.example/Blink/External/Topics/Policy/0,1162,17453,00.html?coming_from=Content\"><img src=\"http://portal.example/Blink/Images/Gallery/3560ar.gif\" alt=\"\" height=\"12\" width=\"12\" border=\"0\"></a><br/>");
		out.println("<img src=\"http://portal.example/Blink/Images/Bullets/default.gif\" alt=\"\" width=\"11\" height=\"9\"><a href=\"http://absence.example\">My<b>LeaveBalances</b></a><a href=\"http://portal.example/Blink/External/Topics/Policy/0,1162,14564,00.html?coming_from=Content\"><img src=\"http://portal.example/Blink/Images/Gallery/3560ar.gif\" alt=\"\" height=\"12\" width=\"12\" border=\"0\"></a><br/>");
		// Unlike its neighbours, this entry's icon points to the service itself and opens it in a
		// popup through externalPopup, while the text link navigates the current window.
		out.println("<img src=\"http://portal.example/Blink/Images/Bullets/default.gif\" alt=\"\" width=\"11\" height=\"9\"><a href=\"https://services.example/employeeTimesheets/timesheets\">My<b>Time</b></a><a href=\"https://services.example/employeeTimesheets/timesheets\" target=\"loyeeTimesh\" onclick=\"externalPopup('loyeeTimesh');\"><img src=\"http://portal.example/Blink/Images/Gallery/3560ar.gif\" alt=\"\" height=\"12\" width=\"12\" border=\"0\"></a><br/>");
		out.println("<img src=\"http://portal.example/Blink/Images/Bullets/default.gif\" alt=\"\" width=\"11\" height=\"9\"><a href=\"http://courses.example\">My<b>Training</b></a><a href=\"http://portal.example/Blink/External/Topics/Policy/0,1162,15658,00.html?coming_from=Content\"><img src=\"http://portal.example/Blink/Images/Gallery/3560ar.gif\" alt=\"\" height=\"12\" width=\"12\" border=\"0\"></a><br/>");
		// The ninth entry also appends an Info link after a separator, then closes this block's
		// table and row and opens the next row.
		out.println("<img src=\"http://portal.example/Blink/Images/Bullets/default.gif\" alt=\"\" width=\"11\" height=\"9\"><a href=\"http://itinerary.example\">My<b>Travel</b></a><a href=\"http://portal.example/Blink/External/Topics/Policy/0,1162,15047,00.html?coming_from=Content\"><img src=\"http://portal.example/Blink/Images/Gallery/3560ar.gif\" alt=\"\" height=\"12\" width=\"12\" border=\"0\"></a> &nbsp&nbsp | &nbsp&nbsp<a href=\"http://portal.example/Blink/External/Topics/Policy/0,1162,15320,00.html?coming_from=Content\">Info</a> ...</td></tr></table><!-- /bookmark_id:35612 --></td></tr><tr><td bgcolor=\"#EEEDF5\">");
		out.println("<!-- bookmark_id:34489 -->");
		// Single-link blocks use a narrow 5% bullet cell and a 95% text cell. The attributes use
		// single quotes so the double-quoted window name can sit inside the onclick handler
		// without escaping.
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"5%\" bgcolor=\"#EEEDF5\"><a href='https://services-test.example/leaveaccrual/lasr' target='lucsdleavea' onclick='externalPopup(\"lucsdleavea\");'><img src=\"http://portal.example/Blink/Images/Bullets/default.gif\" alt=\"\" border=\"\" name=\"bullet\"></a></td><td width=\"95%\" bgcolor=\"#EEEDF5\"><a href='https://services-test.example/leaveaccrual/lasr' target='lucsdleavea' onclick='externalPopup(\"lucsdleavea\");'>LASR Demo</a></td></tr></table><!-- /bookmark_id:34489 --></td></tr><tr><td bgcolor=\"#DFDFF5\">");
		out.println("<!-- bookmark_id:34426 -->");
		// Same single-link layout as the block above, but with its own popup window name, so the
		// two links open in separate windows.
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"5%\" bgcolor=\"#DFDFF5\"><a href='https://services-test.example/dashboard/viewer' target='lucsddashbo' onclick='externalPopup(\"lucsddashbo\");'><img src=\"http://portal.example/Blink/Images/Bullets/default.gif\" alt=\"\" border=\"\" name=\"bullet\"></a></td><td width=\"95%\" bgcolor=\"#DFDFF5\"><a href='https://services-test.example/dashboard/viewer' target='lucsddashbo' onclick='externalPopup(\"lucsddashbo\");'>SSO Demo Dashboard</a></td></tr></table><!-- /bookmark_id:34426 --></td></tr><tr><td bgcolor=\"#EEEDF5\">");
		out.println("<!-- bookmark_id:14247 -->");
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"55\" bgcolor=\"#EEEDF5\" align=\"center\">");
		// Image and caption link to the same topic page with no target, so both navigate the
		// current window.
		out.println("<a href=\"http://portal.example/Blink/External/Topics/Policy/0,1162,11518,00.html?coming_from=Content\"><img src=\"http://portal.example/Blink/Images/Gallery/2684ar.gif\" border=\"0\" alt=\"Blink suggestion box\" align=\"middle\"></a></td><td width=\"90%\" bgcolor=\"#EEEDF5\" class=\"smalltext\"><b><a href=\"http://portal.example/Blink/External/Topics/Policy/0,1162,11518,00.html?coming_from=Content\">Suggestion Box</a></b><br>Share your ideas for improving efficiency.</td></tr></table><!-- /bookmark_id:14247 --></td></tr><tr><td bgcolor=\"#DFDFF5\">");
		out.println("<!-- bookmark_id:2211 -->");
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"55\" bgcolor=\"#DFDFF5\" align=\"center\">");
		// The weather image is a fixed picture rather than live conditions, as its alt text says;
		// both links open the same named popup.
		out.println("<a href=\"http://printer.wunderground.com/cgi-bin/findweather/getForecast?query=92093\" target=\"infindweath\" onclick=\"externalPopup('infindweath');\"><img src=\"http://portal.example/Blink/Images/partlycloudy3mod.gif\" border=\"0\" alt=\"Weather (static icon)\" align=\"middle\"></a></td><td width=\"90%\" bgcolor=\"#DFDFF5\" class=\"smalltext\"><a href=\"http://printer.wunderground.com/cgi-bin/findweather/getForecast?query=92093\" target=\"infindweath\" onclick=\"externalPopup('infindweath');\"><b>UCSD Weather</b></a></td></tr></table><!-- /bookmark_id:2211 --></td></tr><tr><td bgcolor=\"#EEEDF5\">");
		out.println("<!-- bookmark_id:2229 -->");
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"55\" bgcolor=\"#EEEDF5\" align=\"center\">");
		// Three traffic links share one text cell. The first and last open named popups through
		// externalPopup, while the middle one has no target and stays in the current window.
		out.println("<a href=\"http://www.sigalert.com/map.asp?region=San+Diego\" target=\"apaspregion\" onclick=\"externalPopup('apaspregion');\"><img src=\"http://portal.example/Blink/Images/Gallery/2669ar.gif\" border=\"0\" alt=\"Local traffic information\" align=\"middle\"></a></td><td width=\"90%\" bgcolor=\"#EEEDF5\" class=\"smalltext\">Traffic maps: <a href=\"http://www.sigalert.com/map.asp?region=San+Diego\" target=\"apaspregion\" onclick=\"externalPopup('apaspregion');\">Sigalert</a>, <a href=\"http://portal.example/Blink/External/Topics/Policy/0,1162,200,00.html?coming_from=Content\">Caltrans</A>, & <a href=\"http://traffic.calit2.net/index.jsp\" target=\"calit2netin\" onclick=\"externalPopup('calit2netin');\">Phone info</A></td></tr></table><!-- /bookmark_id:2229 --></td></tr><tr><td bgcolor=\"#DFDFF5\">");
		out.println("<!-- bookmark_id:2230 -->");
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"55\" bgcolor=\"#DFDFF5\" align=\"center\">");
		// The icon and the inline text link carry the same href, so both lead to the same help
		// page in the current window.
		out.println("<a href=\"http://portal.examplehttp://portal.example/Blink/External/Topics/How_To/0,1260,1063,00.html?delivery=&amp;coming_from=Content&amp;coming_from=Content\"><img src=\"http://portal.example/Blink/Images/ICN_mechanic.gif\" border=\"0\" alt=\"Browser update links\" align=\"middle\"></a></td><td width=\"90%\" bgcolor=\"#DFDFF5\" class=\"smalltext\"><strong>Optimize Blink:</strong> Get help <a href=\"http://portal.examplehttp://portal.example/Blink/External/Topics/How_To/0,1260,1063,00.html?delivery=&amp;coming_from=Content&amp;coming_from=Content\">downloading  software</A>.</td></tr></table><!-- /bookmark_id:2230 --></td></tr><tr><td bgcolor=\"#EEEDF5\">");
		out.println("<!-- bookmark_id:2231 -->");
		// A text-only block with a bold title and one link, with no icon cell.
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"90%\" bgcolor=\"#EEEDF5\" class=\"smalltext\"><B>Link to Blink</B><BR>Put a button on your page to link to Blink. <a href=\"http://portal.example/Blink/External/Topics/preview/1,1307,1738,00.html?coming_from=Content\">Find out how!</td></tr></table><!-- /bookmark_id:2231 --></td></tr><tr><td bgcolor=\"#DFDFF5\">");
		out.println("<!-- bookmark_id:2232 -->");
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"55\" bgcolor=\"#DFDFF5\" align=\"center\">");
		out.println("<a href=\"http://portal.example/Blink/External/Glossary/1,1331,,00.html?coming_from=Content\"><img src=\"http://portal.example/Blink/Images/glossary.gif\" border=\"0\" alt=\"Blink online glossary\" align=\"middle\"></a></td><td width=\"90%\" bgcolor=\"#DFDFF5\" class=\"smalltext\"><b><a href=\"http://portal.example/Blink/External/Glossary/1,1331,,00.html?coming_from=Content\">Online glossary</a></b><br>Stumped by a word on Blink? Look it up!</td></tr></table><!-- /bookmark_id:2232 --></td></tr><tr><td bgcolor=\"#EEEDF5\">");
		out.println("<!-- bookmark_id:2233 -->");
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"90%\" bgcolor=\"#EEEDF5\" class=\"smalltext\"><b>Find What's New</b><br>");
		// The onclick handler calls newArticles and then returns false, which stops the browser
		// from following the href, so the script function alone decides what the click does.
		out.println("Find the most <a href=\"What's New\" onclick=\"newArticles(); return false;\" onmouseover=\"setStatus('See what's new in '+ window.topicName);\">recent articles</a> by topic.");
		// Includes an external script inside the cell, then closes this block and opens the next
		// row.
		out.println("<script src=\"http://portal.example/Blink/External/whatsNew.js\" type=\"text/javascript\" language=\"javascript\"></script></td></tr></table><!-- /bookmark_id:2233 --></td></tr><tr><td bgcolor=\"#DFDFF5\">");
		out.println("<!-- bookmark_id:2235 -->");
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"55\" bgcolor=\"#DFDFF5\" align=\"center\">");
		// Image and caption both link to the same page without a target, so they navigate the
		// current window.
		out.println("<a href=\"http://portal.example/Blink/My_Blink/1,1555,,00.html\"><img src=\"http://portal.example/Blink/Images/finger.gif\" border=\"0\" alt=\"Blink e-mail reminders\" align=\"middle\"></a></td><td width=\"90%\" bgcolor=\"#DFDFF5\" class=\"smalltext\">");
		out.println("<a href=\"http://portal.example/Blink/My_Blink/1,1555,,00.html\">");
		out.println("<b>Reminder Service</b></a><br>");
		out.println("Blink can remind you of important events.</td></tr></table><!-- /bookmark_id:2235 --></td></tr><tr><td bgcolor=\"#EEEDF5\">");
		out.println("<!-- bookmark_id:29482 -->");
		// A one-cell block holding a single bold link, with no bullet or icon.
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"90%\" bgcolor=\"#EEEDF5\" class=\"smalltext\"><b><a href=\"http://portal.example/Blink/External/Topics/Policy/0,1162,1821,00.html?coming_from=Content\">Department Index</a></b></td></tr></table><!-- /bookmark_id:29482 --></td></tr><tr><td bgcolor=\"#DFDFF5\">");
		out.println("<!-- bookmark_id:2371 -->");
		// The final block also closes the outer table opened at the top, and it is the only line
		// that does. Any new block must go before this closing tag, in a row opened by the
		// preceding line.
		out.println("<table border=\"0\" width=\"175\" cellpadding=\"2\" cellspacing=\"0\"><tr><td width=\"5%\" bgcolor=\"#DFDFF5\"><a href='http://services.example' target='ctucsd' onclick='externalPopup(\"ctucsd\");'><img src=\"http://portal.example/Blink/Images/Bullets/default.gif\" alt=\"\" border=\"\" name=\"bullet\"></a></td><td width=\"95%\" bgcolor=\"#DFDFF5\"><a href='http://services.example' target='ctucsd' onclick='externalPopup(\"ctucsd\");'>My Bookmark ACT</a></td></tr></table><!-- /bookmark_id:2371 --></td></tr></table>");
		// Closes the fragment, pairing with the begin marker written first.
		out.println("<!-- end toolbar -->");
	}

}
