/*
 * Contract for the value functions: flags choose whether a value rewrites the select list, the
 * where clause or both, the two SQL builders act on those flags, and XML serialisers and an
 * open-parenthesis setting complete it.
 */
package edu.ucsd.act.business.function;

/**
 * Interface to wrap a value for use in a BusinessObject.
 */
public interface BusinessObjectValueFunction
{
  public void setName(String pName);

  public void setValue(String pValue);

  public boolean getSelectChange();

  public void setSelectChange(boolean pSelectChanged);

  public boolean getWhereChange();

  public void setWhereChange(boolean pWhereChanged);

  public String getSelectChangeSQL(String pKey);

  public String getSQL(boolean pFirstKey, boolean pOrFlag, int pConnectionType);

  public String getServiceValueXML();

  public String getServiceCriteriaXML();

  public void setOpenParenthesis(String pOpenParenthesis);

  public String getOpenParenthesis();
}
