/*
 * Emits a submit button labelled with "buttonname" whose click runs setEvent with "eventname"; a
 * false result cancels the form submit.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class EventButton extends JLinkContentAdaptor
{
	public String getHtml() throws Exception
	{
	String rtn="";
		try
		{
		rtn+="<input type=\"submit\" value=\""+getParameter("buttonname")+"\"  onClick=\"return setEvent('"+getParameter("eventname")+"')\" ";
		rtn+=" >\n";
		return rtn;
		}
		catch(Exception e)
		{ throw new Exception("ERROR "+toString()+", getHtml(): "+e.toString()); }
	}
}
