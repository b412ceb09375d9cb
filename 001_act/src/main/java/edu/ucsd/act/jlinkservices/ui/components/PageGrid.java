package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.Validation;
import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.JLinkContentHandler;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.util.Hashtable;
import java.util.Vector;

public class PageGrid extends JLinkContentAdaptor {

	Vector cellobjects = new Vector();
	Hashtable contenthandlers = null;
	private boolean firstline = true;
	int cols = 0;

	private void headerCell(StringBuffer b, String headertags) {

		boolean textflag = false;
		String fonttag = null;

		XMLTagParser xml = new XMLTagParser(headertags);
		b.append("<td ");
		while (xml.hasMoreTags()) {
			xml.getNextTag();
			if (xml.isTagType("bgcolor"))
				b.append("bgcolor=" + xml.getTagContent() + " ");
			if (xml.isTagType("align"))
				b.append("align=" + xml.getTagContent() + " ");
			if (xml.isTagType("font_color")) {
				if (fonttag == null)
					fonttag = "<font ";
				fonttag = fonttag + "color=" + xml.getTagContent() + " ";
			}
			if (xml.isTagType("font_size")) {
				if (fonttag == null)
					fonttag = "<font ";
				fonttag = fonttag + "size=" + xml.getTagContent() + " ";
			}
			if (xml.isTagType("text")) {
				b.append(">");
				if (fonttag != null)
					b.append(fonttag + ">");
				b.append(xml.getTagContent());
				if (fonttag != null)
					b.append("</font>");
				textflag = true;
			}
		}

		if (!textflag)
			b.append(">&nbsp;");
		b.append("</td>");
	}

