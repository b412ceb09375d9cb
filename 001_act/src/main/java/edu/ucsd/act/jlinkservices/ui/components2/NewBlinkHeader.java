/*
 * Writes a fixed block of portal page markup: icon and stylesheet links, an inline script with
 * page globals, two external script includes, then a full-width table whose header row holds two
 * search forms and whose second row holds audience and topic navigation lists. writeContent reads
 * no component properties and takes no input, so every call prints the same text. Partway through,
 * the output closes the head element, so the component has to be written while a head element is
 * open, and everything after that point lands after the head.
 */
package edu.ucsd.act.jlinkservices.ui.components2;

import java.io.PrintWriter;

/**
 * Standard portal header refactored into a single component.
 * <p>
 */
public class NewBlinkHeader extends UIComponentTemplateHelper {

    /**
     * Each fragment goes out through its own println, so the HTML carries a line break after every
     * piece; all text is literal, so nothing is escaped or built.
     */
    public void writeContent(PrintWriter out) throws Exception {

        // The icon path is site-relative, so it resolves against whichever host serves the page.
        out.println("<link rel=\"SHORTCUT ICON\" href=\"/favicon.ico\">");
        out.println("<!-- Vignette V6 Mon Aug 07 09:41:05 2006 -->");
        out.println("<link rel=\"stylesheet\" href=\"http://portal.example/css/blink-1.8.c.css\" type=\"text/css\">");
        // The browser runs this inline script as soon as it parses it, before the two external
        // scripts below are loaded, so it can use nothing they define.
        out.println("<script type=\"text/javascript\" language=\"javascript\">");
        out.println("var undefined;");
        out.println("var loading = false;");
        // thisTitle, thisURL and thisID become page-level globals with fixed values; the title
        // text is repeated in the status string inside init, so both must be edited together to
        // stay in step.
        out.println("var thisTitle = 'How to Use Element K (Web-based Training)';");
        out.println("var thisURL = 'http://portal.example/External/Topics/How_To/0,1260,16384,00.html';");
        out.println("var thisID = '16384';");
        out.println("function init() {");
        out.println("window.defaultStatus = \"How to Use Element K (Web-based Training)\";");
        out.println("}");
        // init is called directly rather than from a load event, so the status text is set while
        // the page is still being parsed.
        out.println("init();");
        out.println("</script>");
        out.println("<script src=\"http://portal.example/standardJS/1,2534,120105,00.js\" type=\"text/javascript\" language=\"javascript\"></script>");
        // This line both includes the second script and writes the closing head tag; no opening
        // body tag follows, so the table below comes straight after the head.
        out.println("<script src=\"http://portal.example/standardDynamicJS/1,2578,16384,00.js\" type=\"text/javascript\" language=\"javascript\"></script> </head>");
        // One outer table spans the full width; each of its two rows holds a single cell spanning
        // two columns.
        out.println("<table border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">");
        out.println("<!-- begin header -->");
        out.println("<tr>");
        // The header cell's colour and background image are inline style rather than stylesheet
        // rules, so changing them means editing this string.
        out.println("<td colspan=\"2\" id=\"header\" style=\"background: #333298 url(http://portal.example/Blink/Images/Header/tb_header_20.gif) no-repeat;\">");
        // Both anchors have no text content, so anything shown for them has to come from their
        // classes in the stylesheet.
        out.println("<a href=\"/\" class=\"home\"></a>");
        out.println("<a href=\"http://university.example/\" class=\"ucsd\"></a>");
        // The date item is literal text, so it shows the same day on every request.
        out.println("<ul id=\"acctctrls\"><li id=\"space\"></li><li id=\"date\">August 06, 2006</li></ul>");
        out.println("<!-- search -->");
        out.println("<div id=\"searchdir\">");
        // The onsubmit handler returns validateSearch's result, so a false return stops
        // submission; validateSearch, clearDefault and defaultField are not defined in this
        // output, and the only script sources written here are the two external includes above.
        out.println("<form name=\"sitesearch\" method=\"get\" action=\"http://portal.example/External/Search/Blingoogle/1,1957,,00.html\" onsubmit=\"return validateSearch('sitesearch','q');\">");
        // The field starts with placeholder text that the focus and blur handlers clear and
        // restore; their arguments name the form and the field, so they must match the form name
        // and the input name.
        out.println("<input type=\"text\" alt=\"SearchBlink\" name=\"q\" value=\"Search Blink\" size=\"25\" maxlength=\"50\" onfocus=\"clearDefault('sitesearch','q');\" onblur=\"defaultField('sitesearch','q');\" class=\"searchs\" />&nbsp;<input type=\"submit\" alt=\"GO\" value=\"GO\" class=\"button\" /></form>");
        out.println("<div id=\"searchsite\">");
        // The people search posts its entry field; its div is nested inside the search div, which
        // is why two closing div tags follow the link below.
        out.println("<form name=\"phone\" method=\"post\" action=\"http://portal.example/External/Search/Results/1,1122,,00.html\" onsubmit=\"return validateSearch('phone','entry');\">");
        out.println("<input type=\"text\" alt=\"FindPeople\" name=\"entry\" value=\"Find People\" size=\"25\" maxlength=\"50\" onfocus=\"clearDefault('phone','entry');\" onblur=\"defaultField('phone','entry');\" class=\"searchs\" />&nbsp;<input type=\"submit\" alt=\"GO\" value=\"GO\" class=\"button\" />");
        out.println("<br/>");
        // The dir radio pair is checked on people by default, so the form sends dir=people unless
        // the user picks students.
        out.println("<span class=\"searchtext\"><input name=\"dir\" type=\"radio\" value=\"student\">Students <input name=\"dir\" type=\"radio\" value=\"people\" checked>Faculty/Staff</span></form>");
        out.println("<a href=\"http://portal.example/External/Campus_Directory/1,2369,,00.html\">More search options &#187;</a>");
        out.println("</div>");
        out.println("</div>");
        out.println("<!-- /search -->");
        out.println("</td>");
        out.println("</tr>");
        out.println("<!-- end header -->");
        out.println("<tr>");
        out.println("<td colspan=\"2\" bgcolor=\"#ffba00\">");
        out.println("<img src=\"http://portal.example/Images/space.gif\" border=\"0\" width=\"1\" height=\"26\" alt=\"\"/>");
        out.println("<!-- begin audience nav -->");
        // In the audience list, each link wraps its label in a span.
        out.println("<ul id=\"aud_nav\">");
        out.println("<li><a id=\"a_Current_Students\" href=\"https://students.example/portal/site/tritonlink-preview/menuitem.74fcef7aefd6d42f24c30740514b01ca/\"><span>Current Students</span></a></li>");
        // The aud_navon class marks Faculty/Staff as the current audience; it is fixed in the
        // markup, so this item is highlighted on every page that uses the component.
        out.println("<li class=\"aud_navon\"><a id=\"a_Faculty_Staff\" href=\"/\"><span>Faculty/Staff</span></a></li>");
        out.println("<li><a id=\"a_Prospective_Students\" href=\"https://students.example/portal/site/prospective-students/\"><span>Prospective Students</span></a></li>");
        out.println("<li><a id=\"a_Parents_Families\" href=\"https://students.example/portal/site/parents-families/\"><span>Parents/Families</span></a></li>");
        out.println("<li><a id=\"a_Alumni\" href=\"https://students.example/portal/site/alumni/\"><span>Alumni</span></a></li>");
        out.println("<li><a id=\"a_Visitors_Friends\" href=\"https://students.example/portal/site/visitors-friends/\"><span>Visitors/Friends</span></a></li>");
        out.println("</ul>");
        out.println("<!-- end audience nav / begin topic nav -->");
        // In the topic list, each anchor sits in a div with class navlink.
        out.println("<ul id=\"nav\">");
        out.println("<li><div class=\"navlink\"><a id=\"a_Home\" href=\"/\">Home</a></div></li>");
        out.println("<li><div class=\"navlink\"><a id=\"a_Buying\" href=\"http://portal.example/External/Topics/1,1105,5,00.html\">Buying</a></div></li>");
        out.println("<li><div class=\"navlink\"><a id=\"a_Facilities\" href=\"http://portal.example/External/Topics/1,1105,6,00.html\">Facilities</a></div></li>");
        out.println("<li><div class=\"navlink\"><a id=\"a_Finance\" href=\"http://portal.example/External/Topics/1,1105,4,00.html\">Finance</a></div></li>");
        // People is the one item with navon on the li and navon2 on the div instead of navlink,
        // which marks it as the current topic, again fixed in the markup.
        out.println("<li class=\"navon\"><div class=\"navon2\"><a id=\"a_People\" href=\"http://portal.example/External/Topics/1,1105,3,00.html\">People</a></div></li>");
        out.println("<li><div class=\"navlink\"><a id=\"a_Research\" href=\"http://portal.example/External/Topics/1,1105,412,00.html\">Research</a></div></li>");
        out.println("<li><div class=\"navlink\"><a id=\"a_Safety\" href=\"http://portal.example/External/Topics/1,1105,7,00.html\">Safety</a></div></li>");
        out.println("<li><div class=\"navlink\"><a id=\"a_student\" href=\"http://portal.example/External/Topics/1,1105,1078,00.html\" title=\"formerly Serving Students\">Student / Class Info</a></div></li>");
        out.println("<li><div class=\"navlink\"><a id=\"a_Technology\" href=\"http://portal.example/External/Topics/1,1105,8,00.html\">Technology</a></div></li>");
        out.println("<li><div class=\"navlink\"><a id=\"a_Travel\" href=\"http://portal.example/External/Topics/1,1105,365,00.html\">Travel</a></div></li>");
        out.println("</ul>");
        out.println("<!-- end topic nav -->");
        out.println("</td>");
        out.println("</tr>");
        out.println("</table>");
        // The output ends with a bare HTML comment, so whatever the page writes next follows the
        // closed header table directly.
        out.println("<!-- begin Edit bars -->");

    }

}
