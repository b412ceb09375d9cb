/*
 * Writes the client-side event script and a hidden jlinkevent field for the form named by
 * "formname". A button calls setEvent, which stores the event name in that hidden field and then
 * calls doSubmit. doSubmit evaluates a validation function named after the lower-cased event plus
 * "_function(form)". Event names passed through setParameter("event", ...) are gathered into a
 * '~'-separated string that limits which events get that call. Two page-level flags let an
 * Enter-key handler fire an event once and skip the button click that follows.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class EventHandler extends JLinkContentAdaptor
{
	/**
	 * Stays null until the first "event" parameter arrives; while it is null the script validates
	 * every event.
	 */
	private String events = null;

	public String getHtml() throws Exception
	{
		try
		{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<script language=\"JavaScript\">\n");
		buffer.append("//////////////////////////////////////////////////////\n");
		buffer.append("//////////////////////////////////////////////////////\n");
		buffer.append("var eventListener = true; // reset listeners\n");
		buffer.append("var validationListener = true;\n");

		//
		// doSubmit() is called directly from setEvent(e)
		// doSubmit calls a function specific to the "event name" with the name format of '[eventname]_function(form)'
		// all event functions must exist in the form, or a javascript error is thrown
		//
		buffer.append("function doSubmit(form)\n");
				buffer.append("{");
				buffer.append("// eventListener = true; // reset listeners\n");
				buffer.append("// validationListener = true;\n");
				buffer.append("var event = form.jlinkevent.value;\n");	
				buffer.append("// alert('doSubmit '+event);\n");
				
				// The collected names are written into the script as a string literal. Example:
				// with "~save~delete" and event "delete", indexOf returns 6, so
				// delete_function(form) is evaluated; an event not found skips validation and
				// doSubmit returns true. The match is case-sensitive even though the function name
				// is lower-cased.
				if(this.events!=null)
					buffer.append("var events='"+this.events+"';\n");
				else
					buffer.append("var events=null;\n");
					
				buffer.append("if(events==null || events.indexOf(event)>0)\n");	
				buffer.append("{\n");
				// For example, event "Save" evaluates save_function(form), and that function's
				// return value becomes the submit result.
				buffer.append("var func = event.toLowerCase();\n");	
				buffer.append("func+=\"_function(form)\";\n");
				buffer.append("return eval(func);\n");	
				buffer.append("}\n");
				buffer.append("return true;\n");	
				buffer.append("}\n");

				//
				// on the enter key, fires the given event and turns off the listeners
				// so the following button event is skipped
				//
				buffer.append("function setKeyPressEvent(event)\n");
				buffer.append("{\n");
				// Any key other than Enter returns without firing; when window.event is absent the
				// check is skipped and the event fires.
				buffer.append("if(window.event && window.event.keyCode!=13) // listen for enter key\n");
				buffer.append("{ return; }\n");
				buffer.append("// alert(event);\n");
				buffer.append("var response = true;\n");
				buffer.append("response = setEvent(event);\n");
				// Clearing both flags after a successful Enter makes the next setEvent call leave
				// the hidden field alone and skip validation; that call then resets both flags to
				// true.
				buffer.append("if(response)\n");
				buffer.append("{\n");
				buffer.append("validationListener = false; // turn off validation listener\n");
				buffer.append("eventListener = false; // turn off button event listener\n");
				buffer.append("}\n");
				buffer.append("return response;\n");
				buffer.append("}\n");
		
		buffer.append("// set jlink event ...\n");
		buffer.append("function setEvent(event)\n");
		buffer.append("{\n");
		buffer.append("var response = true;\n");
		buffer.append("// alert(\"event listeners \"+eventListener+\" \"+validationListener+\" \"+event);\n");
		buffer.append("if(eventListener)\n");
		// The form is addressed as document.<formname>, so "formname" must match the name of the
		// form that holds the hidden field emitted below.
		buffer.append("{ document."+getParameter("formname")+".jlinkevent.value=event; }\n");

		buffer.append("if(validationListener)\n");
		buffer.append("{ response = doSubmit(document."+getParameter("formname")+"); }\n");
		buffer.append("eventListener = true; // reset listeners\n");
		buffer.append("validationListener = true; // reset listeners\n");
		buffer.append("return response;\n");
		buffer.append("}\n");
		buffer.append("//////////////////////////////////////////////////////\n");
		buffer.append("//////////////////////////////////////////////////////\n");
		buffer.append("</script>\n");

		// doSubmit reads this field and setEvent writes it, so it has to sit inside the form named
		// by "formname".
		buffer.append("<input type=\"hidden\" name=\"jlinkevent\">\n");	

		return buffer.toString();
		}
		catch(Exception e)
		{ throw new Exception("ERROR "+toString()+", getHtml(): "+e.toString()); }
	}
	
	/**
	 * Each "event" value is appended instead of replacing the last one, so save then delete gives
	 * "~save~delete". Every parameter, events included, is still passed on to the superclass.
	 */
	public void setParameter(String name, String value)
	{
		if(name!=null && name.equals("event"))
		{
			// collect the event names, separated by '~'
			if(this.events==null)
				this.events = "";
			this.events += "~"+value;
		}
		super.setParameter(name, value);
	}
}
