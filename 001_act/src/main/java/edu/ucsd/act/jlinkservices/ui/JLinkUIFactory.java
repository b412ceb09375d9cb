/*
 * Renders HTML from XML UI descriptions, writing it to a PrintWriter. A display call resolves a
 * dotted name to an .xml file and scans its UILayout and UIComponent tags. Each UIComponent is
 * turned into HTML by getUIComponent, which loads a JLinkContent class and feeds it Property
 * values, partly looked up through the JLinkUIManager. The component HTML is stored by name, and
 * the chosen layout method then places it into table rows, cells or decorator slots. The create
 * methods build JLinkContent objects directly from property tables or business objects.
 */
package edu.ucsd.act.jlinkservices.ui;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.OrderedHashtable;
import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.JLinkClassLoader;
import edu.ucsd.act.jlink.JLinkClassLoaderManager;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.JLinkUIManager;
import edu.ucsd.act.jlink.uibuilder.UIShapes2UIXML;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public class JLinkUIFactory {
	/**
	 * Separator used to turn dotted document names into file paths, for example "/" on Unix.
	 */
	private static String FS = System.getProperty("file.separator");

	/**
	 * Returns the same fixed text for every name; the constructor is private, so all other
	 * behaviour is reached through static methods.
	 */
	public String getProperty(String name) {
		return "PROPERTY_RETURNED_FROM...";
	}

	private JLinkUIFactory() {
	}

	/**
	 * The context argument is ignored; every create overload taking it delegates to the
	 * context-free version.
	 */
	public static JLinkContent create(String context, String xmlfile) {
		return create(xmlfile);
	}

	// Add a Hashtable to load name/values
	public static JLinkContent create(String context, String xmlfile,
			Hashtable properties) {
		return create(xmlfile, properties);
	}

	public static JLinkContent create(String context, String xmlfile,
			BusinessObject dbo) {
		return create(xmlfile, dbo);
	}

	/**
	 * Replaces every dot with the first separator character, so "forms.login" becomes
	 * "forms/login" on Unix; callers append ".xml" afterwards.
	 */
	private static String convertXmlFile(String xmlfile) {
		return xmlfile.replace('.', FS.charAt(0));
	}

	public static JLinkContent create(String xmlfile, Hashtable properties) {
		return new JLinkContentGeneric(xmlfile, properties);
	}

	/**
	 * Copies each property of the business object as its string value into an OrderedHashtable; a
	 * null string value makes Hashtable.put throw NullPointerException.
	 */
	public static Hashtable createHash(BusinessObject dbo) {
		Hashtable propx = new OrderedHashtable();
		String key;
		for (Enumeration prop = dbo.getProperties().keys(); prop
				.hasMoreElements();) {
			key = prop.nextElement().toString();
			propx.put(key, dbo.getStringValue(key));
		}
		return propx;
	}

	/**
	 * Copies every entry of in into out, overwriting values for keys already present; keys must be
	 * Strings or the cast throws ClassCastException.
	 */
	public static void catHash(Hashtable out, Hashtable in) {
		Enumeration en;
		String key;
		for (en = in.keys(); en.hasMoreElements();) {
			key = (String) en.nextElement();
			out.put(key, in.get(key));
		}
	}

	public static void catHash(Hashtable out, BusinessObject in) {
		catHash(out, in.getProperties());
	}

	/**
	 * Builds the same name-to-string table as createHash, but in a plain Hashtable, and hands it
	 * to a new JLinkContentGeneric.
	 */
	public static JLinkContent create(String xmlfile, BusinessObject dbo) {
		Hashtable propx = new Hashtable();
		String key;
		for (Enumeration prop = dbo.getProperties().keys(); prop
				.hasMoreElements();) {
			key = prop.nextElement().toString();
			propx.put(key, dbo.getStringValue(key));
		}
		return new JLinkContentGeneric(xmlfile, propx);
	}

	public static JLinkContent create(String xmlfile) {
		return new JLinkContentGeneric(xmlfile);
	}

	/**
	 * Writes nothing for any input.
	 */
	public static void display(PrintWriter out, String xmlfile) {
	}

	/**
	 * Renders a document from the decorators directory rather than the context xml directory,
	 * always with the default table layout.
	 */
	public static void display(PrintWriter out, String xmlfile,
			JLinkUIManager manager, boolean decorator) throws Exception {

		String layoutxml = null;
		// A system property overrides the decorator directory; otherwise it sits under the JNDI
		// root, so root "/srv" and name "app.header" give
		// "/srv/jlinkservices/decorators/app/header.xml".
		String decorators_loc = System.getProperty("jlinkservices-decorators-loc");
		String decorators_path;
		if (decorators_loc != null) {
			decorators_path = decorators_loc + FS;
		} else {
			decorators_path = JLinkJndi.getRootPath() + FS + "jlinkservices" + FS + "decorators" + FS;
		}

		String decoratorxml = decorators_path + JLinkUIFactory.convertXmlFile(xmlfile) + ".xml"; 
		
		Hashtable components = new Hashtable();

		XMLTagParser xml = new XMLTagParser(XMLTagParser
				.getSourceFileString(decoratorxml));

		// The file is scanned in one pass: the last UILayout seen supplies the layout XML, and
		// each UIComponent is rendered immediately into the components table.
		while (xml.hasMoreTags()) {
			String tag = xml.getNextTag();
			if (xml.isTagType("UILayout")) {
				// Prefixing "" turns a missing attribute into the text "null", so the comparison
				// is false instead of throwing.
				if (("" + xml.getTagAttribute(tag, "type")).equals(
						"decorator"))
					decorator = true;
				layoutxml = xml.getTagContent();
			}

			if (xml.isTagType("UIComponent")) {
				// Hashtable rejects null keys and values, so a UIComponent without a name
				// attribute, or one whose content yields no HTML, makes this put throw.
				components.put(xml.getTagAttribute(tag, "name"),
						getUIComponent(xml.getTagContent(), manager));
			}
		}

		addToLayout(out, components, layoutxml);
	}

	/**
	 * Converts a UIShapes description to UI XML, saves it as ui-sample.xml in the context xml
	 * directory and renders it by that name; the file name is fixed, so each call replaces the
	 * previous file.
	 */
	public static void display(PrintWriter out, UIShapes2UIXML xml,
			JLinkUIManager manager) throws Exception {
		GenericFileIO.outputToFile(xml.convert(), JLinkJndi.getContextPath("xml")
				+ "ui-sample.xml");
		display(out, "ui-sample", manager);
	}

	/**
	 * Main entry point: reads the named document from the context xml directory and picks a layout
	 * renderer from the UILayout type attribute.
	 */
	public static void display(PrintWriter out, String xmlfile,
			JLinkUIManager manager) throws Exception {
		boolean rowLayout = false;
		boolean decorator = false;
		boolean component = false;
		String layoutxml = null;
		Hashtable components = new Hashtable();

		XMLTagParser xml = new XMLTagParser(XMLTagParser
				.getSourceFileString(JLinkJndi.getContextPath("xml")
						+ JLinkUIFactory.convertXmlFile(xmlfile) + ".xml"));

		while (xml.hasMoreTags()) {
			String tag = xml.getNextTag();
			if (xml.isTagType("UILayout")) {
				if (("" + xml.getTagAttribute(tag, "type")).equals(
						"decorator"))
					decorator = true;
				if (("" + xml.getTagAttribute(tag, "type")).equals(
						"component"))
					component = true;
				if (("" + xml.getTagAttribute(tag, "type")).equals("row"))
					rowLayout = true;
				// The layout type flags accumulate over all UILayout tags, but only the content of
				// the last one is kept.
				layoutxml = xml.getTagContent();
			}

			if (xml.isTagType("UIComponent")) {
				components.put(xml.getTagAttribute(tag, "name"),
						getUIComponent(xml.getTagContent(), manager));
			}
		}

		// Checked in order decorator, row, component, so with flags for both decorator and row the
		// decorator layout wins; with no recognised type the table layout is used.
		if (decorator) {
			addToDecoratorLayout(out, components, layoutxml);
		} else if (rowLayout) {
			addToRowLayout(out, components, layoutxml);
		} else if (component) {
			addToComponentLayout(out, components, layoutxml);
		} else {
			addToLayout(out, components, layoutxml);
		}
	}

	/**
	 * Emits the cells of each Row with no table or row markup around them.
	 */
	public static void addToComponentLayout(PrintWriter out,
			Hashtable components, String layout) throws Exception {
		XMLTagParser xml = new XMLTagParser(layout);

		while (xml.hasMoreTags()) {
			xml.getNextTag();

			if (xml.isTagType("Row")) {
				displayCellsX(out, components, xml.getTagContent());
			}
		}

	}

	public static void displayCellsX(PrintWriter out, Hashtable components,
			String xmlx) throws Exception {
		XMLTagParser xml = new XMLTagParser(xmlx);

		while (xml.hasMoreTags()) {
			xml.getNextTag();
			if (xml.isTagType("Cell")) {
				// A cell whose trimmed content is "space" becomes a non-breaking space; any other
				// content is a component name, and an unknown name prints "null".
				if (("" + xml.getTagContent()).trim().equals("space")) {
					out.println("\t\t&nbsp;");
				} else {
					out.println("" + (String) components.get(xml.getTagContent()));
				}
			}
		}
	}

	/**
	 * Like the table layout but without the form and table wrapper, so callers must supply the
	 * enclosing table themselves.
	 */
	public static void addToRowLayout(PrintWriter out, Hashtable components,
			String layout) throws Exception {
		XMLTagParser xml = new XMLTagParser(layout);

		while (xml.hasMoreTags()) {
			String tag = xml.getNextTag();

			if (xml.isTagType("Row")) {
				// Row attributes are copied only when present, giving for example " align =
				// \"center\" " inside the tr tag.
				String properties = " ";
				if (xml.getTagAttribute(tag, "align") != null)
					properties += "align = \""
							+ xml.getTagAttribute(tag, "align") + "\" ";
				if (xml.getTagAttribute(tag, "bgcolor") != null)
					properties += "bgcolor = \""
							+ xml.getTagAttribute(tag, "bgcolor") + "\" ";
				if (xml.getTagAttribute(tag, "class") != null)
					properties += "class = \""
							+ xml.getTagAttribute(tag, "class") + "\" ";
				out.println("<tr" + properties + ">");
				displayCells(out, components, xml.getTagContent());
				out.println("</tr>");
			}
		}
	}

	/**
	 * Wraps the rows in a table and, if a Form tag appears, in a form whose action is the Form tag
	 * content.
	 */
	public static void addToLayout(PrintWriter out, Hashtable components,
			String layout) throws Exception {

		boolean firstrow = true;
		boolean isform = false;
		// Table attributes are gathered from setting tags and used only when the first Row is met,
		// so settings that appear after the first Row never reach the table tag.
		String tableparams = "";
		XMLTagParser xml = new XMLTagParser(layout);

		while (xml.hasMoreTags()) {
			String tag = xml.getNextTag();

			if (xml.isTagType("Form")) {

				isform = true;
				out.print("<form name=\""
						+ xml.getTagAttribute(tag, "name")
						+ "\" method=\""
						+ xml.getTagAttribute(tag, "method")
						+ "\" "
						+ "onsubmit=\""
						+ xml.getTagAttribute(tag, "onsubmit") + "\"");
				if (xml.getTagAttribute(tag, "enctype") != null)
					out.print(" enctype=\""
							+ xml.getTagAttribute(tag, "enctype") + "\"");
				out.println(" action=\"" + xml.getTagContent() + "\" " + ">");
			}

			// Each setting tag adds one attribute, so Border 1 then Width 100% yield "
			// border=\"1\" width=\"100%\"".
			if (xml.isTagType("Border")) {
				tableparams += " border=\"" + xml.getTagContent() + "\"";
			}

			if (xml.isTagType("BorderColor")) {
				tableparams += " bordercolor=\"" + xml.getTagContent() + "\"";
			}

			if (xml.isTagType("BackgroundColor")) {
				tableparams += " bgcolor=\"" + xml.getTagContent() + "\"";
			}

			if (xml.isTagType("CellPadding")) {
				tableparams += " cellpadding=\"" + xml.getTagContent() + "\"";
			}

			if (xml.isTagType("CellSpacing")) {
				tableparams += " cellspacing=\"" + xml.getTagContent() + "\"";
			}

			if (xml.isTagType("Width")) {
				tableparams += " width=\"" + xml.getTagContent() + "\"";
			}

			if (xml.isTagType("Size")) {
				tableparams += " width=\"" + xml.getTagContent() + "\"";
			}

			if (xml.isTagType("Row")) {
				// The table tag is opened lazily at the first Row so that it carries every table
				// setting seen before it.
				if (firstrow) {
					out.println("<table" + tableparams + ">\n");
					firstrow = false;
				}
				String properties = " ";
				if (xml.getTagAttribute(tag, "align") != null)
					properties += "align = \""
							+ xml.getTagAttribute(tag, "align") + "\" ";
				if (xml.getTagAttribute(tag, "bgcolor") != null)
					properties += "bgcolor = \""
							+ xml.getTagAttribute(tag, "bgcolor") + "\" ";
				if (xml.getTagAttribute(tag, "class") != null)
					properties += "class = \""
							+ xml.getTagAttribute(tag, "class") + "\" ";
				out.println("<tr" + properties + ">");
				displayCells(out, components, xml.getTagContent());
				out.println("</tr>");
			}
		}
		out.println("</table>");
		// The form is closed only if a Form tag was seen, after the table is closed.
		if (isform)
			out.println("</form>");
	}

	/**
	 * Prints the HTML of the component named in each header, left_side, right_side or footer tag,
	 * in document order, without any surrounding markup.
	 */
	public static void addToDecoratorLayout(PrintWriter out,
			Hashtable components, String layout) throws Exception {
		XMLTagParser xml = new XMLTagParser(layout);
		while (xml.hasMoreTags()) {
			xml.getNextTag();
			if (xml.isTagType("header"))
				out.println((String) components.get(xml.getTagContent()));
			if (xml.isTagType("left_side"))
				out.println((String) components.get(xml.getTagContent()));
			if (xml.isTagType("right_side"))
				out.println((String) components.get(xml.getTagContent()));
			if (xml.isTagType("footer"))
				out.println((String) components.get(xml.getTagContent()));
		}
	}

	/**
	 * Writes one td per Cell, copying the optional layout attributes; the XML attribute cssclass
	 * becomes the HTML class attribute.
	 */
	public static void displayCells(PrintWriter out, Hashtable components,
			String xmlx) throws Exception {
		XMLTagParser xml = new XMLTagParser(xmlx);

		while (xml.hasMoreTags()) {
			String tag = xml.getNextTag();
			if (xml.isTagType("Cell")) {
				String properties = " ";
				if (xml.getTagAttribute(tag, "colspan") != null)
					properties += "colspan = \""
							+ xml.getTagAttribute(tag, "colspan") + "\" ";
				if (xml.getTagAttribute(tag, "rowspan") != null)
					properties += "rowspan = \""
							+ xml.getTagAttribute(tag, "rowspan") + "\" ";
				if (xml.getTagAttribute(tag, "width") != null)
					properties += "width = \""
							+ xml.getTagAttribute(tag, "width") + "\" ";
				if (xml.getTagAttribute(tag, "height") != null)
					properties += "height = \""
							+ xml.getTagAttribute(tag, "height") + "\" ";
				if (xml.getTagAttribute(tag, "valign") != null)
					properties += "valign = \""
							+ xml.getTagAttribute(tag, "valign") + "\" ";
				if (xml.getTagAttribute(tag, "align") != null)
					properties += "align = \""
							+ xml.getTagAttribute(tag, "align") + "\" ";
				if (xml.getTagAttribute(tag, "bgcolor") != null)
					properties += "bgcolor = \""
							+ xml.getTagAttribute(tag, "bgcolor") + "\" ";
				if (xml.getTagAttribute(tag, "cssclass") != null)
					properties += "class = \""
							+ xml.getTagAttribute(tag, "cssclass") + "\" ";
				out.print("\t<td" + properties + ">");
				// Same "space" rule as displayCellsX; a name missing from components prints
				// "\t\tnull" inside the cell.
				if (("" + xml.getTagContent()).trim().equals("space")) {
					out.print("\t\t&nbsp;");
				} else {
					out.print("\t\t" + (String) components.get(xml.getTagContent()));
				}
				out.print("\t</td>");

			}
		}
	}

	/**
	 * Returns the HTML of every UIComponent in the document joined in order, ignoring any layout;
	 * a component yielding null adds the text "null".
	 */
	public static String display(String xmlfile, JLinkUIManager manager)
			throws Exception {
		String output = "";
		XMLTagParser xml = new XMLTagParser(XMLTagParser
				.getSourceFileString(JLinkJndi.getContextPath("xml")
						+ JLinkUIFactory.convertXmlFile(xmlfile) + ".xml"));

		while (xml.hasMoreTags()) {
			xml.getNextTag();

			if (xml.isTagType("UIComponent")) {
				output += getUIComponent(xml.getTagContent(), manager);
			}
		}
		return output;
	}

	/**
	 * Builds one component: the UIClass tag picks the content class, then each Property tag sets a
	 * parameter on it, so the UIClass tag must come before the Property tags.
	 */
	private static String getUIComponent(String xmlx, JLinkUIManager manager)
			throws Exception {
		JLinkContent content = null;
		XMLTagParser xml = new XMLTagParser(xmlx);

		while (xml.hasMoreTags()) {
			String tag = xml.getNextTag();

			if (xml.isTagType("UIClass")) {
				// Type "xml" means the content is a document name for a generic content object;
				// otherwise it is a class name loaded dynamically.
				if (xml.getTagAttribute(tag, "type") != null
						&& xml.getTagAttribute(tag, "type").equals("xml")) {
					// When the manager is also a JLinkDecoratorContentGeneric, the decorator
					// variant of generic content is used.
					if (manager instanceof JLinkDecoratorContentGeneric)
						content = new JLinkDecoratorContentGeneric(xml
								.getTagContent());
					else
						content = new JLinkContentGeneric(xml.getTagContent());
				} else {
					content = load(xml.getTagContent(), manager);
				}
			}

			// "getproperty." and "getobject." values are looked up in the manager,
			// anything else is passed through as a literal
			if (xml.isTagType("Property")) {
				String prop = xml.getTagContent();
				boolean getprop = true;

				// For "getproperty.title" the manager is asked for "title", and a null answer
				// becomes an empty string.
				if (prop.startsWith("getproperty.")) {
					String p = (manager.getProperty(prop
							.substring("getproperty.".length(), prop.length())));
					if (p != null) {
						content.setParameter(xml.getTagAttribute(tag, "name"),
								p);
					} else {
						content.setParameter(xml.getTagAttribute(tag, "name"),
								"");
					}
					getprop = false;
				}

				// "getobject." values pass the manager's object result through unchanged, null
				// included.
				if (prop.startsWith("getobject.")) {
					Object h = (manager.getProperty(prop
							.substring("getobject.".length(), prop.length()),
							true));
					content.setParameter(xml.getTagAttribute(tag, "name"), h);
					getprop = false;
				}

				if (getprop) {
					content.setParameter(xml.getTagAttribute(tag, "name"), prop);
				}
			}
		}

		// With no UIClass tag nothing is built and null is returned.
		if (content != null)
			return content.getHtml();
		else
			return null;
	}

	/**
	 * Creates an instance through the shared JLinkClassLoader; the class needs a public
	 * no-argument constructor.
	 */
	public static JLinkContent load(String class_name) throws Exception {
		JLinkContent obj = null;
		// A null class name returns null rather than throwing.
		if (class_name != null) {
			try {
				JLinkClassLoader loader = JLinkClassLoaderManager
						.getJLinkClassLoader();
				Class newClass = loader.loadClass(class_name);

				obj = (JLinkContent) newClass.newInstance();

				return obj;
			} catch (Exception e) {
				// Any loading or instantiation failure is rethrown with the cause only as text in
				// the message.
				throw new Exception("JLinkContent loader :" + e);
			}
		}

		return obj;
	}

	/**
	 * The manager is not used; this delegates to the one-argument load.
	 */
	private static JLinkContent load(String class_name, JLinkUIManager manager)
			throws Exception {
		return load(class_name);
	}
}
