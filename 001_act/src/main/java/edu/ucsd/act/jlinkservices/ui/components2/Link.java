package edu.ucsd.act.jlinkservices.ui.components2;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * The Link component description is as follows:
 * <p>
 *
 * <UL>
 * The target of the link is set via:
 * <LI>url - URL for static link
 * <LI>onClick - JavaScript onClick handler
 *
 * The optional arguments for the link are as follows:
 * <LI>tabindex - tab position integer
 * <LI>linkClass - cascading style class for the link
 * <LI>linkStyle - inline cascading style info for the link
 * <LI>image - url (link) for the image to use in the link
 * <LI>text - text of the link, or the title of the image
 * <LI>class - cascading style class for the image or text
 * <LI>style - inline cascading style info for the image or text
 * <LI>onMouseOver - JavaScript handler for onMouseOver
 * <LI>onMouseOut - JavaScript handler for onMouseOut
 * </UL>
 * <P>
 */
public class Link extends UIComponentTemplateHelper {

    public void writeContent(PrintWriter out) throws Exception {

        // Keys are the component's property names and values are the attribute names written into
        // the tag. linkStyle and linkClass become the anchor's style and class, so they stay apart
        // from the inner element's style and class.
        Map link = new HashMap();
        link.put("linkStyle", "style");
        link.put("linkClass", "class");
        link.put("tabindex", "tabindex");
        link.put("url", "href");
        link.put("onClick", "onClick");
        link.put("onMouseOver", "onmouseover");
        link.put("onMouseOut", "onmouseout");

        out.print("<a");
        out.print(getTagAttr(link, "linkStyle"));
        out.print(getTagAttr(link, "linkClass"));
        out.print(getTagAttr(link, "tabindex"));
        out.print(getTagAttr(link, "url"));
        out.print(getTagAttr(link, "onClick"));
        out.print(getTagAttr(link, "onMouseOver"));
        out.print(getTagAttr(link, "onMouseOut"));
        out.print(">");

        Map linked = new HashMap();
        linked.put("style", "style");
        linked.put("class", "class");
        linked.put("image", "src");
        linked.put("text", "title");

        // Without an image property the text goes into a span. With one, an img is written and the
        // text becomes its title instead of visible content.
        if (!propExists("image")) {
            out.print("<span");
        } else {
            out.print("<img");
            out.print(getTagAttr(linked, "image"));
            out.print(getTagAttr(linked, "text"));
        }

        // Both branches share these two attributes, so class and style land on whichever element
        // was opened above.
        out.print(getTagAttr(linked, "class"));
        out.print(getTagAttr(linked, "style"));

        out.print(">");

        // Only the span has content and a closing tag; the img is an empty element and stays as
        // written.
        if (!propExists("image")) {
            out.print(getPropString("text"));
            out.print("</span>");
        }

        out.print("</a>");

    }

}
