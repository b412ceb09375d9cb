/*
 * Builds a list of beans from XML. getBeans loads a definition text from an https URL, an http URL
 * or a file. It records each Attribute tag in order, with its input flag, and an optional Data tag
 * can name a separate data source. Each Entry then becomes a copy of the prototype bean, with its
 * Item contents set by position, and it is kept only if one of its input Items equals a current
 * value of that attribute. setPrototype must be called before getBeans.
 */
package edu.ucsd.act.business;

import edu.ucsd.act.jlink.esb.ServiceBean;

import java.util.ArrayList;
import java.util.List;

public abstract class XmlInServiceBean2BusinessObjectAdaptor
 extends ServiceBean2BusinessObjectAdaptor {

      /**
       * Copied once for each Entry through getInstance(true) in parseDataItem, so it must be set
       * before getBeans runs.
       */
      private ServiceBean prototype = null;
      /**
       * Attributes in definition order; the nth Item of an entry is matched to the nth element
       * here.
       */
      private List attribList = new ArrayList();
      private List databeans = new ArrayList();
      /**
       * Overwritten by a Data tag's file attribute, so a definition with a Data tag takes
       * precedence over a value set earlier.
       */
      private String dataLocation = null;
      private String dataDefinitionLocation = null;

      public XmlInServiceBean2BusinessObjectAdaptor() throws Exception {
       super();
      }

      public void setDataLocation(String dataLocation) {
       this.dataLocation = dataLocation;
      }

      public String getDataLocation() {
       return dataLocation;
      }

      public void setDataDefinitionLocation(String dataDefinition) {
       this.dataDefinitionLocation = dataDefinition;
      }

      public String getDataDefinitionLocation() {
       return this.dataDefinitionLocation;
      }

      private String loadDataDefinition(String loc) throws Exception {
       // locations starting with https or http are fetched as URLs,
       // ASSUMPTION: anything else is read as a file
       if(loc.startsWith("https")) {
        return edu.ucsd.act.jlink.util.JLinkSSL.getURL(loc);
       }
       else if(loc.startsWith("http")) {
        return edu.ucsd.act.jlink.util.JLinkSSL.getNonSecureUrl(loc);
       }
       return edu.ucsd.act.fileio.GenericFileIO.getSourceFileString(loc);
      }

      private void parseDefinition(String xml) throws Exception {
       edu.ucsd.act.jlink.util.XMLTagParser xmlx = new edu.ucsd.act.jlink.util.XMLTagParser(xml);
       String tag = null;
       while(xmlx.hasMoreTags()) {
        tag = xmlx.getNextTag();
        if(xmlx.isTagType("Attribute")) {
         // The input flag is true only for the exact text "true"; input="TRUE" or a missing
         // attribute both give false.
         attribList.add(new XmlAttribute(xmlx.getTagAttribute(tag,"name"), xmlx.getTagAttribute(tag,"input") != null && "true".equals(xmlx.getTagAttribute(tag,"input"))));
        }
        if(xmlx.isTagType("Data")) {
         setDataLocation(xmlx.getTagAttribute(tag,"file"));
        }
       }
      }

      private void parseDataItem(String xml) throws Exception {
       boolean match = false;
       ServiceBean _bean = prototype.getInstance(true);
       edu.ucsd.act.jlink.util.XMLTagParser xmlx = new edu.ucsd.act.jlink.util.XMLTagParser(xml);
       int index = 0;
       while(xmlx.hasMoreTags()) {
        xmlx.getNextTag();
        if(xmlx.isTagType("Item")) {
         // An entry with more Items than defined Attributes makes this get throw, and getBeans
         // reports that as a BusinessObjectException.
         XmlAttribute xa = (XmlAttribute)(attribList.get(index));
         if(xa.getInput()) {
          // all records are read, but only the ones whose input attribute matches the incoming value are returned
              // PROPERTY may be multivalue, need to iterate
              String _value = getStringValue(xa.getAttrib());
              String[] arrayValue = getStringValues(xa.getAttrib());
              // With no multiple values, the single value is checked alone, e.g. value "A" matches
              // an Item whose content is "A".
              if (arrayValue == null)
              {
                      arrayValue = new String[1];
                      arrayValue[0] = _value;
              }
              for(int _i=0; _i<arrayValue.length; _i++)
              {
                  // An empty incoming value never selects an entry.
                  if (!"".equals(arrayValue[_i]) && arrayValue[_i].equals(xmlx.getTagContent())) {
                         match = true; // one of the input values matches this item
                      break;
                  }
              }
         }
         // Every Item is set on the bean, whether or not it is an input attribute or matched.
         _bean.setPropertyValue(xa.getAttrib(),xmlx.getTagContent());
         index++;
        }
       }
       // Entries without any matching input Item are dropped, so a definition with no input
       // attributes yields an empty list.
       if(match) { // given bean was marked by IN parm xml def as such with content
        databeans.add(_bean);
       }
      }

      private void parseDataEntry(String xml) throws Exception {
       edu.ucsd.act.jlink.util.XMLTagParser xmlx = new edu.ucsd.act.jlink.util.XMLTagParser(xml);
       while(xmlx.hasMoreTags()) {
        xmlx.getNextTag();
        if(xmlx.isTagType("Entry")) {
         parseDataItem(xmlx.getTagContent());
        }
       }
      }

      public List getBeans() throws BusinessObjectException {
        try {
         // Both lists are rebuilt on each call, so repeated calls do not add duplicates.
         attribList = new ArrayList();
         databeans = new ArrayList();
         String xmldata = loadDataDefinition(getDataDefinitionLocation());
         parseDefinition(xmldata);
         if(getDataLocation() != null) {// actual xo data in seperate file
          xmldata = loadDataDefinition(getDataLocation());
          parseDataEntry(xmldata);
         }
         else {
          // Without a Data tag, Entry tags are read from the definition text itself.
          parseDataEntry(xmldata); // definition has embeded data
         }
         return databeans;
        }
        catch(Exception ex) {
         // Only the message of the original exception is carried over.
         throw new BusinessObjectException(ex.getMessage());
        }
      }

      public void setPrototype(ServiceBean prototype) {
       this.prototype = prototype;
      }

      class XmlAttribute {
       private String attrib = null;
       private boolean input = false;
       public XmlAttribute(String attrib, boolean input) {
        this.attrib = attrib;
        this.input = input;
       }
       public String getAttrib() { return attrib; }
       public boolean getInput() { return input; }
      }
}
