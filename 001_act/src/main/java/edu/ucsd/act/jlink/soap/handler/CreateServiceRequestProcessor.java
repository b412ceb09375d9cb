/*
 * Builds a business object from a service definition, loads settings and criteria into it from the
 * request, and then streams its results back inside a SOAP envelope. handleRequest scans the
 * top-level tags. A jbo:ServiceDefinition tag creates the object through BusinessObjectFactory and
 * stores it in gbo. The first jbo:BusinessObject tag hands its content to loadBusinessObject,
 * which applies each nested tag to that object and uses getValues to gather value lists.
 * handleResponse reads gbo, loadedBO and start_ts, so it must run after handleRequest has set
 * them.
 */
package edu.ucsd.act.jlink.soap.handler;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.business.BusinessObjectValue;
import edu.ucsd.act.business.function.BusinessObjectValueCompoundStatement;
import edu.ucsd.act.business.function.BusinessObjectValueFunction;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.soap.JLinkSOAPServer;
import edu.ucsd.act.jlink.soap.SOAPRequestHandler;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateServiceRequestProcessor implements SOAPRequestHandler {

	/**
	 * Static switch read by logAccess; when it is false, no access audit lines are written.
	 */
	private static boolean LOG_ACCESS = true;

	/**
	 * Writes to the jlink.access audit channel with a fixed prefix, and only when LOG_ACCESS is
	 * true.
	 */
	private void logAccess(String pMessage) {
		if (LOG_ACCESS) {
			JLinkAudit.audit("jlink.access", new StringBuilder("CreateServiceRP : ").append(pMessage)
					.toString());
		}
	} // END private void logAccess( String pMessage )

	/**
	 * Stamped at the start of handleRequest; handleResponse subtracts it to report the total time
	 * since the request began.
	 */
	long start_ts = 0;
	/**
	 * Name attribute of the jbo:BusinessObject tag, used only in the log lines.
	 */
	String loadedBO = null;
	/**
	 * Object created from the service definition; it stays null until a jbo:ServiceDefinition tag
	 * is read, so that tag must come before the jbo:BusinessObject tag it is loaded from.
	 */
	private BusinessObject gbo = null;

	HashMap sessionInfo = null;

	public void setSessionInfo(HashMap sessionInfo) {
		this.sessionInfo = sessionInfo;
	}

	/**
	 * Audits only when the server debug flag is on, prefixing each line with this instance's hash
	 * code so lines from different handler instances can be told apart.
	 */
	private void debugout(String message) {
		if (JLinkSOAPServer.isDebug()) {
			JLinkAudit.audit("jlink.CreateServiceRequestProcessor", hashCode() + " " + message);
		}
	}

	/**
	 * Takes the calling message on the xml and constructs the table definition and appends the
	 * calling criteria.
	 *
	 * @param xml
	 *            XMLTagParser including the BusinessObject XML Message
	 */
	public void handleRequest(XMLTagParser xml) throws NullPointerException, Exception {
		// Stamped before any parsing so the logged lapse covers both service creation and loading.
		start_ts = System.currentTimeMillis();
		// A value of -1 marks a phase that never ran and is logged as -1.
		long createTime = -1;
		long setTime = -1;

		try {

			while (xml.hasMoreTags()) {
				String tag = xml.getNextTag();
				// Closing tags carry nothing to act on.
				if (xml.isClosedTag()) { // Close tag, continue
					continue;
				}

				String tagType = xml.getTagType();

				if (tagType.equals("jbo:ServiceDefinition")) {
					createTime = System.currentTimeMillis();
					// The definition content is built against the schema the server holds.
					gbo = BusinessObjectFactory.createService(xml.getTagContent(true), JLinkSOAPServer
							.getSchema());
					createTime = System.currentTimeMillis() - createTime;
				} else if (tagType.equals("jbo:BusinessObject")) {

					loadedBO = xml.getTagAttribute(tag, "name");
					setTime = System.currentTimeMillis();
					loadBusinessObject(xml.getTagContent(), gbo);
					setTime = System.currentTimeMillis() - setTime;

					// Heap in use is total minus free memory, shown through formatBytes; for
					// example, 5,000,000 bytes prints as 4 MB.
					String activeMem = formatBytes(Runtime.getRuntime().totalMemory()
							- Runtime.getRuntime().freeMemory());
					long lapseTime = System.currentTimeMillis() - start_ts;

					// Log layout: object name, a tab, total ms, then (create ms, set ms), a tab,
					// and heap in use.
					logAccess(new StringBuilder("handleRequest          : ").append(loadedBO).append("\t").append(
							lapseTime).append("(").append(createTime).append(",").append(setTime).append(")")
							.append("\t").append(activeMem).toString());

					// Stops at the first jbo:BusinessObject tag, so no later top-level tags are
					// read.
					return;
				}

			} // End While Loop

		}
		catch (Exception e) {
			// Audits the failure, then rethrows the same exception so the caller still receives
			// it.
			JLinkAudit.audit("jlink.CreateServiceRequestProcessor", e);
			throw e;
		}

	} // End of method handleRequest

	/**
	 * Writes the results to the SOAP out stream. Basically just does the SOAP wrappered
	 * ResultX.writeXML() in sequence.
	 */
	public void handleResponse(Writer out) throws NullPointerException, IOException, Exception {

		// Separate timer that measures only the response phase.
		long res_start_ts = System.currentTimeMillis();

		String sessionid = "0001111aaaa";
		String requestid = "123456";
		String clientid = "iDocs";
		// Header block built from the three ids above plus a fixed priority and expiry.
		String security = new StringBuilder("<js:sessionid>").append(sessionid).append("</js:sessionid>\n").append(
				"<js:requestid>").append(requestid).append("</js:requestid>\n").append("<js:clientid>").append(
				clientid).append("</js:clientid>\n").append("<js:priority>1</js:priority>\n").append(
				"<js:expires>2001-06-22T14:00:00-05:00</js:expires>\n").toString();

		String digest = "000";

		// Opens the envelope, header, body and the BusinessObject/getXmlResponse wrapper, which
		// the closing write below must mirror.
		out.write(new StringBuilder(
				"<?xml version=\"1.0\" ?>\n<env:Envelope xmlns:env=\"http://www.w3.org/2002/06/soap-envelope\">\n<env:Header>\n<js:security xmlns:js='")
				.append("http://act.ucsd.edu/jlink/businessobject/").append(
						"' env:mustUnderstand='true'>\n").append(security).append("</js:security>\n").append(
						"<js:digest>").append(digest).append("</js:digest>\n").append("</env:Header>\n").append(
						"<env:Body>\n").append("<jbo:BusinessObject name=\"Generic\" xmlns:jbo=\"").append(
						"http://act.ucsd.edu/jlink/businessobject/").append("/\">\n").append("<jbo:getXmlResponse>\n")
				.toString());

		// The object writes its own results inside the wrapper under the name
		// BusinessObjectResults.
		gbo.writeXML("BusinessObjectResults", out);

		// Closes the elements in the reverse order of their opening.
		out.write(
				"</jbo:getXmlResponse>\n</jbo:BusinessObject>\n</env:Body>\n</env:Envelope>\n");

		String activeMem = formatBytes(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
		long resLapseTime = System.currentTimeMillis() - res_start_ts;
		long lapseTime = System.currentTimeMillis() - start_ts;

		// Logs the response time with the total time since handleRequest in parentheses, then the
		// object's last database execution time and heap in use.
		logAccess(new StringBuilder("handleRequest&Response : ").append(loadedBO).append("\t").append(
				resLapseTime).append("(").append(lapseTime).append(")").append("\t").append(
				gbo.getLastDbExecutionTime()).append("\t").append(activeMem).toString());

	} // End of method handleResponse

	/**
	 * Applies each tag of the BusinessObject content to dbo in document order. Multi-value
	 * setValue and setCriteria tags read an attribute's trimmed flag at the moment they run, so a
	 * setTrimmed tag must come before them to be seen.
	 */
	private void loadBusinessObject(String xml, BusinessObject dbo) throws BusinessObjectException,
			Exception {

		debugout("USING CreateServiceRequestProcessor");

		// A fresh parser over the inner content leaves the outer parser's position untouched.
		edu.ucsd.act.jlink.util.XMLTagParser xmlx = new edu.ucsd.act.jlink.util.XMLTagParser(xml);

		while (xmlx.hasMoreTags()) {
			String tag = xmlx.getNextTag();
			if (xmlx.isClosedTag()) { // Close tag, continue
				continue;
			}

			String tagType = xmlx.getTagType();

			// Only the exact string true masks; any other value, or a missing attribute, unmasks,
			// because "true".equals(null) is false.
			if (tagType.equals("jbo:setMasked")) {
				String attribute = xmlx.getTagAttribute(tag, "attribute");
				String isMasked = xmlx.getTagAttribute(tag, "isMasked");
				debugout(new StringBuilder("ISMASKED: ").append(attribute).append(" = ").append(isMasked)
						.append(" = ").append("true".equals(isMasked)).toString());

				((BusinessObjectValue) dbo.getValue(attribute)).setMasked("true".equals(isMasked));

			} else if (tagType.equals("jbo:setTrimmed")) {
				// Same rule as masking: only the exact string true turns trimming on.
				String attribute = xmlx.getTagAttribute(tag, "attribute");
				String isTrimmed = xmlx.getTagAttribute(tag, "isTrimmed");
				debugout(new StringBuilder("ISTRIMMED: ").append(attribute).append(" = ").append(isTrimmed)
						.append(" = ").append("true".equals(isTrimmed)).toString());

				((BusinessObjectValue) dbo.getValue(attribute)).setTrimmed("true".equals(isTrimmed));

			} else if (tagType.equals("jbo:setValue")) {

				String attribute = xmlx.getTagAttribute(tag, "attribute");

				String value = xmlx.getTagAttribute(tag, "value");
				String key = xmlx.getTagAttribute(tag, "key");
				String multiple = xmlx.getTagAttribute(tag, "multiple");
				String function = xmlx.getTagAttribute(tag, "function");

				// Only the exact string true marks the attribute as a key; any other value clears
				// the key flag.
				if (key.equals("true")) {
					debugout(new StringBuilder("db2t.setKey( \"").append(attribute).append("\", true );")
							.toString());
					dbo.setKey(attribute, true);
				} else {
					debugout(new StringBuilder("db2t.setKey( \"").append(attribute).append("\", false );")
							.toString());
					dbo.setKey(attribute, false);
				}

				// A function attribute names a class to instantiate by reflection in place of
				// storing the plain value.
				if (function != null) {

					String sIsSelectChange = xmlx.getTagAttribute(tag, "isSelectChange");
					String sIsWhereChanged = xmlx.getTagAttribute(tag, "isWhereChanged");

					// Boolean.valueOf is true only for "true" in any letter case, so a missing
					// attribute yields false.
					Boolean isSelectChange = Boolean.valueOf(sIsSelectChange);
					Boolean isWhereChanged = Boolean.valueOf(sIsWhereChanged);

					// Loaded without initialisation, so no static code in the named class runs
					// before the type checks below.
					Class functionClass = Class.forName(function, false, CreateServiceRequestProcessor.class
							.getClassLoader());
					// The class must implement both the function type and the value type, because
					// the new instance is cast to each.
					if (!BusinessObjectValueFunction.class.isAssignableFrom(functionClass)
							|| !BusinessObjectValue.class.isAssignableFrom(functionClass)) {
						throw new BusinessObjectException(new StringBuilder("Invalid function class: ").append(
								function).toString());
					}
					// Requires a public constructor taking (String, Boolean, Boolean); the value
					// attribute is passed as the String.
					Constructor constructor = functionClass.getConstructor(new Class[] { String.class,
							Boolean.class, Boolean.class });
					BusinessObjectValueFunction bovf = (BusinessObjectValueFunction) constructor
							.newInstance(new Object[] { value, isSelectChange, isWhereChanged });
					dbo.setValue(attribute, (BusinessObjectValue) bovf);
					debugout(new StringBuilder("Setting Function Value: ").append(attribute).append(bovf)
							.toString());
				} else {

					// With multiple=true the values come from the child value tags instead of the
					// value attribute.
					if (multiple != null && multiple.equals("true")) {
						boolean isTrimmed = ((BusinessObjectValue) dbo.getValue(attribute)).getTrimmed();
						String[] aValues = getValues(xmlx.getTagContent(true), isTrimmed);
						if (aValues != null) {
							dbo.setValue(attribute, aValues);
						}
					} else {
						dbo.setValue(attribute, value);
					}
				}

			} else if (tagType.equals("jbo:compoundStatement")) {
				// Collects nested parenthesis and setCriteria tags into one compound statement, in
				// document order, then installs it on dbo as a single criterion.
				BusinessObjectValueCompoundStatement compoundStatement = new BusinessObjectValueCompoundStatement();
				debugout("CREATING compoundStatement");
				String compoundStatementXML = xmlx.getTagContent(true);
				XMLTagParser compoundStatementXMLTagParser = new XMLTagParser(compoundStatementXML);
				while (compoundStatementXMLTagParser.hasMoreTags()) {
					String csTag = compoundStatementXMLTagParser.getNextTag();
					if (compoundStatementXMLTagParser.isClosedTag()) { // Close tag, continue
						continue;
					}

					String compoundStatmentTagType = compoundStatementXMLTagParser.getTagType();

					if (compoundStatmentTagType.equals("jbo:parenthesis")) {
						// ( or )
						String parenthesisType = compoundStatementXMLTagParser
								.getTagAttribute(csTag, "type");
						// A parenthesis type other than open or close is ignored.
						if ("open".equals(parenthesisType)) {
							debugout("setCriteriaOpenParenthesis");
							compoundStatement.setCriteriaOpenParenthesis();
						} else if ("close".equals(parenthesisType)) {
							debugout("setCriteriaCloseParenthesis");
							compoundStatement.setCriteriaCloseParenthesis();
						}

					} else if (compoundStatmentTagType.equals("jbo:setCriteria")) {

						// Both orbool and operator must parse as ints; otherwise
						// NumberFormatException leaves this method.
						int or_bool = Integer.parseInt(compoundStatementXMLTagParser.getTagAttribute(csTag,
								"orbool"));
						int operator = Integer.parseInt(compoundStatementXMLTagParser.getTagAttribute(csTag,
								"operator"));
						String attribute = compoundStatementXMLTagParser.getTagAttribute(csTag, "lhsattribute");
						// The cast result of dbo.getValue supplies the trimmed flag, so the
						// attribute must already exist on dbo.
						boolean isTrimmed = ((BusinessObjectValue) dbo.getValue(attribute)).getTrimmed();
						String[] vals = getValues(compoundStatementXMLTagParser.getTagContent(true), isTrimmed);

						// operators 101, 102 and 17 take the whole list of values
						if (operator == 101 || operator == 102
								|| operator == 17) {
							debugout(new StringBuilder("setCriteria(").append(or_bool).append(" ").append(
									attribute).append(", ").append(operator).append(", ").append(vals).append(")")
									.toString());
							compoundStatement.setCriteria(or_bool, attribute, operator, vals);
						} else {
							debugout(new StringBuilder("setCriteria(").append(or_bool).append(", ").append(
									attribute).append(", ").append(operator).append(", ").append(vals[0]).append(
									")").toString());
							// Other operators use only the first value; an empty value list makes
							// vals[0] throw ArrayIndexOutOfBoundsException.
							compoundStatement.setCriteria(or_bool, attribute, operator, vals[0]);
						}
					}
				}

				dbo.setCriteria(compoundStatement);

			} else if (tagType.equals("jbo:setCriteria")) {

				// Same parsing as the compound form, but the criterion is applied to dbo directly.
				int or_bool = Integer.parseInt(xmlx.getTagAttribute(tag, "orbool"));
				int operator = Integer.parseInt(xmlx.getTagAttribute(tag, "operator"));
				String attribute = xmlx.getTagAttribute(tag, "lhsattribute");
				boolean isTrimmed = ((BusinessObjectValue) dbo.getValue(attribute)).getTrimmed();
				String[] vals = getValues(xmlx.getTagContent(true), isTrimmed);

				// operators 101, 102 and 17 take the whole list of values
				if (operator == 101 || operator == 102
						|| operator == 17) {
					dbo.setCriteria(attribute, operator, vals);
				} else {
					dbo.setCriteria(or_bool, attribute, operator, vals[0]);
				}

			} else if (tagType.equals("jbo:setOrderBy")) {
				debugout(new StringBuilder("setOrderBy :").append(tag).toString());
				boolean dec = false;
				boolean orderby = false;
				// Only the first character is checked, so any value starting with t, such as t or
				// true, counts as true; an empty attribute makes charAt(0) throw.
				char orderbyChar = xmlx.getTagAttribute(tag, "orderby").charAt(0);
				char decendingChar = xmlx.getTagAttribute(tag, "decending").charAt(0);

				if (orderbyChar == 't') {
					orderby = true;
				}
				if (decendingChar == 't') {
					dec = true;
				}
				dbo.setOrderBy(xmlx.getTagAttribute(tag, "property"), orderby, dec);

			} else if (tagType.equals("jbo:setDistinct")) {

				boolean arg = false;
				// Same first-character rule as setOrderBy.
				char argChar = xmlx.getTagAttribute(tag, "arg").charAt(0);

				if (argChar == 't') {
					arg = true;
				}
				dbo.setDistinct(arg);

			} else if (tagType.equals("jbo:setMaxRows")) {
				// A non-numeric arg is rethrown as a BusinessObjectException that carries the
				// offending text.
				try {
					dbo.setMaxRows(Integer.parseInt(xmlx.getTagAttribute(tag, "arg")));
				} catch (NumberFormatException e1) {
					throw new BusinessObjectException(new StringBuilder(
							"Cannot set max rows. Value not an Integer: ").append(
							xmlx.getTagAttribute(tag, "arg")).toString());
				}
			}

		} // end while more tags

	} // END private void loadBusinessObject( String xml )

	/**
	 * Gathers the content of every value tag in order into an array; content with no value tags
	 * yields an empty array rather than null.
	 */
	private String[] getValues(String xml, boolean pIsTrimmed) throws Exception {
		java.util.List list = new java.util.ArrayList();

		edu.ucsd.act.jlink.util.XMLTagParser xmlx = new edu.ucsd.act.jlink.util.XMLTagParser(xml);
		while (xmlx.hasMoreTags()) {
			xmlx.getNextTag();
			if (xmlx.isTagType("value")) {
				// Trimming is switched off only while the content is read, so whitespace around a
				// value is kept, and then switched back on.
				xmlx.setTrimmed(false);
				list.add(xmlx.getTagContent());
				xmlx.setTrimmed(true);
			}
		}

		String[] strArray = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			strArray[i] = (String) list.get(i);
		}

		return strArray;

	} // END private String[] getValues( String xml )

	/**
	 * Picks the largest unit that does not exceed num and divides by it; for example, 1536 gives 1
	 * KB and 1023 gives 1023 bytes.
	 */
	private static String formatBytes(long num) {
		long result = 0;
		long bytes = 1;
		long kb = 1024;
		long mb = 1048576;
		long gb = 1073741824;

		long d = 1;
		String unit = "bytes";

		if (num < kb) {
			unit = "bytes";
			d = bytes;
		} else if (num < mb) {
			unit = "KB";
			d = kb;
		} else if (num < gb) {
			unit = "MB";
			d = mb;
		} else {
			unit = "GB";
			d = gb;
		}

		// Integer division drops the remainder, so 2047 bytes reports as 1 KB.
		result = num / d;
		return new StringBuilder(String.valueOf(result)).append(" ").append(unit).toString();

	} // END private static String formatBytes() {

}