	public String getHtml() throws Exception {
		int border = 1;
		int cellpadding = 0;
		int cellspacing = 0;

		if (getParameter("border") != null) {
			try {
				border = Integer.parseInt(getParameter("border"));
			} catch (Exception e) {
			}
		}
		if (getParameter("cellpadding") != null) {
			try {
				cellpadding = Integer.parseInt(getParameter("cellpadding"));
			} catch (Exception e) {
			}
		}
		if (getParameter("cellspacing") != null) {
			try {
				cellspacing = Integer.parseInt(getParameter("cellspacing"));
			} catch (Exception e) {
			}
		}
		if (getParameter("grid-border") != null) {
			try {
				border = Integer.parseInt(getParameter("grid-border"));
			} catch (Exception e) {
			}
		}
		if (getParameter("grid-cellpadding") != null) {
			try {
				cellpadding = Integer.parseInt(getParameter("grid-cellpadding"));
			} catch (Exception e) {
			}
		}
		if (getParameter("grid-cellspacing") != null) {
			try {
				cellspacing = Integer.parseInt(getParameter("grid-cellspacing"));
			} catch (Exception e) {
			}
		}

		StringBuffer b = new StringBuffer(500);
		firstline = true;
		// Start the table

		b.append("<table width=\"100%\" border=\"" + border + "\" cellpadding=\"" + cellpadding
		+ "\" cellspacing=\"" + cellspacing + "\">");
		b.append("<tr>");

		JLinkContent content;
		try {
			if (getParameter("grid-cell-handlers", true) != null)
				if (!(getParameter("grid-cell-handlers", true) instanceof Hashtable))
					throw (new Exception("grid-cell-handlers : must be a Hashtable"));
			contenthandlers = (Hashtable) getParameter("grid-cell-handlers", true);

			XMLTagParser xml = new XMLTagParser(getParameter("grid-cell-definitions"));
			String tag;
			while (xml.hasMoreTags()) {
				tag = xml.getNextTag();
				if (xml.isTagType("item_cell")) {
					cellobjects.addElement(new CellMeta(xml.getTagAttribute(tag, "alias")));
				}
				if (xml.isTagType("header_cell")) {
					headerCell(b, xml.getTagContent());
					cols++;
				}
				if (xml.isTagType("textbox")) {
					content = new CellTextBox();
					content.setParameter("name", xml.getTagAttribute(tag, "name"));
					String editable = xml.getTagAttribute(tag, "editable");
					content.setParameter("editable", editable);
					content.setParameter("size", xml.getTagAttribute(tag, "size"));
					content.setParameter("onchange", xml.getTagAttribute(tag, "onchange"));
					content.setParameter("style", xml.getTagAttribute(tag, "style"));
					content.setParameter("maxlength", xml.getTagAttribute(tag, "maxlength"));
					if (xml.getTagAttribute(tag, "handlerposn") != null)
						content.setParameter("handlerposn", xml.getTagAttribute(tag, "handlerposn"));
					setHandler(content, xml, tag);
					CellMeta m = (CellMeta) cellobjects.elementAt(cellobjects.size() - 1);
					if (editable != null && editable.equals("true"))
						m.setEditableCellName(xml.getTagAttribute(tag, "name"));
					m.setContent(content);
				}

				if (xml.isTagType("urllink")) {

					content = new CellUrlLink();

					content.setParameter("url", xml.getTagAttribute(tag, "url"));

					content.setParameter("imagesrc", xml.getTagAttribute(tag, "imagesrc"));
					content.setParameter("imagealt", xml.getTagAttribute(tag, "imagealt"));
					content.setParameter("imageborder", xml.getTagAttribute(tag, "imageborder"));
					content.setParameter("imagewidth", xml.getTagAttribute(tag, "imagewidth"));
					content.setParameter("imageheight", xml.getTagAttribute(tag, "imageheight"));

					content.setParameter("label", xml.getTagAttribute(tag, "label"));
					content.setParameter("jsurl", xml.getTagAttribute(tag, "jsurl"));
					setHandler(content, xml, tag);

					CellMeta m = (CellMeta) cellobjects.elementAt(cellobjects.size() - 1);
					m.setContent(content);
				}

				if (xml.isTagType("celldisplay")) {

					content = new CellDisplay();

					String editable = xml.getTagAttribute(tag, "editable");

					setHandler(content, xml, tag);
					CellMeta m = (CellMeta) cellobjects.elementAt(cellobjects.size() - 1);
					if (editable != null && editable.equals("true"))
						m.setEditableCellName(xml.getTagAttribute(tag, "name"));
					m.setContent(content);
				}

				if (xml.isTagType("cellprop")) {
					CellMeta m = (CellMeta) cellobjects.elementAt(cellobjects.size() - 1);
					m.setAlign(xml.getTagAttribute(tag, "align"));
					m.setValign(xml.getTagAttribute(tag, "valign"));
				}

			}
		} catch (Exception e) {
			// just drop out ...
			b.append("<td>headers : " + e + "</td>");
		}

		b.append("</tr>");

		// if we've got a new set of objects rebuild the grid view

		Vector vo = null;
		BusinessObject dbo = (BusinessObject) (getProperty("grid-dbo", true));
		if (dbo != null) {
			// create new list ;the dbo is stored in an object reference property
			JLinkAudit.audit("jlink.PageGrid", "~~~~~~~~~~~~~~~~ PageGrid : New DBO ....");
			vo = dbo.getSelectList();
			JLinkAudit.audit("jlink.PageGrid", "~~~~~~~~~~~~~~~~ Creating new list ... " + vo.size());
			JLinkHttpSession session = JLinkHttpSessionManager.getSession(JLinkJndi.getContext(true)
					.getContextSessionId());
			session.putValue(getParameter("entityname"), vo);
		} else {
			JLinkAudit.audit("jlink.PageGrid", "~~~~~~~~~~~~~~~~~ PageGrid : Using stored list ...");
			JLinkHttpSession session = JLinkHttpSessionManager.getSession(JLinkJndi.getContext(true)
					.getContextSessionId());
			vo = (Vector) session.getValue(getParameter("entityname"));
		}

		if (vo == null) {
			// just incase the list has expired
			return "<font color=\"red\"><b>Your list has expired please reselect ...<b></font>";
		}

		/* handle empty results */
		if (vo.size() < 1) {
			if (getParameter("grid-no-results-message") != null) {
				return getParameter("grid-no-results-message");
			} else {
				return "<font color=\"red\"><b>There are no results to display.<b></font>";
			}
		}

		// Show the contents .... with paging triggered
		// by a query string parm

		int pagenumber = 1;
		int pagesize = 10;

		// userdefined pagesize overrides
		// default of 10
		if (vo!= null && pagesize > vo.size()){
			pagesize = vo.size();
		}
		if (getParameter("grid-pagesize") != null && Validation.isNumeric(getParameter("grid-pagesize")))
			try {
				pagesize = Integer.parseInt(getParameter("grid-pagesize"));
			} catch (NumberFormatException e) {
			}

		if (getParameter("grid-page") != null && getParameter("grid-page").startsWith("next-")) {
			try {
				pagenumber = Integer.parseInt(getParameter("grid-page").substring(5,
						getParameter("grid-page").length()));
				pagenumber = pagenumber + 1;
			} catch (NumberFormatException e) {
			}
			if (pagenumber > getPages(pagesize, vo.size())) {
				pagenumber = getPages(pagesize, vo.size());
			}
			JLinkAudit.audit("jlink.PageGrid", "page >>>>>> :" + pagenumber + " >> " + getPages(pagesize, vo.size()));
		}

		if (getParameter("grid-page") != null && getParameter("grid-page").startsWith("prev-")) {
			try {
				pagenumber = Integer.parseInt(getParameter("grid-page").substring(5,
						getParameter("grid-page").length()));
				pagenumber = pagenumber - 1;
			} catch (NumberFormatException e) {
			}
			if (pagenumber < 1) {
				pagenumber = 1;
			}
		}

		if (getParameter("grid-page") != null && Validation.isNumeric(getParameter("grid-page")))
			try {
				pagenumber = Integer.parseInt(getParameter("grid-page"));
			} catch (NumberFormatException e) {
			}

		// if page size is bigger than the results - reset it

		if (pagesize > vo.size()){
			pagesize = vo.size();
		}
		JLinkAudit.audit("jlink.PageGrid","getPageStart("+pagenumber+","+pagesize+","+vo.size()+"));");
		int startpage = getPageStart(pagenumber, pagesize, vo.size());
		JLinkAudit.audit("jlink.PageGrid","Start Page: "+startpage);
		int endpage = getPageEnd(pagenumber, pagesize, vo.size());
		JLinkAudit.audit("jlink.PageGrid","End Page: "+endpage);
		writePage(b, vo, startpage, endpage, pagenumber, pagesize);

		if (!writeFooter(b)) {

			// if the list size is bigger than the displayed records then
			// display the paging controls

			if (vo.size() > pagesize) {
				b.append("<tr><td colspan=\"" + cols + "\"><center>");

				writePageControl(b, getParameter("grid-page-url") + "&grid-pagesize=" + pagesize, pagenumber, getPages(
						pagesize, vo.size()), startpage + 1, endpage + 1, vo.size());
				b.append("</center></td></tr>");
			}

		}

		b.append("</table>");
		return b.toString();
	}

