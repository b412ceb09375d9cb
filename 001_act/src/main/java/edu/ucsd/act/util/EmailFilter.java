package edu.ucsd.act.util;

import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The outgoing-mail filter of the current application context, read by load() from
 * &lt;context&gt;/WEB-INF/xml/emailfilter.xml:
 * <pre>
 * &lt;EmailFilter&gt;
 *   &lt;Receiver&gt;test-inbox@mail.example&lt;/Receiver&gt;   (messages go to these receivers instead)
 *   &lt;From&gt;noreply@mail.example&lt;/From&gt;               (the sender of every message)
 * &lt;/EmailFilter&gt;
 * </pre>
 * Without the file (or without Receiver entries) the receivers stay as given.
 */
public class EmailFilter {

	public static final String FILTER_FILE = "emailfilter.xml";

	private List receivers = new ArrayList();
	private List fromList = new ArrayList();

	public void load() throws Exception {
		File file = new File(JLinkJndi.getContextPath("xml") + FILTER_FILE);
		// Without the file both lists stay empty and getReceiverList passes its argument through.
		if (!file.exists())
			return;
		XMLTagParser xml = new XMLTagParser(XMLTagParser.getSourceFileString(file.getPath()));
		while (xml.hasMoreTags()) {
			xml.getNextTag();
			// Other tags are skipped and contents are trimmed; calling load twice appends every
			// entry again.
			if (xml.isTagType("Receiver"))
				receivers.add(xml.getTagContent().trim());
			else if (xml.isTagType("From"))
				fromList.add(xml.getTagContent().trim());
		}
	}

	public String[] getReceiverList(String[] receiverList) {
		// A null list gives an empty array, never null; otherwise the caller's own array comes
		// back.
		if (receivers.isEmpty())
			return receiverList == null ? new String[0] : receiverList;
		// Any configured receiver replaces the whole given list.
		return (String[]) receivers.toArray(new String[receivers.size()]);
	}

	public List getFromList() {
		// The live list is returned, so caller changes show here.
		return fromList;
	}
}
