/*
 * Returns the text "not used" in place of any markup.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class FinlinkSelect extends JLinkContentAdaptor
{
	public String getHtml() throws Exception
	{ return "not used"; }
}