	/**
	 * This method is called at the end of a page grid, after all the contents
	 * have been written out
	 */
	public boolean writeFooter(StringBuffer b) {
		return false;
	}

	/**
	 * Hook for writing out any header/totals etc; the default writes nothing
	 */
	public boolean writeHeader(StringBuffer b) {
		return false;
	}

	private void setHandler(JLinkContent c, XMLTagParser xml, String tag) {
		if (contenthandlers != null && xml.getTagAttribute(tag, "handler") != null) {
			JLinkContentHandler hdx = (JLinkContentHandler) contenthandlers.get(xml.getTagAttribute(tag, "handler"));
			if (hdx != null)
				c.setParameter("content-handler", hdx);
		}
	}

	private void writePageControl(StringBuffer b, String pageurl, int page, int pages, int start, int end, int size) {

		b.append("<table border=\"0\"  cellpadding=\"0\"  cellspacing=\"0\" >");
		b.append("<tr>");
		b.append("<td align = \"center\" >");
		b.append("<i>Page " + page + " of " + pages + " - Record " + start + " through " + end + " of " + size
				+ "</i>");
		b.append("</td>");
		b.append("</tr>");

		b.append("<tr >");
		b.append("<td align = \"center\">");

		if (getParameter("prev-onclick") == null)
			b.append("<i><a href=\"" + pageurl + "&grid-page=prev-" + page + "\">"
					+ "&lt;&lt;&nbsp;Previous</a></i>&nbsp;&nbsp;&nbsp;");
		else
			b.append("<i><a href=\"" + pageurl + "&grid-page=prev-" + page + "\" " + "onclick=\"return "
					+ getParameter("prev-onclick") + ";\" >" + "&lt;&lt;&nbsp;Previous</a></i>&nbsp;&nbsp;&nbsp;");

		if (getParameter("next-onclick") == null)
			b.append("<i><a href=\"" + pageurl + "&grid-page=next-" + page + "\">"
					+ "Next&nbsp;&gt;&gt;</a></i>&nbsp;&nbsp;&nbsp;");
		else
			b.append("<i><a href=\"" + pageurl + "&grid-page=next-" + page + "\" " + "onclick=\"return "
					+ getParameter("next-onclick") + ";\" >" + "Next&nbsp;&gt;&gt;</a></i>&nbsp;&nbsp;&nbsp;");

		b.append("</td>");
		b.append("</tr>");
		b.append("<tr>");
		b.append("<td align = \"center\" >");

		for (int i = 0; i < pages; i++) {
			if (i == (page - 1)) {
				b.append("<i><b><font color=\"red\">" + (i + 1) + "&nbsp;&nbsp;</font></i></b>");
			} else {
				if (getParameter("pageno-onclick") == null)
					b.append("<i><a href=\"" + pageurl + "&grid-page=" + (i + 1) + "\">" + (i + 1)
							+ "</a></i>&nbsp;&nbsp;");
				else
					b.append("<i><a href=\"" + pageurl + "&grid-page=" + (i + 1) + "\"" + "onclick=\"return "
							+ getParameter("pageno-onclick") + ";\" >" + (i + 1) + "</a></i>&nbsp;&nbsp;");

				// put a line break in our pagination links
				if ((i + 1) % 20 == 0) {
					b.append("<br>");
				}
			}
		}
		b.append("</td>");
		b.append("</tr>");
		b.append("</table>");

	}

