/*
 * Renders a form cell for entering an alias and resolving it against a BusinessObjectAlias lookup.
 * It picks one of four layouts from the lookup's state: blank entry, exact match, no match, or a
 * pick list of several matches. The identifier, with dots turned into '$', names the fields and
 * the JavaScript handlers written ahead of the cell. Each handler copies the user's choice into a
 * hidden field named identifier plus "_alias". The business object must be supplied through
 * setRetrieval or the one-argument constructor before getHtml or isValid is called.
 */
package edu.ucsd.act.jlink;

import edu.ucsd.act.business.BusinessObjectAlias;

public class JLinkAliasPresentation extends JLinkPresentationAdaptor {
	/**
	 * Supplies the alias text, the match count and the matched rows. While it is null, getHtml
	 * returns its error string and isValid returns false.
	 */
	BusinessObjectAlias aliasBO = null;
	boolean no_data_found = true;
	boolean editable = true;
	/**
	 * input_size and input_max become the size and maxlength attributes of the text inputs.
	 */
	int input_size = 10;
	int input_max = 10;
	String id = "";
	/**
	 * Caps the options written to the pick list: with 35 matches, only the first 20 appear.
	 */
	int max_display = 20;

	public void setInputSize(int size) {
		this.input_size = size;
	}

	public void setInputMaxLength(int len) {
		this.input_max = len;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public int getInputSize() {
		return this.input_size;
	}

	public int getInputMaxLength() {
		return this.input_max;
	}

	public boolean getEditable() {
		return this.editable;
	}

	public JLinkAliasPresentation(BusinessObjectAlias aliasBO) {
		this.aliasBO = aliasBO;
	}

	public JLinkAliasPresentation() {
		super();
	}

	public void setRetrieval(BusinessObjectAlias aliasBO) {
		this.aliasBO = aliasBO;
	}

	// Escapes a value for use in HTML text or a quoted attribute; null stays null.
	private static String escapeHtml(Object value) {
		if (value == null)
			return null;
		String text = value.toString();
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&':
					escaped.append("&amp;");
					break;
				case '"':
					escaped.append("&quot;");
					break;
				case '\'':
					escaped.append("&#39;");
					break;
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				default:
					escaped.append(c);
			}
		}
		return escaped.toString();
	}

	public String getHtml() {
		StringBuffer html_buffer = new StringBuffer();
		// Every branch reads aliasBO, so a missing object or a failing lookup ends in the catch
		// below, which returns the exception's text instead of throwing.
		try {
			JLinkAudit.audit("jlink.JLinkAliasPresentation", "In getHtml() JLinkAliasPresentation" + aliasBO.getAlias());
			html_buffer.append("<script language=\"JavaScript\" type=\"text/javascript\">\n");
			// Replacing dots keeps the name one JavaScript identifier inside object.form.<name>.
			// The identifier "acct.code" gives the field acct$code and the handler
			// changedAlias$acct$code.
			html_buffer.append("function changedAlias$" + getIdentifier().replace('.', '$') + "( object ) {\n");
			html_buffer.append("  object.form." + getIdentifier().replace('.', '$') + "_alias.value = " + "object.form." + getIdentifier().replace('.', '$') + ".value ;\n");
			html_buffer.append("}\n");
			html_buffer.append("\n");
			html_buffer.append("function changedSelect$" + getIdentifier().replace('.', '$') + "( object ) {\n");
			html_buffer.append("  object.form." + getIdentifier().replace('.', '$') + "_alias.value = " + "object.form." + getIdentifier().replace('.', '$') + ".options[object.form." + getIdentifier().replace('.', '$') + ".selectedIndex].value ;\n");
			html_buffer.append("}\n");
			html_buffer.append("\n");
			html_buffer.append("function changedMatch$" + getIdentifier().replace('.', '$') + "( object ) {\n");
			html_buffer.append("  object.form." + getIdentifier().replace('.', '$') + "_alias.value = " + "object.form." + getIdentifier().replace('.', '$') + "_match.value ;\n");
			html_buffer.append("  object.form." + getIdentifier().replace('.', '$') + ".value=" + "object.form." + getIdentifier().replace('.', '$') + "_match.value ;\n");
			html_buffer.append("}\n");
			html_buffer.append("\n");
			html_buffer.append("</script>\n");

			// Nothing typed yet: an empty text input and an empty hidden _alias. isValid accepts
			// this state.
			if (aliasBO.getAlias().length() == 0) {
				html_buffer.append("<td nowrap><input type=\"text\" maxlength=\"" + getInputMaxLength() + "\" name=\"" + getIdentifier().replace('.', '$') + "\" size=\"" + getInputSize() + "\" value=\"\" onchange=\"changedAlias$" + getIdentifier().replace('.', '$') + "(this);\" ");
				// A read-only input blurs as soon as it gets focus, so nothing can be typed. Every
				// branch applies this rule.
				if (!editable)
					html_buffer.append("onfocus='blur();' ");
				html_buffer.append(">\n");
				html_buffer.append("<input type=\"hidden\" name=\"" + getIdentifier().replace('.', '$') + "_alias" + "\" value=\"\">\n");
				html_buffer.append("</td>\n");
			} else if (aliasBO.foundExactMatch()) {
				JLinkAudit.audit("jlink.JLinkAliasPresentation", "JLinkAliasPresentation.getHtml(): text input state");
				html_buffer.append("<td nowrap><input type=\"text\" maxlength=\"" + getInputMaxLength() + "\" name=\"");
				html_buffer.append(getIdentifier().replace('.', '$'));
				html_buffer.append("_match\" size=\"");
				html_buffer.append(getInputSize() + "\" value=\"");
				html_buffer.append(escapeHtml(aliasBO.getStringValue(0, aliasBO.getAliasColumn())));
				html_buffer.append("\" onchange=\"changedMatch$" + getIdentifier().replace('.', '$') + "(this)\" ");
				if (!editable)
					html_buffer.append("onfocus='blur();' ");
				html_buffer.append(">\n");
				html_buffer.append("</td>\n");
				html_buffer.append("<input type=\"hidden\" maxlength=\"" + getInputMaxLength() + "\" name=\"");
				html_buffer.append(getIdentifier().replace('.', '$') + "\" size=\"" + getInputSize() + "\" value=\"");
				html_buffer.append(escapeHtml(aliasBO.getStringValue(0, aliasBO.getAliasColumnValue())) + "\">\n");
				html_buffer.append("<input type=\"hidden\" name=\"" + getIdentifier().replace('.', '$') + "_alias" + "\" value=\"" + escapeHtml(aliasBO.getStringValue(0, aliasBO.getAliasColumnValue())) + "\">\n");
				html_buffer.append("</td>\n");
			} else if (aliasBO.noMatchFound()) {
				JLinkAudit.audit("jlink.JLinkAliasPresentation", "JLinkAliasPresentation.getHtml(): text input state");
				html_buffer.append("<td nowrap><font color=\"red\">No matches found!</font><br>");
				html_buffer.append("<input type=\"text\" maxlength=\"" + getInputMaxLength() + "\" name=\"" + getIdentifier().replace('.', '$') + "\" size=\"" + getInputSize() + "\" value=\"" + escapeHtml(aliasBO.getAlias()) + "\" onchange=\"changedAlias$" + getIdentifier().replace('.', '$') + "(this);\" ");
				if (!editable)
					html_buffer.append("onfocus='blur();' ");
				html_buffer.append(">\n");
				html_buffer.append("<input type=\"hidden\" name=\"" + getIdentifier().replace('.', '$') + "_alias" + "\" value=\"\">\n");
				html_buffer.append("</td>\n");
			} else if (aliasBO.numberMatches() > 1) {
				JLinkAudit.audit("jlink.JLinkAliasPresentation", "JLinkAliasPresentation.getHtml(): select list state");
				html_buffer.append("<td nowrap><font color=\"red\">Please select value:</font><br>");
				html_buffer.append("<select name=\"" + getIdentifier().replace('.', '$') + "\" onchange=\"changedSelect$" + getIdentifier().replace('.', '$') + "(this);\" ");
				if (!editable)
					html_buffer.append("onfocus='blur();' ");
				html_buffer.append(">\n");
				html_buffer.append("<option value=\"?\">Please Select</option>\n");
				for (int i = 0; i < aliasBO.numberMatches() && i < max_display; i++) {
					html_buffer.append("<option value=\"" + escapeHtml(aliasBO.getStringValue(i, aliasBO.getAliasColumnValue())) + "\">");
					html_buffer.append(escapeHtml(aliasBO.getStringValue(i, aliasBO.getAliasColumn())));
					html_buffer.append("</option>\n");
				}
				html_buffer.append("</select>");
				html_buffer.append("</td>\n");
				html_buffer.append("<input type=\"hidden\" name=\"" + getIdentifier().replace('.', '$') + "_alias" + "\" value=\"\">\n");
			}
			return html_buffer.toString();
		} catch (Exception e) {
			return "ERROR getHtml() " + e;
		}

	}

	/**
	 * Returns true only for an empty alias or an exact match. Exceptions from the business object
	 * are rethrown unchanged.
	 */
	public boolean isValid() throws Exception {
		try {
			if (aliasBO == null)
				return false;

			if (aliasBO.getAlias().length() == 0 || aliasBO.foundExactMatch())
				return true;
			return false;
		} catch (Exception e) {
			throw e;
		}

	}

	public void setIdentifier(String id) {
		this.id = id;
	}

	public String getIdentifier() {
		return id;
	}
}
