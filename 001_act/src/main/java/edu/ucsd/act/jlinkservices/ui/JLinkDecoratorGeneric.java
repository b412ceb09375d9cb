/*
 * Wraps page content in an HTML frame described by an XML layout file. On the first openContainer,
 * loadComponents parses PATH+name+".xml" into layout slots and named UIComponent descriptions.
 * openContainer writes the head, the header and, when sides exist, the left column, leaving the
 * centre cell open. closeContainer closes it with the right column and footer, so it must follow
 * openContainer. getUIComponent builds each slot's content reflectively or from XML, printing into
 * the same writer. Properties live in the optional JLinkUIManager under keys prefixed with the
 * layout name.
 */
package edu.ucsd.act.jlinkservices.ui;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.JLinkUIManager;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

public class JLinkDecoratorGeneric extends JLinkDecoratorAdaptor
{
  /**
   * Static and set by the first constructor call, so every instance shares one directory; later
   * changes to the system property have no effect.
   */
  private static String PATH = null;
  private static String FS = System.getProperty("file.separator");

  private String xmlfile;
  /**
   * Maps a UIComponent's name attribute to its inner XML; layoutcomponents maps a layout tag type
   * such as "header" to its content, which is a component name. Both stay null until
   * loadComponents runs.
   */
  private Hashtable components=null;
  private Hashtable layoutcomponents=null;
  private JLinkUIManager manager = null;
  /**
   * Stays true unless the layout has an open left_side or right_side tag; it chooses the
   * single-column frame.
   */
  private boolean nosides = true;
  private String headhtml = "";
  private String title = "Decorator Default Title";
  /**
   * Keys combine cell and attribute, e.g. "left_side.width"; cellprop lists the only attributes
   * copied onto side cells.
   */
  private Hashtable cellproperties = new Hashtable();
  private String[] cellprop = {"bgcolor","width","background"};

/**
* Creates a new decorator using the description found in
* the decorators directory with the passed xml file name:
* PATH+name+".xml", where PATH is the "jlinkservices-decorators-loc"
* system property or root+"jlinkservices"+file.separator+"decorators".
*/
  public JLinkDecoratorGeneric(String xmlfile)
  {
    if(PATH == null)
    {
      // For example, if the property is "/srv/deco", PATH becomes "/srv/deco" followed by the file
      // separator.
      PATH = (System.getProperty("jlinkservices-decorators-loc") != null) ?
               System.getProperty("jlinkservices-decorators-loc") + FS :
               JLinkJndi.getRootPath() + FS+"jlinkservices"+FS+"decorators"+FS;
    }
    this.xmlfile = xmlfile;
  }

/**
* Creates a new decorator using the description found in
* the decorators directory with the passed xml file name:
* PATH+name+".xml".
* Decorator properties are shared through the passed UI manager.
*/
  public JLinkDecoratorGeneric(String xmlfile, JLinkUIManager manager)
  {
    if(PATH == null)
    {
      PATH = (System.getProperty("jlinkservices-decorators-loc") != null) ?
               System.getProperty("jlinkservices-decorators-loc") + FS :
               JLinkJndi.getRootPath() + FS+"jlinkservices"+FS+"decorators"+FS;
    }
    this.xmlfile = xmlfile;
    this.manager = manager;
  }


