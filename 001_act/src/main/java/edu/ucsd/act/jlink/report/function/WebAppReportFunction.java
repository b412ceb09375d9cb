package edu.ucsd.act.jlink.report.function;

import java.util.Properties;

import org.jfree.report.DataRow;

/**
 * Interface to be implemented by "webapp" providers of a function. This interface is used in a
 * "delegation" style, so that the actual function is defined and implemented in the webapp that
 * provides it. This ensures that webapps can have their own background function implementation,
 * regardless of what pentaho classes are loaded in the web application server.
 */

public interface WebAppReportFunction
{

    /**
     * Called by WebAppReportFunctionHandler after setDataRow and setProperties on every
     * evaluation. The result becomes the expression's value.
     */
    public Object getValue();

    public void setDataRow(DataRow pDataRow);
    
    public DataRow getDataRow();

    public void setProperties(Properties pProperties);

    public Properties getProperties();

}
