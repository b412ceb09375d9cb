/*
 * Renders a BusinessObject's records as an HTML table string: createTable fetches records, writes
 * one header row from the property names, then one data row per record while advancing the same
 * object. Each cell's text passes through escapeHtml, and an empty string comes back when nothing
 * is retrieved.
 */
package edu.ucsd.act.util;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectException;

import java.util.StringTokenizer;

public class GenericFormatter
{
   private static String escapeHtml( String s )
   {
      StringBuffer sb = new StringBuffer( s.length() );
      for ( int i = 0; i < s.length(); i++ )
      {
         char c = s.charAt( i );
         switch ( c )
         {
            case '<': sb.append( "&lt;" ); break;
            case '>': sb.append( "&gt;" ); break;
            case '&': sb.append( "&amp;" ); break;
            case '"': sb.append( "&quot;" ); break;
            case '\'': sb.append( "&#39;" ); break;
            default: sb.append( c );
         }
      }
      return ( sb.toString() );
   }
   
   private static String createColumnHeaders( BusinessObject bobject )
   {
      if ( bobject == null ) return ( "" );
      
      String rtn = "<tr>";
      
      String row = bobject.listPropertyNames();
      StringTokenizer st = new StringTokenizer( row, "\n" );
      while ( st.hasMoreTokens() )
      {
         String tok = st.nextToken();
         // Keeps the text after the first dot, e.g. "user.email" becomes "email"; with no dot,
         // indexOf gives -1, so the whole name stays.
         tok = tok.substring( tok.indexOf( "." ) + 1, tok.length() );
         rtn += "<th>" + escapeHtml( tok ) + "</th>";
      }
      
      return ( rtn + "</tr>" );
   }
   
   private static String createRow( BusinessObject bobject )
   {
      if ( bobject == null ) return ( "" );
      
      String rtn = "<tr>";
      
      String row = bobject.listPropertyNames();
      StringTokenizer st = new StringTokenizer( row, "\n" );
      while ( st.hasMoreTokens() )
      {
         String tok = st.nextToken();
         // String.valueOf turns a null value into "null", so escapeHtml, which reads s.length(),
         // never gets null.
         rtn += "<td>" + escapeHtml( String.valueOf( bobject.getStringValue( tok ) ) ) + "</td>";
      }
      
      return ( rtn + "</tr>" );
   }
   
   public static String createTable( BusinessObject bobjects )
      throws BusinessObjectException
   {
      String rtn = "";
      if ( bobjects.retrieve() )
      {
         rtn += "<table border=1>\n";
         
         rtn += createColumnHeaders( bobjects );
         
         // A do-while writes the record current after retrieve() before next() advances; next()
         // returning null ends the loop.
         do
         {
            rtn += createRow( bobjects );
         } while ( bobjects.next() != null );
         
         rtn += "</table>\n";
      }
      return ( rtn );
   }
}