  public String getName()
  {
    if(xmlfile == null)
      return "not_set";
    else
      return xmlfile;
  }


/**
* bulds the decorator html layout
*/
  public void openContainer(PrintWriter out)
  { 
    try
    {
      // loadComponents assigns layoutcomponents before parsing, so if parsing fails partway, later
      // calls do not retry and keep the partial tables.
      if(layoutcomponents == null)
        loadComponents();
      
      out.println("<html>\n<head>");
      out.println("<title>"+title+" "+JLinkJndi.getMachineName()+"</title>");
      out.println(headhtml);
      out.println(javascript);
      out.println("</head>");
      JLinkAudit.audit("jlink.JLinkDecoratorGeneric","~~~~~~~~~~~~ nosides " + getProperty("nosides")+" >> "+getProperty("displaystate"));
      out.println("<body bgcolor=\"#FFFFFF\" text=\"#000000\" link=\"#006699\" vlink=\"#330066\" alink=\"#FFCC00\" leftmargin=\"5\" topmargin=\"5\" marginheight=\"5\" marginwidth=\"5\" "+handlers+" >");
      // The "nosides" property set to "true" in the manager forces the single-column frame for one
      // request, even when the layout defines sides.
      if(nosides || (getProperty("nosides") != null && ((String)getProperty("nosides")).equals("true")))
      {
        // Resolution runs from the slot name to the component name, then to the component XML,
        // then to the rendered HTML; a null result prints as "null".
        out.println(getUIComponent((String)components.get((String)layoutcomponents.get("header")), manager, out));
      }
      else
      {
        out.println("<!-- START DECORATOR MAIN TABLE -->");
        out.println("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\"><tr><td valign=\"top\" >");
        out.println("<!-- START DECORATOR HEADER -->"); 
        out.println(getUIComponent((String)components.get((String)layoutcomponents.get("header")), manager, out));
        out.println("<!-- END DECORATOR HEADER -->");
        out.println("</td></tr></table>");
        out.println("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\">");
        out.print("<tr><td valign=\"top\" ");
        printCellPropertys(out,"left_side");
        out.println(">");
        out.println("<!-- START DECORATOR LEFT_SIDE -->");
        out.println(getUIComponent((String)components.get((String)layoutcomponents.get("left_side")), manager, out));
        out.println("<!-- END DECORATOR LEFT_SIDE -->");
        // The centre cell is left open so that page content written between openContainer and
        // closeContainer lands in it.
        out.println("</td><td>&nbsp;</td><td width=\"100%\" valign=\"top\">");
      }
    }
    catch(Exception ex)
    {
      // Errors are written into the page as a stack trace instead of being thrown.
      ex.printStackTrace(out);
    }
 }

 private void printCellPropertys(PrintWriter out,String cell)
 {
   // For example, with only "left_side.width" set to "150", this prints width="150" and skips
   // bgcolor and background.
   for(int i=0;i<cellprop.length;i++)
   {
     String prop = (String)cellproperties.get(cell+"."+cellprop[i]);
     if(prop != null)
     {
       out.print(cellprop[i]+"=\""+prop+"\" ");
     }
   }
 }


 /**
 * bulds the decorator tail html layout
 */

  public void closeContainer(PrintWriter out)
  {
    try
    {
      // This must take the same branch as openContainer, or the table tags will not match;
      // resetting "nosides" to "false" below ends a forced single-column request after one
      // open/close pair.
      if(nosides || (getProperty("nosides") != null && ((String)getProperty("nosides")).equals("true")))
      {
        out.println(getUIComponent((String)components.get((String)layoutcomponents.get("footer")), manager, out));
        setProperty("nosides","false");
      }
      else
      {
        out.print("</td><td>&nbsp;</td><td valign=\"top\" ");
        printCellPropertys(out,"right_side");
        out.println(">");
        out.println("<!-- START DECORATOR RIGHT_SIDE -->");
        out.println(getUIComponent((String)components.get((String)layoutcomponents.get("right_side")), manager, out));
        out.println("<!-- END DECORATOR RIGHT_SIDE -->");
        out.println("</td></tr></table>");
	out.println("<!-- END DECORATOR MAIN TABLE -->");
	out.println("<!-- START DECORATOR FOOTER -->");
	out.println(getUIComponent((String)components.get((String)layoutcomponents.get("footer")), manager, out));
	out.println("<!-- END DECORATOR FOOTER -->");
      }
      out.println("</body></html>");
    }
    catch(Exception ex)
    {
      out.println(ex+"");
    }
  }

