/*
 * Renders the department administrators held in the "dalist" parameter as an HTML table. The table
 * has a fixed header row, one row per matched record, then a spacer row, a Cancel button row and a
 * closing spacer. Each record row reads named fields from the alias by row index, and its Edit
 * link sends the record's person key back with the ListDA event. Exceptions are caught, so the
 * caller gets a string back, which may be a partial table followed by an error text.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.business.BusinessObjectAlias;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class DeptAdministratorListing extends JLinkContentAdaptor 
{
	/**
	 * Returns a listing of department administrators from the "dalist" parameter
	 * (a BusinessObjectAlias) as an HTML table.
	 */		
	public String getHtml()
	{
	// The buffer is declared outside the try so the catch block can append its message to whatever
	// markup was already built and still return it.
	StringBuffer	outbuffer	= new StringBuffer("");
		
		try
		{
		// The cast expects a BusinessObjectAlias; any other object raises ClassCastException,
		// which the catch below turns into error text instead of propagating.
		BusinessObjectAlias list = (BusinessObjectAlias)getParameter("dalist", true);
		
			// A missing list returns a short plain message instead of an empty table.
			if(list==null)
				return "da list is null";
			
			outbuffer.append("\n");
			outbuffer.append("		<table border=\"0\" bgcolor=\"lightyellow\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\n");
			
			// Seven header cells are written here, in the same order as the cells written for each
			// record below, so adding or removing a column means changing both places.
			outbuffer.append("		<tr >\n");
					
			// hardwired headers
			outbuffer.append("		<td align = \"center\" bgcolor = \"#dfe1ee\" >\n");
			outbuffer.append("		<font color=\"#006699\" face=\"Arial\"><b>&nbsp;&nbsp;Edit&nbsp;&nbsp;</b></font>\n");
			outbuffer.append("		</td>\n");

			outbuffer.append("		<td align = \"center\" bgcolor = \"#dfe1ee\" >\n");
			outbuffer.append("		<font color=\"#006699\" face=\"Arial\"><b>&nbsp;&nbsp;Status&nbsp;&nbsp;</b></font>\n");
			outbuffer.append("		</td>\n");
			
			outbuffer.append("		<td align = \"center\" bgcolor = \"#dfe1ee\" >\n");
			outbuffer.append("		<font color=\"#006699\" face=\"Arial\"><b>&nbsp;&nbsp;Department Administrator&nbsp;&nbsp;</b></font>\n");
			outbuffer.append("		</td>\n");				
			
			outbuffer.append("		<td align = \"center\" bgcolor = \"#dfe1ee\" >\n");
			outbuffer.append("		<font color=\"#006699\" face=\"Arial\"><b>&nbsp;&nbsp;Department Name&nbsp;&nbsp;</b></font>\n");
			outbuffer.append("		</td>\n");
			
			outbuffer.append("		<td align = \"center\" bgcolor = \"#dfe1ee\" >\n");
			outbuffer.append("		<font color=\"#006699\" face=\"Arial\"><b>&nbsp;&nbsp;Phone Number&nbsp;&nbsp;</b></font>\n");
			outbuffer.append("		</td>\n");
			
			outbuffer.append("		<td align = \"center\" bgcolor = \"#dfe1ee\" >\n");
			outbuffer.append("		<font color=\"#006699\" face=\"Arial\"><b>&nbsp;&nbsp;Mail Code&nbsp;&nbsp;</b></font>\n");
			outbuffer.append("		</td>\n");

			outbuffer.append("		<td align = \"center\" bgcolor = \"#dfe1ee\" >\n");
			outbuffer.append("		<font color=\"#006699\" face=\"Arial\"><b>&nbsp;&nbsp;Comment&nbsp;&nbsp;</b></font>\n");
			outbuffer.append("		</td>\n");
				
			outbuffer.append("		</tr>\n");

			// numberMatches() is checked on each pass; with zero matches the body never runs and
			// only the headers, spacer and Cancel rows are produced. Every getStringValue call
			// takes row i, so all cells in one table row come from the same record.
			for(int i=0; i<list.numberMatches(); i++)
				{
					outbuffer.append("	<tr >\n");
							
					outbuffer.append("	<td align = \"center\" >\n");
					// The Edit link posts back with jlinkevent=ListDA and this record's
					// ecpeople.person_key, so the handler for that event receives the chosen
					// administrator's key.
					outbuffer.append("	<a href=\".expresscard.pa.card?jlinkevent=ListDA&ecpeople.person_key="+list.getStringValue(i, "ecpeople.person_key")+"\"><img src=\"images/update.gif\" width=\"20\" height=\"15\" border=\"0\" alt=\"Edit this Department Administrator\"></a>\n");
					outbuffer.append("	</td>\n");
					
					outbuffer.append("	<td >&nbsp;&nbsp;"+list.getStringValue(i, "da_status")+"&nbsp;&nbsp;\n");
					outbuffer.append("	</td>\n");								

					// The administrator's salutory name is shown as a mailto link built from the
					// record's email address field.
					outbuffer.append("	<td >&nbsp;&nbsp;<a href=\"mailto:"+list.getStringValue(i, "ecpeople.email_address")+"\">"+list.getStringValue(i, "ecpeople.name_salutory")+"</a>&nbsp;&nbsp;\n");
					outbuffer.append("	</td>\n");								
					
					outbuffer.append("	 <td >&nbsp;&nbsp;"+list.getStringValue(i, "ecpeople.organization_name")+"&nbsp;&nbsp;\n");
					outbuffer.append("	 </td>\n");								

					outbuffer.append("	<td >&nbsp;&nbsp;"+list.getStringValue(i, "ecpeople.phone_number")+"&nbsp;&nbsp;\n");
					outbuffer.append("	</td>\n");

					outbuffer.append("	<td >&nbsp;&nbsp;"+list.getStringValue(i, "ecpeople.mail_drop")+"&nbsp;&nbsp;\n");
					outbuffer.append("	</td>\n");						

					// The Comment column is filled from notes_dtl.text.
					outbuffer.append("	<td >&nbsp;&nbsp;"+list.getStringValue(i, "notes_dtl.text")+"&nbsp;&nbsp;\n");
					outbuffer.append("	</td>\n");						
							
							
					
					outbuffer.append("	</tr>\n");										
				}
				
				outbuffer.append("		<tr >\n");
				outbuffer.append("		<td colspan=\"5\">\n");
				outbuffer.append("		&nbsp;\n");
				outbuffer.append("		</td>\n");
				outbuffer.append("		</tr>\n");

			outbuffer.append("		<tr >\n");
			outbuffer.append("		<td colspan=\"5\" align = \"center\" bgcolor = \"#ffeecc\" >\n");
			// The Cancel button calls setEvent('CancelPersonSearch'), the script function written
			// out by EventHandler, so that component's script has to be on the same page.
			outbuffer.append("		<input type=\"submit\" value=\"Cancel\"  onClick=\"return setEvent('CancelPersonSearch')\">\n");
			outbuffer.append("		</td>\n");
			outbuffer.append("		</tr>\n");							


			outbuffer.append("		<tr >\n");
			outbuffer.append("		<td colspan=\"5\">\n");
			outbuffer.append("		&nbsp;\n");
			outbuffer.append("		</td>\n");
			outbuffer.append("		</tr>\n");
			outbuffer.append("		</table>\n");


		return outbuffer.toString();
		}
		catch(Exception e)
		{
		// The exception text is appended to the partial markup, the stack trace is printed and the
		// error is recorded through JLinkAudit under this component's name; the method then
		// returns the combined string below instead of throwing.
		outbuffer.append("AliasListing EXCEPTION:"+e.toString());
		e.printStackTrace();
		JLinkAudit.audit("jlink.DeptAdministratorListing",e);	
		}
		return outbuffer.toString();
	}
}