	private int getPages(int pagelength, int resultsize) {
		int pages = resultsize / pagelength;
		if (resultsize % pagelength > 0)
			pages = pages + 1;
		return pages;
	}

	private int getPageStart(int pageno, int pagelength, int resultsize) {
		int pstart = 0;
		if (pageno < 1 || pagelength < 1 || resultsize < 1)
			return 0;
		int lastpage = resultsize / pagelength;

		if (resultsize % pagelength != 0) {
			lastpage++;
		}
		if (pageno == lastpage && resultsize > pagelength && resultsize % pagelength > 0) {
			pstart = resultsize - resultsize % pagelength;
		} else {
			if (resultsize < pagelength) {
				pstart = (getPageEnd(pageno, pagelength, resultsize) - ((resultsize) - 1));
			} else {
				pstart = (getPageEnd(pageno, pagelength, resultsize) - (pagelength - 1));
			}
		}
		return pstart;
	}

	private int getPageEnd(int pageno, int pagelength, int resultsize) {
		int pend = 0;
		if (pageno < 1 || pagelength < 1 || resultsize < 1)
			return 0;
		pend = ((pagelength * (pageno)) - 1);
		if (pend >= resultsize) {
			pend = resultsize - 1;
		}
		return pend;
	}

	private void setHiddenVariable(StringBuffer b, String name, String value) {
		b.append("<input type=\"hidden\" name=\"" + name + "\" value=\"" + value + "\">");
	}