 /**
 * Loads the displays description from the underlying xml file
 */
  private void loadComponents() throws IOException,Exception
  {
    layoutcomponents = new Hashtable();
    components = new Hashtable();
    // At the outer level only UILayout and UIComponent tags are used.
    XMLTagParser xml = new XMLTagParser(XMLTagParser.getSourceFileString(PATH+xmlfile+".xml"));
    while(xml.hasMoreTags())
    {
      String tag = xml.getNextTag();
      if (xml.isTagType("UILayout"))
      {
        XMLTagParser xmlx = new XMLTagParser(xml.getTagContent());
        while(xmlx.hasMoreTags())
        {
          String tagx = (String)xmlx.getNextTag();
          if (xmlx.isTagType("script"))
          {
            // Script and css tags are added to headhtml in file order; with several title tags,
            // the last one wins.
            headhtml +="<script language=\"JavaScript\" type=\"text/javascript\" src=\""+xmlx.getTagContent()+"\"></script>";
          }          
          if (xmlx.isTagType("css"))
          {
            headhtml +="<link rel=\"stylesheet\" type=\"text/css\" href=\""+xmlx.getTagContent()+"\">\n";
          }          
          if(xmlx.isTagType("title"))
          {
            title=xmlx.getTagContent()+"";
          }
          if (xmlx.isTagType("metatag"))
          {
            headhtml += xmlx.getTagContent()+"\n";
          }
          //------ cell properties
          if (xmlx.isTagType("left_side"))
          {
            for(int i=0;i<cellprop.length;i++)
            {
              String prop = (String)xml.getTagAttribute(tagx,cellprop[i]);
                if(prop != null)
                  cellproperties.put(xmlx.getTagType()+"."+cellprop[i],prop);
            }
          }

          if (xmlx.isTagType("right_side"))
          {
            for(int i=0;i<cellprop.length;i++)
            {
              String prop = (String)xml.getTagAttribute(tagx,cellprop[i]);
                if(prop != null)
                  cellproperties.put(xmlx.getTagType()+"."+cellprop[i],prop);
            }
          }

          // Every open tag inside UILayout is stored as a slot by its tag type, including title or
          // script; a repeated type overwrites the earlier one.
          if(xmlx.isOpenTag())
          {
            if(xmlx.isTagType("left_side") || xmlx.isTagType("right_side"))
            {
              nosides = false;
            }
            layoutcomponents.put(xmlx.getTagType(), xmlx.getTagContent());
          }
        }
      }
      if (xml.isTagType("UIComponent"))
          components.put(xml.getTagAttribute(tag,"name"), xml.getTagContent());
    }
  }

/**
* used to set a property on the decorator so sub components can read it
*/
  public void setProperty(String name, Object value)
  {
    // Names are namespaced by layout, e.g. "nosides" for layout "main" becomes "main.nosides".
    // Without a manager the value is dropped, and a value that is not a String throws
    // ClassCastException.
    if(manager != null)
    {
      manager.setProperty(xmlfile+"."+name, (String)value);
    }
  }

/**
* used to read a property from the decorator
*/
  public Object getProperty(String name)
  {
    if(manager != null)
    {
      // Without a manager every property reads as null.
      return manager.getProperty(xmlfile+"."+name);
    }
    return null;
  }

/**
* returns the content objects html
* used by the decorators open and close container methods
*/
  private String getUIComponent(String xmlx, JLinkUIManager manager, PrintWriter out) throws Exception
  {
    JLinkContent content = null;
    // A UIClass tag creates the content and Property tags set its parameters, so UIClass must come
    // first; before it, content is null.
    XMLTagParser xml = new XMLTagParser(xmlx);
    while(xml.hasMoreTags())
    {
      String tag = xml.getNextTag();
      if(xml.isTagType("UIClass"))
      {
        // With type="xml", the tag content names an XML UI file; otherwise it is a class name
        // loaded by reflection.
        if(xml.getTagAttribute(tag,"type") != null && xml.getTagAttribute(tag,"type").equals("xml"))
        {
          content = new JLinkDecoratorContentGeneric(xml.getTagContent());
          // Because output goes straight to the page writer, JLinkDecoratorContentGeneric returns
          // "" and nothing is printed twice.
          content.setParameter("outstream", out);          
        }
        else
        {
          content = load(xml.getTagContent());
          content.setParameter("outstream", out);
        }
      }
      if(xml.isTagType("Property"))
      {
        String name = xml.getTagAttribute(tag,"name");
        
        // A manager value under layout+"."+name takes precedence over the value written in the
        // XML.
        if(manager != null && manager.getProperty(xmlfile+"."+name,true) != null)
        {
          content.setParameter(name,manager.getProperty(xmlfile+"."+name,true));
        }
        else
        {
          String prop = xml.getTagContent();
          // An XML value such as "getproperty.user" is replaced by the decorator property "user",
          // read from the manager.
          if(prop.startsWith("getproperty."))
          {
            prop = (String)getProperty(prop.substring("getproperty.".length(),prop.length()));
          }
          content.setParameter(name,prop);
        }
      }
    }
    // A component with no UIClass tag yields null.
    if(content!=null)
    {
      String ret = content.getHtml();
      return ret;
    }
    else
      return null;
  }

 /**
 * utility method to load an instance of content class
 */
  private static JLinkContent load(String class_name) throws Exception
  {
    JLinkContent obj = null;
    if (class_name != null)
    {
      try
      {
        // The name is trimmed because it comes from tag text; the class needs an accessible
        // no-argument constructor, and any failure is rewrapped with the loader message.
        Class sub_class = Class.forName(class_name.trim());
        obj = (JLinkContent)sub_class.newInstance();
      }
      catch(Exception e)
      {
        throw new Exception("JLinkContent loader :" + e );
      }
    }
    return(obj);
  }
}
