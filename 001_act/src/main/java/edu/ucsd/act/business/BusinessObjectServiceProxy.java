package edu.ucsd.act.business;

import edu.ucsd.act.business.function.BusinessObjectValueFunction;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkCryptology;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.security.beans.ArtifactSession;
import edu.ucsd.act.jlink.security.beans.ArtifactSessionService;
import edu.ucsd.act.jlink.util.ServiceDefUtil;
import edu.ucsd.act.jlink.util.XMLTagParser;
import edu.ucsd.act.jlinkservices.authservice.JLinkSSOUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/*
 * Extends the BusinessObjectAdaptor, which gives it dynamic properties so that it can hold
 * any number of different attributes and the values of those attributes. It keeps track of
 * where its service is located and the criteria and ordering to send with each request.
 */
 
 public class BusinessObjectServiceProxy extends BusinessObjectAdaptor
 {
  
  static private boolean LOG_EXCEPTIONS = true;
  
  private void logException(String pMessage, Exception eException)
  {
    if (LOG_EXCEPTIONS) 
    { 
      JLinkAudit.audit("jlink.BusinessObjectServiceProxy", pMessage); 
      JLinkAudit.audit("jlink.BusinessObjectServiceProxy", eException); 
    }; 
  }
  
  /**
   * Read once at class load. Only the exact text "true" turns common logging on.
   */
  static private boolean LOG_COMMON = "true".equals(System.getProperty("jlink.log.common"));
  
  private void logCommon(String pMessage)
  {
    if (LOG_COMMON) 
    { 
      JLinkAudit.audit("jlink.BusinessObjectServiceProxy", pMessage); 
    };
  } 
  
  private static final long serialVersionUID = 5846438134828734002L;
  /**
   * Starts as ACTN_RETRIEVE. save, delete and validate set their own state and restore retrieve
   * after a successful call.
   */
  private int actionState = 100;
  private static final int ACTN_RETRIEVE = 100;
  private static final int ACTN_SAVE = 200;
  private static final int ACTN_VALIDATE = 300;
  private static final int ACTN_DELETE = 400;
  private boolean encryption = false;

  /**
   * Only the presence of a key is checked in the code shown; a listed host selects the raw socket
   * path and schema-qualified table names.
   */
  static private HashMap<String, String> mfHosts = new HashMap<String, String>(5);
  
  static
  {
    // populate the host names
    mfHosts.put("devhost.example", "devhost");
    mfHosts.put("prodhost.example", "prodhost");
    mfHosts.put("devhost.corp.example", "devhost");
    mfHosts.put("prodhost.corp.example", "prodhost");
    mfHosts.put("203.0.113.81", "203.0.113.81");    
  }
  
  private static boolean HTTP = true;
  private static char ETX = (char) 3;
  
  // jLink specific variables
  private int index = 0;

  private BusinessObjectVector list = null;

  /**
   * Maps column ids from response metadata to column names, for use when reading row values.
   */
  private Hashtable<String, String> colrefs = new Hashtable<String, String>();
  private String service = null;
  /**
   * Static, so the first constructor that finds it null resolves it for all instances.
   */
  private static String host = null;
  private String locationUrl = null;
  private String serviceDefinition = null;
  
  private static boolean first = true;
  private static Writer out = null;
  private static ObjectInputStream ois = null;
  private List<CriteriaTag> criteria = new ArrayList<CriteriaTag>();
  private List<OrderByTag> orderbys = new ArrayList<OrderByTag>(10);

  private boolean distinct = false;
  private static long ticketTimestamp = 0L;
  /**
   * 1000 * 60 * 1500 = 90,000,000 ms, which is 1500 minutes or 25 hours. The ticket and its
   * timestamp are static, so one ticket serves every instance in the JVM.
   */
  private static long TICKETINTERVAL = 1000l * 60 * 1500; // 25 hour session
  private static String passTicket = null;
  
  private BusinessObjectError boerror = null;
  private BusinessObjectException boexception = null;
  boolean useSchema = false;
  private BusinessObjectView view = null;
  /**
   * -1 means the last save or delete response carried no update count.
   */
  private int update_count = -1;
  
  /**
   * serviceDefinition is assigned before setService so that setService skips the registry lookup.
   * The shared host name is not resolved by this constructor.
   */
  protected BusinessObjectServiceProxy(String pService, String pXML, String pUrl)
      throws BusinessObjectException, Exception
  {
    serviceDefinition = pXML;
    locationUrl = pUrl;
    setService(pService);
  }
  
  protected BusinessObjectServiceProxy() throws
      BusinessObjectException, Exception
  {
    ServiceDefUtil.loadServices();
    
    if (host == null)
    {
      
      host = JLinkJndi.getHostName(true);
    }
  }

  /**
   * Constructor definition for creating an object based on an existing
   * affinity parl service
   * 
   * @param pService
   * @return Nothing
   * 
   */
  protected BusinessObjectServiceProxy(String pService)
      throws BusinessObjectException, Exception
  {
    ServiceDefUtil.loadServices();
    setService(pService);
    if (host == null)
    {

      host = JLinkJndi.getHostName(true);
    }
  }
  
  /**
   * aquirePassTicket() obtains a ticket for creating an authorized session with the server.
   * The ticket is reused until the ticket interval has passed.
   */
  private static String aquirePassTicket() throws Exception
  {
    try
    {
      // A new ticket is fetched only when none is held or the interval has run out; otherwise the
      // cached one is returned unchanged.
      if (    (passTicket == null) 
           || 
              (System.currentTimeMillis() > ticketTimestamp + TICKETINTERVAL)  
         )
      {
        // The timestamp is taken before fetching, so the expiry stored in the session record below
        // equals the expiry this cache enforces.
        ticketTimestamp = System.currentTimeMillis();
       
        ArtifactSessionService ArtifactSessionServiceBean = new ArtifactSessionService();
       
        passTicket = JLinkSSOUtil.getArtifactTemp();
       
        ArtifactSession bean = new ArtifactSession();
        bean.setArtsessionUserid("bosp:"+JLinkJndi.getMachineName() + ":" +JLinkJndi.getContext());
        // The expiry is stored as epoch milliseconds in string form.
        bean.setArtsessionCurrentTs(ticketTimestamp + TICKETINTERVAL + "");
        bean.setArtsessionSession(passTicket);
        bean.setArtsessionServer(JLinkJndi.getMachineName());
        bean.setArtsessionArtifact(passTicket); // same by definition
        bean.setArtsessionActiveInd("A");  // 'A' for 'active'
       
        JLinkAudit.audit("jlink.BusinessObjectServiceProxy", "-- passticket acquired, expires : " + (ticketTimestamp + TICKETINTERVAL));
       
        ArtifactSessionServiceBean.save(bean);
        
        ArtifactSessionServiceBean.commit();
      }
    }
    catch (Exception e)
    {
      JLinkAudit.audit("jlink.BusinessObjectServiceProxy", e);
      // Clearing the ticket makes the next call try again instead of reusing a ticket that may
      // never have been saved. The caller gets only a generic exception; the cause goes to the
      // audit log.
      passTicket = null;
      throw new Exception("aquirePassTicket");
    }
   
    return passTicket;  
  }

  /*
   * Returns the view built from the metadata of the last response.
   */
  public BusinessObjectView getView()
  {
    return view;
  }

  /**
   * Specifies a boolean DISTINCT condition when fetching Business Object data.
   * DISTINCT obtains all the unique occurances.
   * 
   * @param pDistinct -
   *          use DISTINCT when fetching data?
   * @return void
   */
  public void setDistinct(boolean pDistinct)
  {
    this.distinct = pDistinct;
  }

  /**
   * returns data retreived from business object as map of string value pairs
   * 
   * @return java.util.Map
   */
  public Map getMap()
  {
    HashMap map = new HashMap(getProperties().size());
    Enumeration prop = null;
    if (view != null)
      prop = view.getAttributes();
    else prop = getProperties().keys();

    while (prop.hasMoreElements())
    {
      String key = (String) prop.nextElement();
      map.put(key, getStringValue(key));
    }
    return map;
  }

  /**
   * replaces entities within the xml value with xml entity representation such
   * as '<' with &lt; etc
   * 
   * @param pValue
   *          value to search and replace entities
   * @return String xml encoded equivilant
   * 
   */
  public static String replaceEntities(String pValue, boolean pIsOutputEscaped)
  {
    if (pValue == null)
      return pValue;
     
    if (pIsOutputEscaped)
    {
      pValue = pValue.replaceAll("&", "&amp;");
      pValue = pValue.replaceAll("<", "&lt;");
      pValue = pValue.replaceAll(">", "&gt;");
      pValue = pValue.replaceAll("'", "&apos;");
      pValue = pValue.replaceAll("\"", "&quot;");
    }
    else
    {
      pValue = pValue.replaceAll("&amp;", "&");
      pValue = pValue.replaceAll("&lt;", "<");
      pValue = pValue.replaceAll("&gt;", ">");
      pValue = pValue.replaceAll("&apos;", "'");
      pValue = pValue.replaceAll("&quot;", "\"");
    }
    return pValue;
  }

  /**
   * Formats the attribute to support affinity parl service schemas
   * 
   * @param pAttribute
   *          driver glob or attributeName to format
   * @return properly formatted attribute based on settings
   * 
   */
  protected String formatAttribute(String pAttribute)
  {
    if (!useSchema)
      return pAttribute;
    if (pAttribute != null && pAttribute.startsWith(getMeta().getSchema()))
      return pAttribute;
    return getMeta().getSchema() + '.' + pAttribute;
  }

  /**
   * Obtains information about the service definition based on the service's
   * name.
   * 
   * @param pName
   *          of service
   * @return ServiceDef definition of service
   * 
   */
  protected ServiceDef getServiceDef(String pName)
      throws Exception
  {
    logCommon("getServiceDef(" + pName + ")");
    return ServiceDefUtil.lookupByName(pName);
  }

  private String remoteClass = null;
  
  protected String getRemoteClass()
  {
    return remoteClass;
  }

  protected String getService()
  {
    return service;
  }

  /**
   * Protected method for setting the name of this service.
   * 
   * @param pService
   *          name of service
   */
  protected void setService(String pService)
      throws BusinessObjectException, Exception
  {
    // With an inline definition, no lookup happens, so remoteClass stays null and no schema is set
    // here.
    this.service  = pService;
    if (serviceDefinition == null)
    {
      ServiceDef def = ServiceDefUtil.lookupByName(pService);
  
      if (def == null)
      {
        throw new BusinessObjectException("Service Not Available : " + pService);
      }
      remoteClass = def.getRemoteClass();
      logCommon("setService " + def + " " + useSchema + " " +  def.getSchema());
      
      if (def.getSchema() != null)
        useSchema = true;
      if (def.getSchema() != null)
        setSchemaName(def.getSchema());
    }
  }

  /**
   * Performs a Binary unary operation on the attribute's value as a criteria
   * for retriving information for the business object on the host affinity
   * parl service server to fetch only certain information Criteria is
   * combinatorial for all calls to setCriteria with this method no right hand
   * side operand is required
   * 
   * @param String
   *          property to filter on
   * @param operator
   * @return Nothing
   * 
   */
  public void setCriteria(String property, int operator)
  {
    setCriteria(15, property, operator, "");
  }

  /**
   * Performs a Binary operation on the attribute's value as a criteria for
   * retriving information for the business object on the host affinity parl
   * service server to fetch only certain information Criteria is combinatorial
   * for all calls to setCriteria
   * 
   * @param String
   * @param operator
   * @param value
   * @return Nothing
   * 
   */
  public void setCriteria(String property, int operator, String value)
  {
    setCriteria(15, property, operator, value);
  }

  /**
   * Performs a Binary operation on the attribute's value as a criteria for
   * retriving information for the business object on the host affinity parl
   * service server to fetch only certain information Criteria is combinatorial
   * for all calls to setCriteria
   * 
   * @param or_bool-
   *          int represents the logical relationship [and,or,combine]
   * @param property
   * @param operator
   * @param value
   * @return Nothing
   * 
   */
  public void setCriteria(int or_bool, String property, int operator,
      String value)
  {
    criteria.add(new CriteriaTag(or_bool, property, operator, value));
  }

  /**
   * Performs a Binary operation on the attribute's value as a criteria for
   * retriving information for the business object on the host affinity parl
   * service server to fetch only certain information Criteria is combinatorial
   * for all calls to setCriteria
   * 
   * @param String
   * @param operator
   * @param values
   * @return Nothing
   * 
   */
  public void setCriteria(String property, int operator, String[] value)
      throws BusinessObjectException
  {
    setCriteria(15, property, operator, value);
  }

  /**
   * Performs a Binary operation on the attribute's value as a criteria for
   * retriving information for the business object on the host affinity parl
   * service server to fetch only certain information Criteria is combinatorial
   * for all calls to setCriteria
   * 
   * @param or_bool-
   *          int represents the logical relationship [and,or,combine]
   * @param property
   * @param operator
   * @param values
   * @return Nothing
   * 
   */
  public void setCriteria(int or_bool, String property, int operator,
      String[] value)
      throws BusinessObjectException
  {
    criteria.add(new CriteriaTag(or_bool, property, operator, value));
  }

  /**
   * Performs a Binary operation on the attribute's value as a criteria for
   * retriving information for the business object on the host affinity parl
   * service server to fetch only certain information Criteria is combinatorial
   * for all calls to setCriteria.
   *
   * The rhs value should be set using one of the extensions to the
   * BusinessObjectValue class, depending on what type of data/function this
   * parameter is.
   * 
   * @param String
   * @param operator
   * @param value
   * @return Nothing
   * 
   */
  public void setCriteria( String pLeftHandSideAttribute,
                           int pOperator,
                           BusinessObjectValue pRightHandSideBusinessObjectValue
                         )
  {
    // The passed value object is changed in place; it keeps this name, operator and bool_operator
    // wherever else it is used.
    pRightHandSideBusinessObjectValue.name = pLeftHandSideAttribute;
    pRightHandSideBusinessObjectValue.operator = pOperator;
     
    pRightHandSideBusinessObjectValue.bool_operator = 15;

    criteria.add(
      new CriteriaTag(
                       15,
                       pLeftHandSideAttribute,
                       pOperator,
                       pRightHandSideBusinessObjectValue
                     )
                );
  }

  /**
   * Removes all criteria from the business object
   * 
   * @return void
   */
  public void clearCriteria()
  {
     criteria = new ArrayList<CriteriaTag>();
   }
   
  /**
   * Sets the attributes that are to be considered the primary key for the
   * business object
   * 
   * @param attribute
   * @param isKey
   * @return void
   */
  public void setKey(String attribute, boolean isKey)
  {
    // A missing attribute gets an empty TEXT value so the key flag can be set before any value is.
    BusinessObjectValue val = (BusinessObjectValue) getProperties().get(
        formatAttribute(attribute));
    if (val == null)
    {
      val = new BusinessObjectValue(null, "TEXT", false, false);
      super.setValue(formatAttribute(attribute), val);
    }
    val.setPrimaryKey(isKey);

  }
  
  /**
   * Sets the string value of the attribute.
   * 
   * @param attr
   *          attribute name.
   * @param value
   *          string value.
   * @return nothing
   */
  public void setValue(String attr, String value) throws BusinessObjectException
  {
    // An existing value is updated in place and marked changed. A new one is created through the
    // superclass under the formatted name.
    BusinessObjectValue obj = (BusinessObjectValue) getValue(attr);
    if (obj != null)
    {
      obj.changed = true;
      obj.value = value;
    }
    else
    {
      super.setValue(formatAttribute(attr), new BusinessObjectValue(value, "TEXT", false, false));
    }
  }
  
  /**
   * Sets the string values of the attribute.
   * 
   * @param pProperty
   *          attribute name.
   * @param pValues
   *          string values.
   * @return nothing
   */
  public void setValue(String pProperty, String[] pValues) throws BusinessObjectException 
  {
    // first set() the first value (not add()): this wipes out all values & sets
    // basically an empty our otherwise INITIALIZED value (if it is present in the map)
    // if it's not present, we've just created a fresh BusinessObjectValue object (with null value)
    setValue(pProperty, "");

    // now set the multiples
    super.setValue(pProperty, pValues);
  }
  
  
  /**
   * Sets the string value of the attribute.
   * 
   * @param property
   *          the attribute name.
   * @param value 
   *          the BusinessObjectValue value.
   * @return nothing
   */
  public void setValue(String property, BusinessObjectValue value)
  {
    super.setValue(formatAttribute(property), value);
  }


  /**
   * Gets the string value of the attribute.
   * 
   * @param attr
   *          attribute name
   * @return attribute value.
   */
  public String getStringValue(String attr)
  {
    return replaceEntities(super.getStringValue(formatAttribute(attr)), false);
  }
  
  /**
   * Gets the value of the attribute.
   * 
   * @param attr
   *          attribute name
   * @return attribute value.
   */
  public Object getValue(String property)
  {
    return super.getValue(formatAttribute(property));
  }
  
  
  
  public static void createWsseMessage(StringBuffer pBufferMessage) throws Exception
  {
    // generate wsse
    pBufferMessage.append("<wsse:Security>\n");
    pBufferMessage.append("<wsse:UsernameToken xmlns:wsse=\"http://schemas.xmlsoap.org/ws/2002/xx/secext\" xmlns:wsu=\"http://schemas.xmlsoap.org/ws/2002/xx/utility\" > \n");
    pBufferMessage.append("<wsse:Username>bosp:" + JLinkJndi.getMachineName() + ":" + JLinkJndi.getContext() +"</wsse:Username>\n");
    pBufferMessage.append("<wsse:Password>" + aquirePassTicket() + "</wsse:Password>\n");
    pBufferMessage.append("<wsse:Nonce>" + BusinessObjectUtil.getSequence() + "</wsse:Nonce>\n");
    pBufferMessage.append("<wsu:Created>" + new Date() + "</wsu:Created>\n");
    pBufferMessage.append("</wsse:UsernameToken>\n");
    pBufferMessage.append("</wsse:Security>\n");
  }
  
  /**
   * creates an affinity parl service SOAP XML string for passing to the parl
   * server to process the SOAP request
   * 
   * @param none
   * @return String the request
   * @throws if
   *           an error occirs. This can be a Parsing problem or a configuration
   *           problem
   */
  protected String createMessage() throws Exception
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<?xml version=\"1.0\" ?>\n");
    buffer.append("<env:Envelope xmlns:env=\"http://www.w3.org/2002/06/soap-envelope\">\n");

    // generate header info
    buffer.append("<env:Header>\n");

    // preauthentication token
    buffer.append("<js:security xmlns:js='http://services.example/jlink/security/' env:mustUnderstand='true'>\n");
    // aquirePassTicket is called here and again in createWsseMessage. Both return the same ticket
    // unless the interval expires between the two calls.
    buffer.append("<js:sessionid>" +  aquirePassTicket() + "</js:sessionid>\n");
    buffer.append("<js:requestid>" + BusinessObjectUtil.getSequence()
        + "</js:requestid>\n");
    buffer.append("<js:server>" + JLinkJndi.getMachineName() + "</js:server>\n");
    buffer.append("<js:context>" + JLinkJndi.getContext() + "</js:context>\n");
    buffer.append("<js:priority>1</js:priority>\n");
    buffer.append("<js:expires>" + new Date() + "</js:expires>\n");
    buffer.append("</js:security>\n");

    // uses WSSecurity
    createWsseMessage(buffer);
    
    buffer.append("</env:Header>\n");
    buffer.append("<env:Body>\n");

    // With an inline definition, the whole BusinessObject element is wrapped in CreateService. The
    // closing tag is emitted after the action verb below.
    if (serviceDefinition != null)
    {
      buffer.append("<jbo:CreateService>\n");
      buffer.append("<jbo:ServiceDefinition>\n");
      serviceDefinition = serviceDefinition.replaceAll(">", ">\n");
      buffer.append(serviceDefinition);
      buffer.append("</jbo:ServiceDefinition>\n");
    }

    buffer.append("<jbo:BusinessObject name=\"" + service +
                  "\" xmlns:jbo=\"" + 
                  "http://services.example/jlink/businessobject/" + 
                  "\">\n");
    // Masked and trimmed flags are sent for every property. A value is sent only when non-null,
    // and function values supply their own XML.
    Enumeration keys = getPropertyKeys();
    BusinessObjectValue val;
    while (keys.hasMoreElements())
    {
      String key = (String) keys.nextElement();
      val = (BusinessObjectValue) getValue(key);
      buffer.append("<jbo:setMasked attribute=\"" + key + "\" isMasked=\""
            + val.getMasked() + "\" />\n");
      buffer.append("<jbo:setTrimmed attribute=\"" + key + "\" isTrimmed=\""
            + val.getTrimmed() + "\" />\n");
      
      if (val.value != null)
      {
        if (val instanceof BusinessObjectValueFunction)
        {
          buffer.append(((BusinessObjectValueFunction) val).getServiceValueXML());
        }
        else buffer.append("<jbo:setValue attribute=\"" + key + "\" value=\"" + replaceEntities(val.value, true) + "\" key=\"" + val.primary_key + "\" />\n");
      }
      // Multiple values are sent as a separate setValue element in addition to any single value
      // above.
      String[] aValues = getStringValues(key);
      if (aValues != null)
      {   
        buffer.append("<jbo:setValue attribute=\"" + key + "\" multiple=\"true\" key=\"" + val.primary_key + "\">\n");
        for (int i = 0; i < aValues.length; i++)
        {
          buffer.append("<value>" + replaceEntities(aValues[i], true) + "</value>\n");
        }
        buffer.append("</jbo:setValue>\n");
      }
    }
    
    // serialize any compound statements
    if (compoundStatement != null)
      buffer.append(compoundStatement.getXML());
    
    // serialize any criteria
    for (int i = 0; i < criteria.size(); i++)
    {
      buffer.append((criteria.get(i)).getTag());
    }

    for (int i = 0; i < orderbys.size(); i++)
    {
      buffer.append((orderbys.get(i)).getTag());
    }

    // Distinct is sent only when true, and max rows only when not -1, so the server applies its
    // own defaults otherwise.
    if (distinct)
      buffer.append("<jbo:setDistinct arg=\"" + distinct + "\" />\n");

    if (maxRows != -1)
      buffer.append("<jbo:setMaxRows arg=\"" + maxRows + "\" />\n");

    // what type of message is this.
    switch (actionState)
    {
    // Exactly one action verb closes the request. Any state other than save, validate or delete
    // sends a retrieve.
    case ACTN_SAVE:
      buffer.append("<jbo:save />\n");
      break;
    case ACTN_VALIDATE:
      buffer.append("<jbo:validate />\n");
      break;
    case ACTN_DELETE:
      buffer.append("<jbo:delete />\n");
      break;
    default:
      buffer.append("<jbo:retreive />\n");
    }

    // close BusinessObject element
    buffer.append("</jbo:BusinessObject>\n");

    if (serviceDefinition != null)
    {
      buffer.append("</jbo:CreateService>\n");
    }

    buffer.append("</env:Body>\n");
    buffer.append("</env:Envelope>\n");
    String str = buffer.toString();
    return str;
  }

  /**
   * sends a request to the affinity parl service server over a raw socket.
   * 
   * @param pMessage -
   *          the request message
   * @return StringBuffer returned response
   */
  private static synchronized StringBuffer callService(String pMessage)
    throws Exception
  {
    // 	create a socket
    Socket soc = new Socket("devhost.corp.example", 8011);
    soc.setKeepAlive(true);

    // create a writer to send messages to the server
    out = new OutputStreamWriter(new BufferedOutputStream(soc.getOutputStream()));

    // send out message
    out.write(pMessage);
    // ETX written after the message tells the server where the request ends on the stream.
    out.write(ETX);
    out.flush();

    // out, ois and first are static and shared across calls, which is why this method is
    // synchronized.
    if (first)
    {
      ois = new ObjectInputStream(soc.getInputStream());
      first = false;
    }
    
    // process response
    StringBuffer sb = (StringBuffer) ois.readObject();
    return sb;
  }

  /**
   * Posts the request over HttpURLConnection and hands the full response body to processMessage.
   */
  private void sendRequest(String pURLString, String pDomain) throws Exception, BusinessObjectException
  {
    String message = createMessage();
  
  HttpURLConnection conn = null;

  PrintStream out = null;
  BufferedInputStream bis = null;

  try
  {
    URL url = new URL(pURLString);

    conn = (HttpURLConnection) url.openConnection();

    conn.setDoInput(true);
    conn.setDoOutput(true);
    conn.setUseCaches(false);

    conn.setRequestProperty("Content-Type", "text/xml");
    conn.setRequestProperty("Connection", "keep-alive");
        // getBytes() and PrintStream both use the platform default charset, so the declared length
        // matches the bytes printed.
        conn.setRequestProperty("Content-Length", Integer.toString(message.getBytes().length));
    conn.setRequestProperty("SOAPAction", "/" + service + "/" +
            System.currentTimeMillis());
        // The domain cookie is sent only when the service definition supplied a domain.
        if (pDomain != null)
    {
          conn.setRequestProperty("Cookie", "jlinkservicedomain=" + pDomain + ";");
    }
    
    conn.setRequestMethod("POST");

    out = new PrintStream(conn.getOutputStream());
    out.print(message);
    out.close();

    bis = new BufferedInputStream(conn.getInputStream());

    StringBuffer sb = new StringBuffer();
    int c = 0;
    while ((c = bis.read()) != -1) sb.append((char)c);

    processMessage(sb.toString());
  }
  catch (Exception e)
  {
    throw e;
  }
  finally
  {
     IOUtils.closeQuietly(out);  // has to be before the disconnect
     IOUtils.closeQuietly(bis);
     if (conn != null)
     {
       conn.disconnect();
     }
  }
  
 }

  /**
   * sends a request to the affinity parl service server and processes the
   * response. Hosts that are not listed as mainframe hosts are called over HTTP.
   */
  protected void callService() throws Exception, BusinessObjectException
  {
  Socket soc = null;
  BufferedReader myIn = null;
  PrintWriter to_server = null;
  String domain = null;

  try
  {
    long starttime = System.currentTimeMillis();

    // connect up to the server
    // parse it for host and port
    String sURL = null;

    // An explicit location URL takes precedence over the registered service definition. In that
    // case no domain cookie is sent.
    if (locationUrl == null)
    {
      ServiceDef def = ServiceDefUtil.lookupByName(service); 

      if (def == null)
      {
        throw new BusinessObjectException("Service Not Found : " + service);
      }
      
      // A domain is used only if it is longer than one character, so an empty or single-character
      // value is ignored.
      if ((def.getDomain() != null) && (def.getDomain().length() > 1)) {
         domain = def.getDomain();
      }

      sURL = def.getUrl();
    }
    else
    {

      // automatically set the url to http
      if (!locationUrl.startsWith("http://"))
        sURL = "http://" + locationUrl;
      else sURL = locationUrl;
    }
    URL url = new URL(sURL);

    String host = url.getHost();
    int port = url.getPort();

    // Only hosts listed in mfHosts use the raw socket below; every other host goes through
    // sendRequest. The lookup is an exact, case-sensitive match on the URL's host.
    if(mfHosts.get(host) == null)
    {
          sendRequest(sURL, domain);
      return;
    }

    if (soc == null)
    {
      soc = new Socket(host, port);
    }
      
    myIn = new BufferedReader(new InputStreamReader(soc.getInputStream()));

    to_server = new PrintWriter(new OutputStreamWriter(soc.getOutputStream()));

    // The HTTP request is written by hand with no Content-Length, and the response is read until
    // the server closes the connection.
    to_server.println("GET / HTTP/1.0");
    to_server.println("Connection: Keep-Alive");
    to_server.println("User-Agent: jLink SOAP Client v1.1");
    to_server.println("Accept-Language: en");
    to_server.println("Accept-Charset: iso-8859-1,*,utf-8");
    to_server.println("SOAPAction: /" + service + "/" +
            System.currentTimeMillis());
    to_server.println("Content-Type: text/xml");

    to_server.println(""); // blank line

    to_server.println(createMessage());
    to_server.flush();

    String myLine;
    StringBuffer buffer = new StringBuffer();

    // readLine drops line endings, so both len and the buffer exclude them.
    int len = 0;
    while ((myLine = myIn.readLine()) != null)
    {
      len += myLine.length();
      logCommon(myLine);

      buffer.append(myLine);
    }

    long endtime = System.currentTimeMillis();

    logCommon(    "\n\n\n*********************************");
    logCommon(  "*Message Length     :"+len);
    logCommon(  "*Total Time         :"+(endtime-starttime));

    processMessage(buffer.toString());
  }
  catch (Exception e)
  {
    logException("Problem in callService()", e);
    // Every failure, including a server fault thrown from processMessage, reaches callers as a new
    // BusinessObjectException built from toString().
    throw new BusinessObjectException(e.toString());
  }
  finally
  {    
     IOUtils.closeQuietly(to_server);
     IOUtils.closeQuietly(myIn);
     closeQuietly(soc);
  }
}

  /**
   * Returns the content of the first open tag of the given type, or "not-available" when there is
   * none.
   */
  private String extractTag(String pTags, String pTagValue) throws BusinessObjectException
  {
    XMLTagParser parser = new XMLTagParser(pTags);
    while (parser.hasMoreTags())
    {
      parser.getNextTag();
      if (parser.isClosedTag()) continue;
      
      if (parser.isTagType(pTagValue))
      {
        return parser.getTagContent();
      }
    }
    return "not-available";
  }

  /**
   * Collects the reason text and stack trace from a SOAP fault body. It always ends by throwing,
   * even when neither element is present, in which case the message is null.
   */
  private void handleFault(String pData) throws BusinessObjectException
  {
    String message = null;
    String stacktrace = null;

    XMLTagParser parser = new XMLTagParser(pData);
    while (parser.hasMoreTags())
    {
      parser.getNextTag();
      if (parser.isTagType("env:Subcode"))
      {}

      if (parser.isTagType("env:Reason"))
      {
        //<env:Text xml:lang="en">BusinessObjectException java.sql.SQLException: Column B020PnPlacement does not exist</env:Text>
        message = replaceEntities(extractTag(parser.getTagContent(), "env:Text"), false);
        try
        {
          if (message != null)
          {
            int indx = message.lastIndexOf("BusinessObjectException");
            // Skips the last "BusinessObjectException" (23 characters) plus one separator. For
            // "Error BusinessObjectException Column missing", indx is 6 and the text from 30 on is
            // "Column missing". A match at index 0 leaves the message whole, and any substring
            // failure is swallowed so the full text is kept.
            if (indx > 0) message = (message.substring(indx + 24,message.length())).trim();
          }
        }
        catch (Exception e)
        {}
      }

      if (parser.isTagType("env:Detail"))
      {
        stacktrace = (String.valueOf(replaceEntities(extractTag(parser.getTagContent(), "m:StackTrace"), false))).replace('\r','n');
      }
    }
    boexception = new BusinessObjectException(message,stacktrace);
    throw boexception;
  }

  /**
   * Parses a response envelope into this object. Each call replaces the view, and any failure to
   * find the closing tags is treated as a broken connection rather than a server error.
   */
  protected void processMessage(String pMessage) throws BusinessObjectException, Exception
  {
    boolean nometa = true;

    view = BusinessObjectViewFactory.createView();
    logCommon(pMessage);

    // An opened resultSet without its closing tag means the response was cut off mid-transfer.
    if ((pMessage.indexOf("<resultSet") > -1) &&
            (pMessage.indexOf("</resultSet>") < 0))
    {
      throw new ConnectException("ResultSet Incomplete.");
    }

    if (pMessage.indexOf("</env:Envelope>") < 0)
    {
      throw new ConnectException("Incomplete SOAP Envelope.");
    }

    XMLTagParser parser = new XMLTagParser(pMessage);

    while (parser.hasMoreTags())
    {
      String currtag = parser.getNextTag();

      if (parser.isClosedTag()) continue;

      String tagtype = parser.getTagType();

      // Once any response carries js:encoding, row values are decoded on every later call too; the
      // flag is never reset for this instance.
      if (nometa && tagtype.equals("js:encoding"))
      {
        encryption = true;
      }

      // The response-type tags below are honoured only before metaData has been seen, so tags with
      // the same names inside row data are not mistaken for them.
      if (nometa && (tagtype.equals("jbo:getValidateResponse")))
      {
        // An isnull attribute starting with 't' means validation passed. Returning here skips
        // setView, so the view stays the fresh empty one.
        if (parser.getTagAttribute(currtag, "isnull").charAt(0) != 't')
        {
          setBusinessObjectError(parser.getTagContent());
        }
        return;
      }
      if (nometa && ((tagtype.equals("jbo:getSaveResponse")) || (tagtype.equals("jbo:getDeleteResponse"))))
      {

        // A self-closing tag or empty content leaves update_count at -1. Content that is not an
        // integer throws NumberFormatException.
        if (!currtag.endsWith("/>"))
        {
          String content = parser.getTagContent();
          if(!content.equals(""))
          	update_count = Integer.parseInt(content);
        }
      }

      if (nometa && tagtype.equals("env:Fault"))
      {
        handleFault(parser.getTagContent());
        return;
      }

      if (nometa && tagtype.equals("metaData"))
      {
        nometa = false;

        logCommon("Loading MetaData 0: " + getMeta().getSchema() + " " + useSchema);
        XMLTagParser meta = new XMLTagParser(parser.getTagContent(true));
        while (meta.hasMoreTags())
        {
          String metatag = meta.getNextTag();
          String metaTagType = meta.getTagType();
          if (meta.isClosedTag()) continue;

          // A schema from the metadata is applied only when the service was not created from an
          // inline definition. Text starting with "no schema" means the service has none.
          if ((serviceDefinition == null) &&
              (metaTagType.equals("schema")))
          {
            String sch = meta.getTagContent() + "";
            logCommon("Loading MetaData 1: " + sch);
            if (!sch.startsWith("no schema"))
            {
              setSchemaName(sch);
              useSchema = true;
            }
          }
          else if (metaTagType.equals("column"))
          {
            // Each column registers its id in colrefs. Rows parsed later depend on this to map ids
            // back to names, so metaData must come before the rows.
            setValue(meta.getTagContent(true),
                     meta.getTagAttribute(metatag, "id"),
                     view
                    );
          }
        }
      }
      else if (tagtype.equals("row"))
      {
        // Row values are written into this object and then added to list. list is created only by
        // retrieve(), so rows are expected only in retrieve responses.
        setValues(parser.getTagContent());
        list.addElement(this);
      }
    }
    logCommon("Setting view " + view);
    setView(view);

  }

  /**
   * A type is applied only after a message has created boerror, so a type element appearing before
   * the message is ignored.
   */
  private void setBusinessObjectError(String pBOErrorTag)
  {
    XMLTagParser data = new XMLTagParser(pBOErrorTag);
    while (data.hasMoreTags())
    {
      data.getNextTag();

      if (data.isTagType("jbo:BusinessObjectErrorMessage"))
      {
        boerror = new BusinessObjectError(data.getTagContent());
      }

      if (data.isTagType("jbo:BusinessObjectErrorType") && boerror != null)
      {
        boerror.setErrorType(Integer.parseInt(data.getTagContent()));
      }
    }
  }

  /**
   * Column ids are mapped to names through colrefs; an id missing from the metadata yields a null
   * name.
   */
  private void setValues(String pRow) throws BusinessObjectException, Exception 
  {
    XMLTagParser data = new XMLTagParser(pRow);

    while (data.hasMoreTags())
    {
      String datatag = data.getNextTag();

      if (data.isClosedTag()) continue;

      if (!data.isTagType("column")) continue; // next tag
      if (encryption)
      {
        setValue(colrefs.get(data.getTagAttribute(datatag, "id")),
                 JLinkCryptology.decode(data.getTagContent()));
      }
      else
      {
        setValue(colrefs.get(data.getTagAttribute(datatag, "id")),
                 data.getTagContent());
      }
    }
  }

  /**
   * Registers one metadata column. A missing type defaults to TEXT, and the attribute is reset to
   * a null value.
   */
  private void setValue(String col, String pColId, BusinessObjectView pView)
  {
    String name = null;
    String type = null;
    XMLTagParser meta = new XMLTagParser(col);
    while (meta.hasMoreTags())
    {
      meta.getNextTag();
      if(meta.isClosedTag()) continue;
      String tagType = meta.getTagType();

      if (tagType.equals("name"))
      {
        name = meta.getTagContent();
        colrefs.put(pColId,name);
      } else if (tagType.equals("type"))
      {
        type = meta.getTagContent();
      }
    }
    if (type == null) type = "TEXT";
    logCommon("Setting view/name " + name);
    pView.addAttribute(name);
    setValue(name, new BusinessObjectValue(null, type, false, false));
  }

  public void setup() throws BusinessObjectException, Exception
  {}

  /**
   * Each call starts a new list. Returns false when no rows came back; otherwise it copies row 0
   * into this object and resets the cursor.
   */
  public boolean retrieve() throws  BusinessObjectException
  {
    actionState = ACTN_RETRIEVE;
    
    list = new BusinessObjectVector(this);

    try
    {
      if (HTTP)
      {
        callService();
      }
      else
      {
        processMessage((callService(createMessage())).toString());
      }
    }
    catch (Exception e)
    {
      JLinkAudit.audit("jlink.BusinessObjectServiceProxy", e);
      throw new BusinessObjectException("retrieve():" + e);
    }
    if (list.size() < 1)
    {
      return false;
    }

    index = 0;
    copyFrom((BusinessObject) list.elementAt(0));
    return true;

  }

  /**
   * Returns the server's update count, or -1 if none was sent, and resets it for the next call.
   */
  public int save(boolean pReturnValue) throws BusinessObjectException
  {
    save();
    int return_update_count = update_count;
    update_count = -1;
    return return_update_count;
   }
  
  public void save() throws  BusinessObjectException
  {
    actionState = ACTN_SAVE;
    try
    {
      callService();
    }
    catch (Exception e)
    {
      boexception = null;
      throw new BusinessObjectException("BuinessObjectServiceProxyException : " + e);
    }
    actionState = ACTN_RETRIEVE;
    if(boexception!=null)
    {
      BusinessObjectException bexp = boexception;
      boexception = null;
      throw bexp;
    }
  }
  
  /**
   * Returns the server's update count, or -1 if none was sent, and resets it for the next call.
   */
  public int delete(boolean pReturnValue) throws BusinessObjectException
  {
    delete();
    int return_update_count = update_count;
    update_count = -1;
    return return_update_count;
  }
  public void delete() throws  BusinessObjectException
  {
    actionState = ACTN_DELETE;
    try
    {
      callService();
    }
    catch (Exception e)
    {
      boexception = null;
      throw new BusinessObjectException("BuinessObjectServiceProxyException : " + e);
    }
    actionState = ACTN_RETRIEVE;
    if(boexception!=null)
    {
      BusinessObjectException bexp = boexception;
      boexception = null;
      throw bexp;
    }
  }

  public void update() throws BusinessObjectException
  {
  }

  /**
   * Requires a prior retrieve(). Returns null once past the last row.
   */
  public BusinessObject next() throws  BusinessObjectException
  {
    index++;
    if (index > list.size() - 1)
    {
      return null;
    }

    copyFrom((BusinessObject) list.elementAt(index));
    return this;
  }

  public BusinessObject prev() throws BusinessObjectException
  {
    return null;
  }

  /**
   * Returns null when the server reports no error. A failed call is returned as an error object
   * rather than thrown.
   */
  public BusinessObjectError validate()
  {
    boerror = null;
    actionState = ACTN_VALIDATE;
    try
    {
      callService();
    }
    catch (Exception e)
    {
      return new BusinessObjectError("BuinessObjectServiceProxyException : " +
      e);
    }
    actionState = ACTN_RETRIEVE;

    return boerror;
  }

  public void setOrderBy(String property, boolean order_by)
  {
    orderbys.add(new OrderByTag(property, order_by));
  }

  public void setOrderBy(String property, boolean order_by, boolean decending)
  {
    orderbys.add(new OrderByTag(property, order_by, decending));
  }

  public void clearOrderBy()
  {
    orderbys = new ArrayList<OrderByTag>(10);
  }
  
  class OrderByTag
  {
    private String property = null;
    private boolean order_by = false;
    private boolean decending = false;

    public OrderByTag(String property, boolean order_by, boolean decending)
    {
      this.property = property;
      this.order_by = order_by;
      this.decending = decending;
    }

    /**
     * Without the third argument, the order is not descending.
     */
    public OrderByTag(String property, boolean order_by)
    {
      this.property = property;
      this.order_by = order_by;
    }

    public String getTag()
    {
      StringBuffer buffer = new StringBuffer(200);
      buffer.append("<jbo:setOrderBy property=\"" + property);
      buffer.append("\" orderby=\"" + order_by);
      buffer.append("\" decending=\"" + decending + "\" />\n");

      return buffer.toString();
    }
  }

  class CriteriaTag
  {

    private int or_bool = 0;
    private String lhs_attribute = null;
    private int operator = -1;
    private String rhs_value = null;
    private String[] rhs_values = null;
    
    private boolean inlist = false;
    
    private BusinessObjectValue rhs_bov = null;

    public CriteriaTag(int or_bool, String lhs_attribute, int operator,
        String rhs_value)
    {
      this.or_bool = or_bool;
      this.lhs_attribute = lhs_attribute;
      this.operator = operator;
      this.rhs_value = rhs_value;
    }

    /**
     * An array right-hand side always produces a multiple-value criterion, whatever the operator.
     */
    public CriteriaTag(int or_bool, String lhs_attribute, int operator,
       String[] rhs_values)
   {
     inlist = true;
     this.or_bool = or_bool;
     this.lhs_attribute = lhs_attribute;
     this.operator = operator;
     this.rhs_values = rhs_values;
   }    

    public CriteriaTag(int pOrBool,
                       String pLeftHandSideAttribute,
                       int pOperator,
                       BusinessObjectValue pRightHandSideBusinessObjectValue
                      )
    {
      // Only these two operators turn a value object into a list. A single value is then wrapped
      // in a one-element array.
      inlist = (pOperator == 101 || pOperator == 17);
      
      or_bool = pOrBool;
      lhs_attribute = pLeftHandSideAttribute;
      operator = pOperator;
      rhs_bov = pRightHandSideBusinessObjectValue;
      rhs_value = pRightHandSideBusinessObjectValue.value;
      if (inlist) rhs_values = pRightHandSideBusinessObjectValue.values != null ? pRightHandSideBusinessObjectValue.values : new String[] { rhs_value };
    }

    public String getTag()
    {
      StringBuffer buffer = new StringBuffer();
     
      // if rhs_bov is a function, call the service handler to
      // augment the criteria statement, and pass back a criteria XML
      // fragment (or part of one) to include.
      if ((rhs_bov != null) && (rhs_bov instanceof BusinessObjectValueFunction))
      {
        buffer.append(((BusinessObjectValueFunction)rhs_bov).getServiceCriteriaXML());
        return buffer.toString();
      }
      
      // (default case: unadorned value; not in a list)
      if (!inlist)
      {
        buffer.append("<jbo:setCriteria orbool=\"" + or_bool);
        buffer.append("\" lhsattribute=\"" + lhs_attribute);
        buffer.append("\" operator=\"" + operator + "\" multiple=\"" + inlist + "\" >\n");
        buffer.append("<value>" + replaceEntities(rhs_value, true) + "</value>\n");
        buffer.append("</jbo:setCriteria>\n");

        return buffer.toString();
      }
      
      // in list:
      buffer.append("<jbo:setCriteria orbool=\"" + or_bool);
      buffer.append("\" lhsattribute=\"" + lhs_attribute);
      buffer.append("\" operator=\"" + operator + "\" multiple=\"" + inlist + "\" >\n");
      for(int i=0; i<rhs_values.length;i++)
      {
        buffer.append("<value>" + replaceEntities(rhs_values[i], true) + "</value>\n");
      }
      buffer.append("</jbo:setCriteria>\n");

      return buffer.toString();      
    }
  }

  /**
   * If the service is not an MF service, get the superclass to
   * adjust the table name, followed by the driver glob formatting.
   * If it is a service on the mainframe, formatAttribute(pTableName) will
   * be called, which does the remaining formatting & qualification.
   * 
   * @param pTableName name of the table
   * @return adjusted table name, fully formatted/qualified
   * 
   */
  public String adjustTableName(String pTableName)
  {
    // Uses the same URL derivation as callService. Listed hosts get schema qualification, and
    // other hosts are handled by the superclass.
    try
    {
      String sURL = null;

      if (locationUrl == null)
      {
        ServiceDef def = ServiceDefUtil.lookupByName(service);
        sURL = def.getUrl();
      }
      else
      {

        // automatically set the url to http
        if (!locationUrl.startsWith("http://"))
          sURL = "http://" + locationUrl;
        else sURL = locationUrl;

      }
      URL url = new URL(sURL);

      String host = url.getHost();

      if(mfHosts.get(host) != null)
      {
        return formatAttribute(pTableName);
      }

      return super.adjustTableName(pTableName);
    }
    catch (Exception e)
    {
      logException("Problem in adjustTableName()", e);
    }
    return pTableName;  //  if we die, give 'em what they sent in
  }
  
  /**
   * Accepts null and ignores close failures, so it can be used in a finally block.
   */
  protected void closeQuietly(Socket sock) {
        if (sock != null) {
            try {
                sock.close();
            } catch (IOException ioe) {
                // ignored
            }
        }
    }
}
