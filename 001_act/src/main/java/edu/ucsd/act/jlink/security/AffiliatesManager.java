/*
 * Creates a new affiliate record from the "user." values held in this object's map. save() queues
 * a system row, an affiliates row and one attribute row per field on a single transaction, then
 * commits them together. A freshly generated aid links all rows and is written back to "user.aid".
 * Names and department are upper-cased and email lower-cased before storage; any failure is logged
 * and rethrown as a BusinessObjectException.
 */
package edu.ucsd.act.jlink.security;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.business.BusinessObjectTransactionManager;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AffiliatesManager extends BOUserDirectoryData
{
    private static final long serialVersionUID = 4315772026290241262L;

    private static boolean DEBUG = true;

    /**
     * Sends the message, prefixed with the class label, to JLinkAudit only while DEBUG is true.
     */
    private static void debugout( String message )
    {
        if( DEBUG )
            JLinkAudit.audit( "jlink.AffiliateManager", "AffiliatesManager : " + message );
    }

    @Override
    protected String getDataSourceEntry()
    {
        // Used both as the transaction's database and as the source of every BusinessObject
        // created here.
        return "jlinkservices/xo_affiliates_updater";
    }

    @Override
    public void save() throws edu.ucsd.act.business.BusinessObjectException
    {
        try
        {
            debugout( "prop : " + getMap() );
            
            // Nothing is written while rows are queued; trans.save() commits them all at once.
            BusinessObjectTransactionManager trans = new BusinessObjectTransactionManager();
            trans.setDb( getDataSourceEntry() );
            // aid keys every row created here, while id is set only on the system row.
            String aid = JLinkHttpSessionManager.getNewSessionId();
            String id = JLinkHttpSessionManager.getNewSessionId();
            debugout( "aid : " + aid );
            debugout( "id : " + id );

            BusinessObject bo0 = BusinessObjectFactory.create( getDataSourceEntry(), "system" );
            bo0.setValue( "affiliates.system_id", "6" );
            bo0.setValue( "affiliates.aid", aid );
            bo0.setValue( "affiliates.id", id );
            trans.addObject( bo0 );

            BusinessObject bo1 = BusinessObjectFactory.create( getDataSourceEntry(), "affiliates" );
            bo1.setValue( "affiliates.aid", aid );
            trans.addObject( bo1 );

            // Stores the new aid on this object so callers can read it back after saving.
            setValue( "user.aid", aid );
            // First name, last name, email and home department must be non-null, since a null
            // makes toUpperCase or toLowerCase throw and the catch block rethrows it.
            saveSafeAttribute( aid, "ucsdfirstname", getStringValue( "user.ucsdfirstname" ).toUpperCase(), "affiliate-service", trans );
            saveSafeAttribute( aid, "ucsdlastname", getStringValue( "user.ucsdlastname" ).toUpperCase(), "affiliate-service", trans );
            String middlename = getStringValue( "user.ucsdmiddlename" );
            // The middle name is optional, and null becomes empty, so full_name for "doe", "jane"
            // and no middle name is "DOE, JANE " with a trailing space.
            middlename = middlename == null ? "" : middlename.toUpperCase();
            saveSafeAttribute( aid, "ucsdmiddlename", middlename, "affiliate-service", trans );
            saveSafeAttribute( aid, "personal_email", getStringValue( "user.personal_email" ).toLowerCase(), "affiliate-service", trans );
            saveSafeAttribute( aid, "sponsored_home_dept", getStringValue( "user.sponsored_home_dept" ).toUpperCase(), "affiliate-service", trans );
            // Sponsor aid and phone are stored with their case unchanged.
            saveSafeAttribute( aid, "sponsored_aid", getStringValue( "user.sponsored_aid" ), "affiliate-service", trans );
            saveSafeAttribute( aid, "phone", getStringValue( "user.phone" ), "affiliate-service", trans );
            // Full name stored as "LAST, FIRST MIDDLE"
            saveSafeAttribute( aid, "full_name",
                    getStringValue( "user.ucsdlastname" ).toUpperCase() + ", " + (getStringValue( "user.ucsdfirstname" ).toUpperCase() + " "
                            + middlename), "affiliate-service", trans );

            trans.save();
        }
        catch( Exception e )
        {
            // The full stack trace goes only to the audit log, and callers get a
            // BusinessObjectException.
            StringWriter sw = new StringWriter();
            e.printStackTrace( new PrintWriter( sw ) );
            debugout( "AffiliatesManager Exception : " + sw );
            throw new BusinessObjectException( "AffiliatesManager : " + e.getStackTrace() );
        }
    }


    /**
     * Queues one attribute row on the given transaction with secure "0", validated_by "na" and
     * source "jlink-app:" plus appname. Its id is the first 32 characters of a new session id, so
     * a shorter id would throw.
     */
    private void saveSafeAttribute( String aid, String name, String value, String appname, BusinessObjectTransactionManager trans )
            throws BusinessObjectException, Exception
    {
        BusinessObject bo1 = BusinessObjectFactory.create( getDataSourceEntry(), "safe_attributes" );
        bo1.setValue( "safe_attributes.name", name );
        bo1.setValue( "safe_attributes.value", value );
        bo1.setValue( "safe_attributes.aid", aid );
        bo1.setValue( "safe_attributes.secure", "0" );
        bo1.setValue( "safe_attributes.id", JLinkHttpSessionManager.getNewSessionId().substring( 0, 32 ) );
        bo1.setValue( "safe_attributes.validated_by", "na" );
        bo1.setValue( "safe_attributes.source", "jlink-app:" + appname );
        trans.addObject( bo1 );
    }

}
