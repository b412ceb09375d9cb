/*
 * Queues business objects and writes them to the database in one transaction on a single pooled
 * connection. beginTransaction fetches the connection for dbalias under the key this.toString().
 * Each queued object then gets that connection with auto-commit off and is saved or deleted.
 * endTransaction commits and empties the queue. On any exception the work is rolled back and
 * rethrown as BusinessObjectException, and every path finally releases the pooled connections held
 * under the same key. Audit logging is switched on by two system properties.
 */
package edu.ucsd.act.business;

import edu.ucsd.act.db.connectionpool.DBConnectionManagerPC;
import edu.ucsd.act.db.connectionpool.DBPooledConnection;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContext;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BusinessObjectTransactionManager
{
	/**
	 * Both flags are read once, when the class loads; only the exact string "true" turns one on,
	 * so changing the property later has no effect.
	 */
	private final static boolean LOG_TRANSACTION = "true".equals(System.getProperty("jlink.log.transactions"));
	private final static boolean LOG_COMMON = "true".equals(System.getProperty("jlink.log.common"));
	
	public static void logTransaction(String pMessage)
	{
		logTransaction(pMessage, null);
	}
	
	/**
	 * Writes only when LOG_TRANSACTION is on; with a null tm the alias part reads "null" and the
	 * hash in the context part is -1.
	 */
	public static void logTransaction(String pMessage, BusinessObjectTransactionManager tm)
	{
		if(LOG_TRANSACTION == true)
			JLinkAudit.audit("jlink.BusinessObjectTransaction", pMessage + " (alias: " + ((tm != null) ? tm.getDb() : null)+ ") [" + getContextInfo(tm) + "]");
	}
	
	/**
	 * Builds "info: <hash> | <context> | <session id> | <user id>", taking the user id from the
	 * session's SECURITY_INFO table or "unknown". Without a context the part after the hash is
	 * empty; any exception is audited and null is returned, which the log line then shows as
	 * "null".
	 */
	private static String getContextInfo(BusinessObjectTransactionManager tm)
	{
		Hashtable info = null;
		
		try
		{
			JLinkContext ctx = JLinkJndi.getContext(true);
			
			String session_info = "";
			
			if(ctx != null)
			{
				JLinkHttpSession session = JLinkHttpSessionManager.getSession(ctx.getContextSessionId());
				
				if(session != null)
					info = (Hashtable) session.getValue("SECURITY_INFO");
				
				session_info = ctx.getContext() + " | " + ctx.getContextSessionId() + " | " + ((info == null) ? "unknown" : (String) info.get("security.userid"));
			}
			
			return "info: " + ((tm != null) ? tm.hashCode() : -1) + " | " + session_info;
		}
		catch(Exception e)
		{
			JLinkAudit.audit("jlink.BusinessObjectTransaction", "Failed to get context info: " + e);
		}
		
		return null;
	}
	
	private static void logCommon(String pMessage)
	{
		if(LOG_COMMON == true)
			JLinkAudit.audit("jlink.BusinessObjectTransactionManager", pMessage);
	}

  /**
   * save and delete cast entries to BusinessObject while commit casts them to DBOWrapper, so
   * entries from addObject suit save/delete and entries from addSave/addDelete suit commit.
   */
  private ArrayList objectList = new ArrayList();
  private DBPooledConnection conn = null;
  public String dbalias;
	/**
	 * Stays -1 outside commit(boolean), which sets it to 0 at the start and back to -1 just before
	 * returning.
	 */
	private int update_count=-1;
	

  public BusinessObjectTransactionManager()
  {
  }

  public BusinessObjectTransactionManager(String dbalias)
  {
    this.setDb(dbalias);
  }

  public void setDb(String dbalias)
  {
    this.dbalias = dbalias;
  }

  public String getDb()
  {
  	return this.dbalias;
  }

  public void addObject(BusinessObject myObject)
  {
    objectList.add(myObject);
  }

  /**
   * Queues the result of getClone rather than myObject itself, wrapped as a save for commit.
   */
  public void addSave(BusinessObjectGeneric myObject)
  {
    logCommon("0~listValues  0: " + myObject.listValues());
    objectList.add(new DBOWrapper((BusinessObjectGeneric)myObject.getClone()));
  }

  public void addDelete(BusinessObjectGeneric myObject)
  {
    objectList.add(new DBOWrapper((BusinessObjectGeneric)myObject.getClone(), true));
  }

  public void addObject(List myObjectList)
  {
    for (int i=0; i<myObjectList.size();i++)
    {
      BusinessObject thisObj = (BusinessObject)myObjectList.get(i);
      objectList.add(thisObj);
    }
  }


  /**
   * The queue is cleared only here, after a successful commit, so after a failure the same entries
   * stay queued and a later call runs them again.
   */
  private void endTransaction() throws BusinessObjectException, SQLException
  {
    // connection type 10 needs explicit transaction statements
    if (conn.getType() == 10)
    {
      conn.executeSQL("commit transaction");
    }
    conn.commit();
    conn.setAutoCommit(true);
    objectList = new ArrayList();
  }

  /**
   * Returns quietly when no connection was obtained; otherwise it rolls back either by an explicit
   * statement or through the connection.
   */
  private void rollbackTransaction() throws BusinessObjectException, SQLException
  {
    if (conn == null)
    {
      return;
    }
    if (conn.getType() == 10)
    {
      conn.executeSQL("rollback transaction");
    }else{
      conn.rollback();
    }
  }

  private void beginTransaction() throws BusinessObjectException
  {
    try
    {
    	if (this.dbalias != null)
    	{
				// The connection is registered under this.toString(), the key that the finally
				// blocks of save, delete and commit pass to closePooledConnections; with a null
				// alias no connection is fetched.
				conn=DBConnectionManagerPC.getPooledConnection(this.dbalias, this.toString());
	      conn.setDB(conn.getDB());
	      if (conn.getType() == 10)
	      { 
	        conn.executeSQL("begin transaction");
	      }
	    }
    }
    catch (Exception e)
    {
      JLinkAudit.audit("jlink.BusinessObjectTransactionManager", e);
      throw new BusinessObjectException("ERROR beginTransaction(): " + e.toString());
    }
  }

  public void save() throws BusinessObjectException, SQLException
  {
    try
    {
      beginTransaction();
      for (int i=0; i<objectList.size(); i++)
      {
        BusinessObject obj = (BusinessObject)objectList.get(i);
        obj.setConnection(conn);
        obj.setAutoCommit(false);
        // Every object writes through the one shared connection with auto-commit off, so its
        // changes become permanent only in endTransaction or are undone by rollbackTransaction.
        obj.save();
      }
      endTransaction();
    }
    catch (Exception e)
    {
      // Any failure, including one from beginTransaction, rolls back and is rethrown with the
      // original exception's text.
      this.rollbackTransaction();
      JLinkAudit.audit("jlink.BusinessObjectTransactionManager", e);
      throw new BusinessObjectException("ERROR save: " + e.toString());
    }
    finally
    {
			DBConnectionManagerPC.closePooledConnections(this.toString());
    }
  }

  public void delete() throws BusinessObjectException, SQLException
  {
    try
    {
      beginTransaction();
      for (int i=0; i<objectList.size(); i++)
      {
        BusinessObject obj = (BusinessObject)objectList.get(i);
        obj.setConnection(conn);
        obj.setAutoCommit(false);
        obj.delete();
      }
      endTransaction();
    }
    catch (Exception e)
    {
      this.rollbackTransaction();
      JLinkAudit.audit("jlink.BusinessObjectTransactionManager", e);
      throw new BusinessObjectException("ERROR delete: " + e.toString());
    }
    finally
    {
			DBConnectionManagerPC.closePooledConnections(this.toString());
    }
  }
  public void commit() throws BusinessObjectException, SQLException
  {
   	commit(false);
  }

	/**
	 * Adds up the counts returned by save(true) and delete(true); two saves returning 1 and a
	 * delete returning 3 give 5. The sum is returned whatever return_count is, and commit()
	 * discards it.
	 */
	public int commit(boolean return_count) throws BusinessObjectException, SQLException
  {
		update_count=0;
    try {
      logCommon("Do Commit ... 0");
      beginTransaction();
      for (int i=0; i<objectList.size(); i++)
      {
        DBOWrapper wrapper = (DBOWrapper)objectList.get(i);
        BusinessObjectGeneric obj = wrapper.getBusinessObject();
        obj.setTransactionManager(null);
        obj.setConnection(conn);
        obj.setAutoCommit(false);
        if (wrapper.isSave())
        {
					update_count += obj.save(true);
        	logCommon("TM Saving... : "+obj);
        }
        else
        {
					update_count += obj.delete(true);
        	logCommon("TM Deleting ... : "+obj);
        }
      }
      logCommon("Do Commit ... 1");
      endTransaction();
      logCommon("Do Commit ... 2");
    } catch (Exception e) {
      this.rollbackTransaction();
      JLinkAudit.audit("jlink.BusinessObjectTransactionManager", e);
      throw new BusinessObjectException("ERROR save: " + e.toString());
    } finally {
			DBConnectionManagerPC.closePooledConnections(this.toString());
    }
		int return_update_count = update_count;
		update_count = -1;
		return return_update_count;
  }

	public static void manage() throws BusinessObjectException
	{
	}

	/**
	 * Marks a queued object as a save or a delete; isSave starts true and is cleared only when
	 * isDelete is true, so the two flags are always opposite.
	 */
	class DBOWrapper
	{
		private boolean isDelete = false;
		private boolean isSave = true;
		private BusinessObjectGeneric dbo = null;

		DBOWrapper(BusinessObjectGeneric dbo, boolean isDelete)
		{
			logCommon("0~TM Add Delete : "+dbo);
			this.dbo = dbo;
			this.isDelete = isDelete;
			if (isDelete)
			{
				isSave = false;
			}
		}
		
		DBOWrapper(BusinessObjectGeneric dbo)
		{
	    logCommon("0~TM Add Save 1: "+dbo);
	    logCommon("0~listProp    1: "+dbo.listProperties());
	    logCommon("0~listValues  1: "+dbo.listValues());
			this.dbo = dbo;
		}

		public BusinessObjectGeneric getBusinessObject()
		{
			return dbo;
		}

		public boolean isDelete()
		{
			return isDelete;
		}
		
		public boolean isSave()
		{
			return isSave;
		}
	}
}