	private static String escapeGridAttr(String s) {
		if (s == null)
			return s;
		StringBuffer r = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '&': r.append("&amp;"); break;
			case '<': r.append("&lt;"); break;
			case '>': r.append("&gt;"); break;
			case '"': r.append("&quot;"); break;
			case '\'': r.append("&#39;"); break;
			default: r.append(ch);
			}
		}
		return r.toString();
	}

	private static String escapeGridScript(String s) {
		if (s == null)
			return s;
		StringBuffer r = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch < 128 && Character.isLetterOrDigit(ch)) {
				r.append(ch);
			} else {
				String h = Integer.toHexString(ch);
				r.append("\\u0000".substring(0, 6 - h.length()) + h);
			}
		}
		return r.toString();
	}

	private void setEditCells(StringBuffer b) {
		CellMeta m;
		for (int i = 0; i < cellobjects.size(); i++) {
			m = (CellMeta) cellobjects.elementAt(i);
			if (m.getEditableCellName() != null) {
				setHiddenVariable(b, "grid-editcells", m.getEditableCellName());
			}

		}
	}

	/* write out each line of the current page */
	private void writePage(StringBuffer b, Vector vo, int page_start, int page_end, int pageno, int pagesize)
	throws Exception {

		BusinessObject dbo;
		for (int l = page_start; l < page_end + 1; l++) {
			dbo = (BusinessObject) vo.elementAt(l);
			writeLine(b, dbo, l, page_start, page_end, pageno, pagesize, false);
		}
	}

	private void writeLine(StringBuffer b, BusinessObject dbo, int lineno, int page_start, int page_end, int pageno,
			int pagesize, boolean highlight) throws Exception {

		CellMeta m;
		JLinkContent el;
		JLinkContentHandler rowhandler = contenthandlers == null ? null
				: (JLinkContentHandler) contenthandlers.get("grid-row-handler");
		String rowhighlight;
		if (rowhandler != null) {
			rowhandler.setProperty("cell-dbo", dbo);
			rowhandler.setProperty("cell-dbo-index", "" + lineno);
			rowhandler.execute(b);
			rowhighlight = rowhandler.getProperty("row-highlight");

			if (rowhighlight != null && rowhighlight.equals("true"))
				highlight = true;
			if (rowhandler.getProperty("rowhandler-class") != null)
				b.append("<tr class=\"" + rowhandler.getProperty("rowhandler-class") + "\">");
			else
				b.append("<tr>");
		}

		else
			b.append("<tr>");

		for (int c = 0; c < cellobjects.size(); c++) {
			m = (CellMeta) cellobjects.elementAt(c);
			if (m != null) {
				el = m.getContent();
				el.setParameter("cell-value", dbo.getStringValue(m.getAlias()));
				el.setParameter("cell-dbo", dbo);
				el.setParameter("cell-dbo-index", "" + lineno);

				if (highlight)
					b.append("<td bgcolor=\"" + getParameter("grid-highlight-color") + "\"" + " align=\""
							+ m.getAlign() + "\"" + ">");
				else {
					b.append("<td align=\"" + m.getAlign() + "\"");
					b.append(" valign=\"" + m.getValign() + "\">");
				}

				if (firstline) {
					b.append("\n<!-- START GRID METADATA -->\n");
					b.append("\n<!-- START GRID METADATA -->\n");
					b.append("\n<!-- START GRID METADATA -->\n");
					setHiddenVariable(b, "grid-entityname", "" + getParameter("entityname"));
					setHiddenVariable(b, "grid-startline", "" + page_start);
					setHiddenVariable(b, "grid-endline", "" + page_end);
					JLinkAudit.audit("jlink.PageGrid", ">>>>> " +pageno +" >>>> "+ pagesize);
					setHiddenVariable(b, "grid-page", "" + pageno);
					setHiddenVariable(b, "grid-pagesize", "" + pagesize);
					setEditCells(b);
					b.append("\n<!-- END GRID METADATA -->\n");
					b.append("\n<!-- END GRID METADATA -->\n");
					b.append("\n<!-- END GRID METADATA -->\n");
					firstline = false;
				}

				b.append(el.getHtml());
				b.append("</td>");
			} else {
				b.append("<td nowrap align=\"" + m.getAlign() + "\">&nbsp;</td>");
			}

		}
		b.append("</tr>");
	}

	class CellMeta {

		private JLinkContent content = null;
		private JLinkContentHandler contenthandler = null;
		private String align = null;
		private String valign = null;
		private String alias = null;
		private String cellname = null;

		CellMeta(String alias) {
			this.alias = alias;
		}

		void setAlign(String align) {
			this.align = align;
		}

		String getAlign() {
			return align;
		}

		void setValign(String valign) {
			this.valign = valign;
		}

		String getValign() {
			return valign;
		}

		void setContent(JLinkContent content) {
			this.content = content;
		}

		JLinkContent getContent() {
			return content;
		}

		void setContentHandler(JLinkContentHandler contenthandler) {
			this.contenthandler = contenthandler;
		}

		JLinkContentHandler getContentHandler() {
			return contenthandler;
		}

		String getAlias() {
			return alias;
		}

		void setEditableCellName(String cellname) {
			this.cellname = cellname;
		}

		String getEditableCellName() {
			return cellname;
		}

	}

	class CellDisplay extends JLinkContentAdaptor {

		public String getHtml() throws Exception {
			StringBuffer b = new StringBuffer(200);

			JLinkContentHandler handler = (JLinkContentHandler) getParameter("content-handler", true);
			handler.setProperty("cell-value", getParameter("cell-value"));
			handler.setProperty("cell-dbo", getParameter("cell-dbo", true));
			handler.setProperty("cell-dbo-index", getParameter("cell-dbo-index", true));
			handler.execute();

			b.append(handler.getProperty("cell-display") + " ");

			return b.toString();
		}

	}

	class CellTextBox extends JLinkContentAdaptor {

		public String getHtml() throws Exception {

			boolean hasHandler = false;

			JLinkContentHandler handler = (JLinkContentHandler) getParameter("content-handler", true);
			if (handler != null) {
				hasHandler = true;
				handler.setProperty("cell-value", getParameter("cell-value"));
				handler.setProperty("cell-dbo", getParameter("cell-dbo", true));
				handler.setProperty("cell-dbo-index", getParameter("cell-dbo-index", true));
				handler.setProperty("cell-content", this);

				handler.execute();
			}

			// generate output
			StringBuffer b = new StringBuffer(200);

			if (handler != null) {
				if (getParameter("handlerposn") == null) {
					setParameter("cell-value", handler.getProperty("cell-display"));
				} else if (getParameter("handlerposn").equals("left"))
					b.append("" + handler.getProperty("cell-display"));
			}

			if (getParameter("editable") == null || getParameter("editable").equals("true")
					|| getParameter("editable").equals("")) {
				b.append("<input type=\"text\"");
				addProperty(b, "name");
				addProperty(b, "size");
				addProperty(b, "maxlength");
				addProperty(b, "class");
				addProperty(b, "onchange");
				addProperty(b, "style");
				b.append(" value=\"" + escapeGridAttr(getParameter("cell-value")) + "\"");
				b.append(" >");
			} else {
				if (hasHandler == false && (getParameter("cell-value") == null || getParameter("cell-value").trim().equals(""))) {
					setParameter("cell-display", "&nbsp;");
				} else if (hasHandler == false)
					setParameter("cell-display", "" + escapeGridAttr(getParameter("cell-value")));
				b.append("<input type=\"hidden\"");
				this.addProperty(b, "name");
				b.append(" value=\"" + escapeGridAttr(getParameter("cell-value")) + "\"");
				b.append(" >");
				if (getParameter("class") == null) {
					if (getParameter("cell-display") != null) {
						b.append("" + getParameter("cell-display"));
					} else {
						b.append("" + getParameter("cell-value"));
					}
				} else {
					b.append("<span");
					addProperty(b, "class");
					b.append(" >");
					if (getParameter("cell-display") != null) {
						b.append("" + getParameter("cell-display"));
					} else {
						b.append("" + getParameter("cell-value"));
					}
					b.append("</span>");
				}
			}

			if (handler != null && getParameter("handlerposn") != null && getParameter("handlerposn").equals("right"))
				b.append("" + handler.getProperty("cell-display"));

			return b.toString();
		}

		private void addProperty(StringBuffer b, String name) {
			if (getParameter(name) == null) {
				return;
			}
			b.append(" " + name + "=\"" + getParameter(name) + "\"");
		}
	}

	class CellUrlLink extends JLinkContentAdaptor {

		public String getHtml() throws Exception {
			StringBuffer b = new StringBuffer(200);

			b.append("<a href=\"");

			if (getParameter("jsurl") != null) {
				// invoke script, passing cell value as parameter
				b.append("javascript:" + getParameter("jsurl") + "('" + escapeGridScript(getParameter("cell-value")) + "');" + "\">");
			} else {
				b.append(getParameter("url") + escapeGridAttr(getParameter("cell-value")) + "\">");
			}

			if (getParameter("imagesrc") != null) {
				b.append("<img");
				addImageProperty(b, "imagesrc");
				addImageProperty(b, "imagealt");
				addImageProperty(b, "imageborder");
				addImageProperty(b, "imagewidth");
				addImageProperty(b, "imageheight");
				b.append(" >");
			}

			if (getParameter("label") != null)
				b.append(getParameter("label"));
			else
				b.append(escapeGridAttr(getParameter("cell-value")));
			b.append("</a>");

			return b.toString();
		}

		private void addImageProperty(StringBuffer b, String name) {
			if (getParameter(name) == null) {
				return;
			}
			b.append(" " + name.substring(5, name.length()) + "=\"" + getParameter(name) + "\"");
		}
	}
}
