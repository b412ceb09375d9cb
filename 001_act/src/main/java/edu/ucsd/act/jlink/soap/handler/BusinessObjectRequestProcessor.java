/*
 * Serves one SOAP request for a named business-object service in two calls on the same instance:
 * handleRequest reads the jbo:BusinessObject tag, finds the service definition and either finds a
 * cached response or builds a BusinessObject from the nested jbo: instruction tags, noting the
 * action asked for; handleResponse then writes a SOAP envelope with that action's result, or the
 * cached text. Per-request state moves between the two calls in instance fields, so handleResponse
 * depends on handleRequest having run first. Retrieve responses for cachable services go into a
 * static cache shared by all instances and guarded by a static lock, indexed per service so
 * clearCacheKeys can drop every response stored for one service.
 */
package edu.ucsd.act.jlink.soap.handler;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectError;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.business.BusinessObjectValue;
import edu.ucsd.act.business.ServiceDef;
import edu.ucsd.act.business.template.BusinessObjectTemplateManager;
import edu.ucsd.act.db.ManagedMap;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.soap.JLinkSOAPServer;
import edu.ucsd.act.jlink.soap.SOAPRequestHandler;
import edu.ucsd.act.jlink.soap.session.ServiceSessionManager;
import edu.ucsd.act.jlink.util.ServiceDefUtil;
import edu.ucsd.act.jlink.util.XMLTagParser;
import edu.ucsd.act.util.StringUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class BusinessObjectRequestProcessor implements SOAPRequestHandler
{
  private static boolean LOG_ACCESS = true;
  private static boolean LOG_BENCHMARK = false;
  /**
   * Common logging is on only when the system property jlink.log.common is exactly "true".
   */
  private static boolean LOG_COMMON = "true".equals(System.getProperty("jlink.log.common"));
  /**
   * Session binding is logged everywhere except when JLinkJndi reports a production environment.
   */
  private static boolean LOG_SESSION = !JLinkJndi.isEnvProd();
  private static boolean LOG_EXCEPTIONS = true;

  private void logAccess (String pMessage)
  {
    if (LOG_ACCESS)
      JLinkAudit.audit("jlink.access","BusinessObjectRP: " +
		       pMessage);
  }

  private void logBenchmark (String pMessage)
  {
    if (LOG_BENCHMARK)
      JLinkAudit.audit("jlink.BusinessObjectRequestProcessorTiming","BusinessObjectRP: " +
		       pMessage);
  }

  private void logCommon (String pMessage)
  {
    // Server debug mode turns common logging on even when LOG_COMMON is false.
    if (LOG_COMMON || JLinkSOAPServer.isDebug())
      JLinkAudit.audit("jlink.BusinessObjectRequestProcessor",pMessage);
  }


  private void logSession (String pMessage)
  {
    if (LOG_SESSION)
      JLinkAudit.audit("service-session-binding",pMessage);
  }


  private static void logException (String pMessage, Exception pException)
  {
    if (LOG_EXCEPTIONS)
    {
      // The message and the exception go out as two separate audit entries under the same
      // category.
      JLinkAudit.audit("jlink.BusinessObjectRequestProcessor",pMessage);
      JLinkAudit.audit("jlink.BusinessObjectRequestProcessor",pException);
    }
  }

  /**
   * Set at the start of handleRequest; handleResponse measures the total request time from it.
   */
  private long start_ts = 0;
  /**
   * Service name from the request tag, used in log lines and as the cache index key.
   */
  private String loadedBO = null;
  /**
   * Empty string when the request has no messagetype attribute; it is echoed in the response
   * header and "xmlcompact" selects the compact XML form.
   */
  private String messageType = null;
  /**
   * Guards both static maps, which every instance shares.
   */
  private static Object lock = new Object();
  /**
   * Maps a service name to every cache key stored for it, so clearCacheKeys can evict that
   * service's responses.
   */
  private static HashMap<String, HashSet<String>> serviceCacheKeys = new HashMap<String, HashSet<String>>();
  /**
   * Maps a cache key to the full response envelope text.
   */
  private static ManagedMap serviceCache = new ManagedMap();

  private static final int ACTN_RETRIEVE = 100;
  private static final int ACTN_SAVE = 200;
  private static final int ACTN_VALIDATE = 300;
  private static final int ACTN_DELETE = 400;
  /**
   * Starts as retrieve; loadBusinessObject overwrites it for each action tag it meets, so the last
   * action tag in the request wins.
   */
  private int actionState = ACTN_RETRIEVE;
  private HashMap<String,String> sessionInfo = null;
  private BusinessObject BO;
  private XMLTagParser XML;
  /**
   * Non-null only when the service definition is cachable; it switches handleResponse into
   * buffering and storing.
   */
  private String cacheKey = null;
  /**
   * Non-null after a cache hit in handleRequest, which makes handleResponse replay it instead of
   * using BO.
   */
  private Object cachedMessage = null;

  /**
   * Decodes the five named XML entities and the newline reference; null in gives null out.
   */
  private String replaceEntities( String value )
  {
    if (value == null)
      return null;
    value = StringUtil.findAndReplace( value, "&amp;", "&" );
    value = StringUtil.findAndReplace( value, "&lt;", "<" );
    value = StringUtil.findAndReplace( value, "&gt;", ">" );
    value = StringUtil.findAndReplace( value, "&apos;", "'" );
    value = StringUtil.findAndReplace( value, "&quot;", "\"" );
    value = StringUtil.findAndReplace( value, "&#10;", "\n" );
    return value;
  }

  /**
   * setSessionInfo Method.
   * Store the HashMap for the audit trail.
   *
   * @param sessionInfo session attributes used in the log entries
   */
  public void setSessionInfo( HashMap<String,String> sessionInfo )
  {
    // Must be set before handleRequest, which reads userid, context, server and sessionid from
    // this map without a null check.
    this.sessionInfo = sessionInfo;
  }

  /**
   * Reads the jbo:BusinessObject request and loads the business object,
   * unless a cached response exists for it.
   */
  public void handleRequest( XMLTagParser pXML )
    throws NullPointerException, Exception
  {
    Map<String,String> requestSessionInfo = new HashMap<String,String>();
    start_ts = System.currentTimeMillis();
    long req_ts = System.currentTimeMillis();
    if ( pXML == null )
    {
      throw new NullPointerException( "XMLTagParser not defined." );
    }
    this.XML = pXML;

    try
    {
      String tag;
      // Only the first opening jbo:BusinessObject tag is processed, since the method returns after
      // it; closing tags are skipped, and with no such tag nothing is loaded and BO stays null.
      while ( XML.hasMoreTags() )
      {
        tag = XML.getNextTag();
        if (XML.isClosedTag())
          continue;
        else if ( XML.isTagType( "jbo:BusinessObject" ) )
        {
	  // A fresh empty map is bound first, then the caller's sessionInfo after the log line.
	  ServiceSessionManager.addSessionBinding(requestSessionInfo);
	  logCommon (" " + XML.getTagAttribute(tag, "name") + "\t"
		     + sessionInfo.get("userid") + "\t"
		     + sessionInfo.get("context") + "\t"
		     + sessionInfo.get("server") + "\t"
		     + sessionInfo.get("sessionid"));
	  ServiceSessionManager.addSessionBinding(sessionInfo);

          loadedBO = XML.getTagAttribute( tag, "name" );
	  messageType = XML.getTagAttribute( tag, "messagetype" );
	  if (messageType == null)
	    messageType = "";

	  logCommon ("LOADING BUSINESS OBJECT: " + loadedBO);
	  logCommon ("REQUESTING MESSAGE TYPE: " + messageType);
	  logBenchmark (System.currentTimeMillis () - req_ts + "\tMessage Type\t" + loadedBO);
	  req_ts = System.currentTimeMillis ();

	  // The tag body holds the instruction tags that loadBusinessObject parses.
	  String xmlContent = XML.getTagContent ();
	  logBenchmark (System.currentTimeMillis () - req_ts + "\tContent" + loadedBO);
	  req_ts = System.currentTimeMillis ();

	  logCommon (">>>>>>>>XML INFO: " + xmlContent + " " + loadedBO);

	  ServiceDef serviceDef = ServiceDefUtil.lookupByName (XML.getTagAttribute (tag, "name"));
	  if( serviceDef != null && serviceDef.isCachable() )
	  {
	      // Message type, service name and the raw request body together form the key, so only
	      // byte-identical requests for the same service and type share a response.
	      cacheKey = "CACHEKEY:" + messageType + ":" + loadedBO + ":" + xmlContent;
	      // The key is indexed under the service before any response exists, so clearCacheKeys can
	      // remove it once handleResponse stores one.
	      mapCacheKey (loadedBO, cacheKey);
	  }
	  logBenchmark (System.currentTimeMillis () - req_ts + "\tSetup\t" + loadedBO);
	  req_ts = System.currentTimeMillis ();

	  if( cacheKey != null )
	  {
	      // Read under the shared lock because other instances may be writing the same map.
	      synchronized (lock) { cachedMessage = serviceCache.get(cacheKey); }
	  }
	  // On a cache hit no business object is built, so BO remains null and handleResponse must
	  // take its cached branch.
	  if( cachedMessage == null )
	  {
	      BO = loadBusinessObject( xmlContent,
				       XML.getTagAttribute(tag, "name"), serviceDef );
	      // A server-wide schema, when set, overrides the business object's own schema name.
	      if( JLinkSOAPServer.getSchema() != null )
		  BO.setSchemaName( JLinkSOAPServer.getSchema() );
	      logCommon (">>>>>>>>BO: " + BO + " " + JLinkSOAPServer.getSchema());

	      logBenchmark (System.currentTimeMillis () - req_ts + "\tCreate\t" + loadedBO);
	      req_ts = System.currentTimeMillis ();
	  }
	  
	  // Used heap is total minus free memory, shown through formatBytes.
	  String activeMem = formatBytes (Runtime.getRuntime().totalMemory () - Runtime.getRuntime().freeMemory ());
	  long lapseTime = System.currentTimeMillis () - start_ts;
	  logCommon ("handleRequest                  : " + loadedBO + "\t" + lapseTime + "\t" + activeMem);
	  logAccess ("handleRequest                  : " + loadedBO + ":" + sessionInfo.get ("context") + "\t"
		     + lapseTime + "\t" + activeMem);
	  logBenchmark (System.currentTimeMillis () - req_ts + "\tDONE\t" + loadedBO);
	  req_ts = System.currentTimeMillis ();
	  
	  return;
        }
      }
    }
    catch (Exception e)
    {
	logException ("handleRequest : ", e);
	// The original exception reaches the caller only as text inside the new message.
	throw new Exception ("Exception : handleRequest : " + e);
    }
  }

  /**
   * Opens the envelope, body and jbo:BusinessObject element; handleResponse closes all three after
   * the action result.
   */
  private void writeHeader (Writer pOut) throws Exception
  {
    pOut.write("<?xml version=\"1.0\" ?>\n");
    pOut.write("<env:Envelope xmlns:env=\"http://www.w3.org/2002/06/soap-envelope\">\n");
    pOut.write("<env:Header>\n");
    pOut.write("</env:Header>\n");
    pOut.write("<env:Body>\n");
    pOut.write("<jbo:BusinessObject name=\"BusinessObjectService\"" +
      " messagetype=\"" + messageType + "\"" +
      " xmlns:jbo=\"" +
      "http://services.example/jlink/businessobject/" + "\">\n");
  }

  /**
   * Writes the response for the requested action, taking it from the
   * cache when one was found.
   */
  public void handleResponse( Writer pOutBuffered )
    throws NullPointerException, IOException, Exception
  {

     // Logs whatever session binding handleRequest left in place.
     logSession("BusinessObjectRequestProcessor  : " + ServiceSessionManager.getSessionInfo());

     long res_start_ts = System.currentTimeMillis();

     try
     {
      // A cached response is already a complete envelope, so it is written unchanged and nothing
      // below runs.
      if (cachedMessage != null)
      {
        pOutBuffered.write(cachedMessage.toString());

        String activeMem = formatBytes (Runtime.getRuntime().totalMemory () - Runtime.getRuntime().freeMemory ());
        long lapseTime = System.currentTimeMillis () - start_ts;
        long resLapseTime = System.currentTimeMillis () - res_start_ts;
        logCommon ("handleRequest&Response (CACHED): " + loadedBO + "\t"
                   + resLapseTime + "(" + lapseTime + ")"
                   + "\t" + activeMem);
        logAccess ("handleRequest&Response (CACHED): " + loadedBO + ":" + sessionInfo.get ("context") + "\t"
                   + resLapseTime + "(" + lapseTime + ")"
                   + "\t" + activeMem);
      	return;
      }

      Writer pOut = null;
      // A cachable retrieve is built in a StringWriter so the finished text can be both stored and
      // copied to the real writer; every other case writes straight through.
      if (cacheKey != null && actionState == ACTN_RETRIEVE)
        pOut = new StringWriter();
      else
        pOut = pOutBuffered;

      // Stays -1 unless save or delete reports a count.
      int update_count = -1;

      logCommon ("~~ BusinessObject : " + BO);

      switch( actionState )
      {
        case ACTN_SAVE:
          logCommon ("~~ save : " + actionState);
          // The count BO.save returns is reported in the save response.
          update_count = BO.save( true );
          writeHeader(pOut);
          pOut.write("<jbo:getSaveResponse>" +
            update_count + "</jbo:getSaveResponse>\n");
          break;

        case ACTN_VALIDATE:
        {
          logCommon ("~~ validate : " + actionState);
          BusinessObjectError boe = null;

          // A validation failure by exception is turned into an error object so the client still
          // gets a validate response.
          try { boe = BO.validate(); } catch( Exception e0 )
          {
            boe = new BusinessObjectError( "ServiceException : " + e0 );
          }

          // A null error object means validation passed.
          if( boe == null )
          {
            writeHeader(pOut);
            pOut.write("<jbo:getValidateResponse isnull=\"true\" />\n");
            break;
          }
          else
          {
            // A failed validation reports the error's message and type; the "" + prefix prints
            // null values as "null".
            writeHeader(pOut);
            pOut.write("<jbo:getValidateResponse isnull=\"false\" />\n");
            pOut.write("<jbo:BusinessObjectErrorMessage>");
            pOut.write( "" + boe.getMessage() );
            pOut.write("</jbo:BusinessObjectErrorMessage>\n");
            pOut.write("<jbo:BusinessObjectErrorType>");
            pOut.write( "" + boe.getErrorType() );
            pOut.write("</jbo:BusinessObjectErrorType>\n");
            pOut.write("</jbo:getValidateResponse>\n");
            break;
          }
        }

        case ACTN_DELETE:
          logCommon ("~~ delete : " + actionState);
          try
          {
            // On BusinessObjectException the error processor writes its own response to the same
            // writer and the method returns early; the finally block still removes the session
            // binding.
            update_count = BO.delete( true );
          }
          catch( BusinessObjectException ex )
          {
            ErrorRequestProcessor err = new ErrorRequestProcessor( ex );
            err.handleResponse( pOut );
            return;
          }
          writeHeader(pOut);
          pOut.write("<jbo:getDeleteResponse>" +
            update_count + "</jbo:getDeleteResponse>\n");
          break;

        // Retrieve and any other unknown state fall here and return the object's data as XML.
        default:
          logCommon ("~~ default : " + actionState);
          writeHeader(pOut);
          pOut.write("<jbo:getXmlResponse>\n");
          // When template creation is on, the request's source is recorded with this business
          // object's hash code.
          if( BusinessObject.CREATE_TEMPLATES )
          {
            createTemplate( BO.hashCode(), XML.getHtmlSource() );
          }
          // 2 = compact message, 1 = full message
          if (messageType != null && (messageType.intern() == "xmlcompact".intern()))
            BO.setXMLMessageType(2);
          else
            BO.setXMLMessageType(1);

          BO.writeXML("BusinessObjectResults",pOut);
          pOut.write("</jbo:getXmlResponse>\n");
          break;
      }
      
      // Closes the element writeHeader opened; the stats block below follows it inside the body.
      pOut.write("</jbo:BusinessObject>\n");

      String activeMem = formatBytes (Runtime.getRuntime().totalMemory () - Runtime.getRuntime().freeMemory ());
      long lapseTime = System.currentTimeMillis () - start_ts;
      long resLapseTime = System.currentTimeMillis () - res_start_ts;
      // Database time is taken from the business object's last execution.
      long dbLapseTime = BO.getLastDbExecutionTime();
      logCommon ("handleRequest&Response         : " + loadedBO + "\t"
                 + resLapseTime + "(" + lapseTime + ")"
                 + "\t" + dbLapseTime + "\t" + activeMem);
      logAccess ("handleRequest&Response         : " + loadedBO + ":" + sessionInfo.get ("context") + "\t"
                 + resLapseTime + "(" + lapseTime + ")"
                 + "\t" + dbLapseTime
                 + "\t" + activeMem);

	  pOut.write("<jbo:BusinessObjectStats>\n");
	  pOut.write("<totalElapseTime>" + (System.currentTimeMillis() - start_ts) + "</totalElapseTime>\n");
	  pOut.write("<dbElapseTime>" + dbLapseTime + "</dbElapseTime>\n");
	  pOut.write("</jbo:BusinessObjectStats>\n");

      pOut.write("</env:Body>\n");
      pOut.write("</env:Envelope>\n");

      // Only a retrieve that reached this point is cached, so an exception earlier in the method
      // leaves the cache untouched.
      if (cacheKey != null && actionState == ACTN_RETRIEVE)
      {
        synchronized (lock) { serviceCache.put(cacheKey,pOut.toString()); }
        pOutBuffered.write(pOut.toString());
      }
    }
    catch (Exception e)
    {
      logException ("handleResponse : ", e);
      throw new Exception ("Exception : handleResponse : " + e);
    }
    finally
    {
      try
      {
        // Exceptions from unbinding are swallowed so they cannot replace the response outcome or
        // an exception already in flight.
        ServiceSessionManager.removeSessionBinding();
      }
      catch( Exception e ){}
    }
  }

  /**
   * Builds the business object through the factory from the service's class and context, passing
   * this processor, then applies each instruction tag in document order: action tags set
   * actionState and the jbo:set* tags configure values, keys, criteria, ordering and distinct. A
   * null service stops with a BusinessObjectException.
   */
  private BusinessObject loadBusinessObject( String xml, String pName, ServiceDef service )
    throws BusinessObjectException, Exception
  {
    if (service == null)
    {
        logCommon("Cannot Resolve Service (Entry Not found) re-initialize registry" + pName);
        throw new BusinessObjectException("Cannot Resolve Service (Entry Not found) re-initialize registry " + pName);
    }
    logCommon(pName + " :: " + service);
    if (service.getContext() != null)
        logCommon("~~ Load BuisnessObject : " + service.getRemoteClass() + " context : " + service.getContext());
    else
        logCommon("~~ Load BuisnessObject : " + service.getRemoteClass() + " context : default");
    BusinessObject businessObject = BusinessObjectFactory.create( service.getRemoteClass(), service.getContext(), this );
    logCommon (">>>>>>>>" + pName + " BO: " + businessObject);
    XMLTagParser xmlParser = new XMLTagParser(xml);

    while ( xmlParser.hasMoreTags() )
    {
      String tag = xmlParser.getNextTag();
      String tagType = null;
      String attribute = null;

      if (xmlParser.isClosedTag())
        continue;
      // Interning the tag type lets the == comparisons below match by text.
      tagType = xmlParser.getTagType().intern();

      // Both "jbo:retrieve" and "jbo:retreive" select the retrieve action.
      if ( tagType == "jbo:retrieve".intern() )
        actionState = ACTN_RETRIEVE;

      else if ( tagType == "jbo:retreive".intern() )
        actionState = ACTN_RETRIEVE;

      else if ( tagType == "jbo:save".intern() )
        actionState = ACTN_SAVE;

      else if ( tagType == "jbo:validate".intern() )
        actionState = ACTN_VALIDATE;

      else if ( tagType == "jbo:delete".intern() )
        actionState = ACTN_DELETE;
      else
      {
          // Any tag that is not an action tag is logged here before the handlers below are tried.
          logCommon("USING BusinessObjectRequestProcessor");
      }

      if ( "jbo:compoundStatement".intern() == tagType )
      {
        // compound statements need no handling here
      }

      else if ( tagType == "jbo:setMasked".intern() )
      {
        attribute = xmlParser.getTagAttribute( tag, "attribute" );
        String isMasked = xmlParser.getTagAttribute( tag, "isMasked" );
        logCommon("ISMASKED: " + attribute + " = " + isMasked);
        ((BusinessObjectValue)businessObject.getValue(attribute)).setMasked("true".equals(isMasked));
      }

      else if ( tagType == "jbo:setTrimmed".intern() )
      {
        attribute = xmlParser.getTagAttribute( tag, "attribute" );
        String isTrimmed = xmlParser.getTagAttribute( tag, "isTrimmed" );
        logCommon("ISTRIMMED: " + attribute + " = " + isTrimmed);
        ((BusinessObjectValue)businessObject.getValue(attribute)).setTrimmed("true".equals(isTrimmed));
      }

      else if ( tagType == "jbo:setValue".intern() )
      {
        attribute = xmlParser.getTagAttribute( tag, "attribute" );
        String value = xmlParser.getTagAttribute( tag, "value" );
        String key = xmlParser.getTagAttribute( tag, "key" );
        String multiple = xmlParser.getTagAttribute( tag, "multiple" );

        // Set the key value
        if ( key.intern() == "true".intern() )
        {
          logCommon(
            "db2t.setKey( \"" + attribute + "\", true );" );
          businessObject.setKey( attribute, true );
        }
        else
        {
          logCommon(
            "db2t.setKey( \"" + attribute + "\", false );" );
          businessObject.setKey( attribute, false );
        }

        // multiple values come from nested value tags, otherwise set the single value
        if ( multiple != null && multiple.intern() == "true".intern() )
        {
	  boolean isTrimmed = ((BusinessObjectValue)businessObject.getValue(attribute)).getTrimmed();
          String[] aValues =
            getValues( xmlParser.getTagContent(true), isTrimmed );
          if ( aValues != null )
            businessObject.setValue( attribute, aValues );
        }
        else
        {
          logCommon(
            "db2t.setValue( \"" + attribute + "\", replaceEntities( \"" +
              value + "\" ) );" );
          businessObject.setValue( attribute, replaceEntities(value) );
        }
      }

      else if ( tagType == "jbo:setCriteria".intern() )
      {
        logCommon("\tsetCriteria :" + tag + ">>" + xmlParser.getTagContent());
        logCommon("orbool " +xmlParser.getTagAttribute( tag, "orbool" ));

        logCommon("operator " +xmlParser.getTagAttribute( tag, "operator" ));
        logCommon("lhsattribute " +xmlParser.getTagAttribute( tag, "lhsattribute" ));

        attribute = xmlParser.getTagAttribute( tag, "lhsattribute" );
        // orbool and operator must be present and numeric, or parseInt throws and the whole
        // request fails.
        int or_bool = Integer.parseInt(xmlParser.getTagAttribute( tag, "orbool" ));
        int operator = Integer.parseInt(xmlParser.getTagAttribute( tag, "operator" ));
	boolean isTrimmed = ((BusinessObjectValue)businessObject.getValue(attribute)).getTrimmed();

        String[] vals = getValues( xmlParser.getTagContent(true), isTrimmed);

        // these operators take the whole list of values
        if (operator == 101 ||
          operator == 102 ||
          operator == 17)
          businessObject.setCriteria( attribute, operator, vals );
        else
          businessObject.setCriteria(or_bool, attribute, operator, vals[0]);
      }

      else if ( tagType == "jbo:setOrderBy".intern() )
      {
        logCommon("\tsetOrderBy :" + tag);
        boolean dec = false;
          boolean orderby = false;

          // Only the first character counts: "true" or "t" gives true, "false" or "yes" gives
          // false; a missing attribute throws.
          char orderByFlag = xmlParser.getTagAttribute( tag, "orderby" ).charAt(0);
          char descFlag = xmlParser.getTagAttribute( tag, "decending" ).charAt(0);

          if (orderByFlag == 't')
              orderby= true;
          if (descFlag == 't')
              dec = true;

        businessObject.setOrderBy( xmlParser.getTagAttribute( tag, "property" ), orderby, dec);
      }

      else if ( tagType == "jbo:setDistinct".intern() )
      {
        boolean arg=false;

        // Same first-character rule as setOrderBy: only a leading 't' turns distinct on.
        char argValue = xmlParser.getTagAttribute( tag, "arg" ).charAt(0);

        if (argValue == 't')  arg=true;

        businessObject.setDistinct(arg);
      }
    }
    return businessObject;
  }

  /**
   * Collects the content of each value tag in order, decoded by replaceEntities; an input with no
   * value tags gives an empty array, not null.
   */
  private String[] getValues( String xml, boolean pIsTrimmed )
    throws Exception
  {
    List<String> list  = new ArrayList<String>();
    XMLTagParser xmlParser = new XMLTagParser( xml );

    while ( xmlParser.hasMoreTags() )
    {
      xmlParser.getNextTag();

      if ( xmlParser.isTagType( "value" ) )
      {
        // Trimming is turned off while reading the content so leading and trailing spaces in a
        // value survive, then turned back on.
        xmlParser.setTrimmed(false);
        list.add( replaceEntities( xmlParser.getTagContent() ) );
        xmlParser.setTrimmed(true);
      }
    }
    return list.toArray( new String[list.size()] );
  }

  /**
   * Wraps the request source with this processor's class name and hash code and the business
   * object's hash, and hands it to the template manager.
   */
  private void createTemplate( int hash, String message )
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(
      "<BusinessObjectStatementTemplateProcessor class=\"" +
      getClass().getName() + "\" hash=\"" + hashCode() + "\" >\n");
    buffer.append(
      "<HashCode>" + hash + "</HashCode>\n");
    buffer.append(
      "<Message>\n");
    buffer.append( message );
    buffer.append(
      "</Message>\n");
    buffer.append(
      "</BusinessObjectStatementTemplateProcessor>\n");
    BusinessObjectTemplateManager.addProcessor( buffer.toString() );
  }

  /**
   * Chooses the largest unit the number reaches and divides with integer truncation: 1023 gives
   * "1023 bytes", 1536 gives "1 KB", 3 * 1048576 gives "3 MB".
   */
  private static String formatBytes(long num) {
    long result = 0;
    long bytes = 1;
    long kb = 1024;
    long mb = 1024 * 1024;
    // 1024 cubed is 1073741824, which still fits in an int before widening to long.
    long gb = 1024 * 1024 * 1024;
    long d = 1;
    String unit = "bytes";

    if (num <  kb) {
      unit = "bytes";
      d = bytes;
    }
    else if (num < mb) {
      unit = "KB";
      d = kb;
    }
    else if (num < gb) {
      unit = "MB";
      d = mb;
    }
    else {
      unit = "GB";
      d = gb;
    }
    result = num / d;
    return result + " " + unit;
  }

  /**
   * Creates the service's key set on its first key; a repeated key is kept once because the set
   * ignores duplicates, and any exception is logged rather than thrown.
   */
  private static void mapCacheKey (String service, String cacheKey)
  {
    try
    {
      synchronized (lock)
      {
	HashSet<String> keys = null;
	if (serviceCacheKeys.get(service) == null)
	{
	  keys = new HashSet<String>();
	  serviceCacheKeys.put(service, keys);
	}
	else
	  keys = serviceCacheKeys.get(service);
	keys.add(cacheKey);
      }
    }
    catch (Exception e)
    {
      logException("mapCacheKey : ",e);
    }
  }

  /**
   * Removes every cached response indexed under the service and then the index entry, auditing how
   * many keys were cleared; an unknown service changes nothing.
   */
  public static void clearCacheKeys (String service)
  {
    try
    {
      synchronized (lock)
      {
	if (serviceCacheKeys.get(service) != null)
	{
	  HashSet<String> keys = serviceCacheKeys.get(service);
	  int count = 0;
	  // The count equals the number of keys in the set, whether or not a response was ever stored
	  // under each.
	  for (String key : keys)
	  {
	    serviceCache.remove(key);
	    count++;
	  }
	  serviceCacheKeys.remove(service);
	  JLinkAudit.audit("jlink.BusinessObjectRequestProcessor","Cleared service cache: " + service + " " + count);
	}
      }
    }
    catch (Exception e)
    {
      logException("clearCacheKeys : ",e);
    }
  }

  /**
   * Pairs a service class name with a context, both fixed at construction.
   */
  class ServiceDefinition {
      private String javaclass = null;

      private String context = null;

      public String getServiceClass() {
          return javaclass;
      }

      public String getContext() {
          return context;
      }

      public ServiceDefinition(String javaclass, String context) {
          this.javaclass = javaclass;
          this.context = context;
      }
  }
}
