/*
 * Renders one of several named components, chosen by comparing the test parameter against value1,
 * value2 and so on.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlinkservices.ui.JLinkUIFactory;

public class CompositeConditional extends JLinkContentAdaptor {
	@Override
	public String getHtml()
	{
		try {
			
			String test      = getParameter("test");
			
			if (test == null) return 
				"CompositeConditional Error: 'test' Property must be defined";
									
			String composite = getParameter("default");
													
			// The scan stops at the first missing value<i>, so with value1 and value3 set but
			// value2 absent, value3 is never checked. With test "b", value1 "a" and value2 "b",
			// composite2 is rendered.
			int i = 1;
			
			// pick the composite whose value<i> matches the test, otherwise the default
			while (true) {
			
				String value = getParameter("value" + i);
				
				if (value == null) break;
				
				if (test.equals(value)) {
					composite = getParameter("composite" + i);
					break;
				}
				
				i++;
			}
			
			// A null here means default was not set, or the matching composite<i> is missing; in
			// both cases a line break is returned instead of a component.
			if (composite != null) {
				JLinkContent content = 
					JLinkUIFactory.create(composite,getProperties());
				return content.getHtml();
			}
			else return "<br />";
			
		} catch (Exception e) {
			// Failures are returned as page text rather than thrown.
			return "ERROR getHtml() " + e;
		}
	}
}
