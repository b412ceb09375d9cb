/*
 * Builds a two-row bordered table from the headers parameter, parsed with XMLTagParser. Each
 * header_cell tag is drawn at once into the first row. Textbox and urllink tags create child
 * elements held in cellobjects, and the second row then renders each child with placeholder
 * textdata.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.util.Vector;

public class TransReviewResultsDisplay extends JLinkContentAdaptor
{
	// independent content elements for each of the cells that will
	// be wrapped in a table grid.
	Vector cellobjects = new Vector();

	public TransReviewResultsDisplay() {}

	/**
	 * Attribute tags are written into the opening td until a text tag closes it, so they must come
	 * before text; with no text tag the cell gets a non-breaking space. Values go in unquoted, for
	 * example bgcolor=red.
	 */
	private void headerCell(StringBuffer buffer, String content)
	{
		boolean textflag=false;
		String fonttag=null;

		XMLTagParser xml = new XMLTagParser(content);

		buffer.append("<td ");
		while(xml.hasMoreTags())
		{
			xml.getNextTag();
			// get the cell attributes
			if(xml.isTagType("bgcolor"))
			{
				buffer.append("bgcolor=" + xml.getTagContent() +" ");
			}
			if(xml.isTagType("align"))
			{
				buffer.append("align=" + xml.getTagContent() +" ");
			}
			if(xml.isTagType("font_color"))
			{
				if(fonttag == null)
				{
					// font_color and font_size share one font tag, started by whichever arrives
					// first.
					fonttag = "<font ";
				}
				fonttag += "color=" + xml.getTagContent() +" ";
			}
			if(xml.isTagType("font_size"))
			{
				if(fonttag == null)
				{
					fonttag = "<font ";
				}
				fonttag += "size=" + xml.getTagContent() +" ";
			}

			// get the results
			if (xml.isTagType("text"))
			{
				buffer.append(">");
				if(fonttag != null)
				{
					buffer.append(fonttag+">");
				}
				buffer.append(xml.getTagContent());
				if(fonttag!=null)
				{
					buffer.append("</font>");
				}
				textflag = true;
			}
		}
		if(textflag == false)
		{
			buffer.append(">&nbsp;");
		}
		buffer.append("</td>");

		return;
	}// headerCell

	public String getHtml() throws Exception
	{
		StringBuffer buffer = new StringBuffer(500);
		JLinkContent el;

		buffer.append("<table width=\"100%\" border=\"1\" cellpadding=\"0\" cellspacing=\"3\">");

		// Draw only the headers on the first pass through
		buffer.append("<tr>");
		try
		{
			// Parse errors are shown as an extra cell inside the header row rather than thrown.
			XMLTagParser xml = new XMLTagParser(getParameter("headers"));
			while(xml.hasMoreTags())
			{
				// The raw tag is kept because its attributes feed the child parameters.
				String tag = xml.getNextTag();
				if(xml.isTagType("header_cell"))
				{
					headerCell(buffer,xml.getTagContent());
				}
				if(xml.isTagType("textbox"))
				{
					el = new TextBox();
					el.setParameter("controlname", xml.getTagAttribute(tag,"name"));
					el.setParameter("editable", xml.getTagAttribute(tag,"editable"));
					el.setParameter("controlsize", xml.getTagAttribute(tag,"size"));
					el.setParameter("change", xml.getTagAttribute(tag,"onchange"));
					cellobjects.addElement(el);
				}
				if(xml.isTagType("urllink"))
				{
					el = new UrlLink();
					el.setParameter("url", xml.getTagAttribute(tag,"url"));
					cellobjects.addElement(el);
				}
			}
		}
		catch(Exception e)
		{
			buffer.append("<td>headers : " + e+"</td>");
		}
		buffer.append("</tr>");

		buffer.append("<tr>");
		for(int i=0; i<cellobjects.size(); i++)
		{
			el=(JLinkContent)cellobjects.elementAt(i);
			if(el != null)
			{
				if(el instanceof TextBox)
				{
					// Child i gets the text "xx i", so the third child shows xx 2.
					el.setParameter("textdata","xx "+i);
				}
				if(el instanceof UrlLink)
				{
					el.setParameter("textdata",( "xx " + i));
				}
				buffer.append("<td nowrap align=\"right\">"+el.getHtml()+"</td>");
			}
			else
			{
				buffer.append("<td nowrap align=\"right\">&nbsp;</td>");
			}
		}
		buffer.append("</tr>");
		buffer.append("</table>");

		return buffer.toString();
	}

}//TransReviewResultsDisplay
