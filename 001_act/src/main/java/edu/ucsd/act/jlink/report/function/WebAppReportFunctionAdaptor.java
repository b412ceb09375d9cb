package edu.ucsd.act.jlink.report.function;

import java.util.Properties;

import org.jfree.report.DataRow;

/**
 * Adaptor class that handles "trivial" implementations of a WebAppReportFunction. This class should
 * be extended to provide an implementation of the getValue() method.
 */

public abstract class WebAppReportFunctionAdaptor implements WebAppReportFunction
{

    /**
     * Both fields hold exactly what the handler passes in. The properties are the handler's own
     * Properties object, not a copy.
     */
    DataRow dataRow;

    Properties properties;

    // All implementations need to provide this method.
    public abstract Object getValue();

    public void setDataRow(DataRow pDataRow)
    {
        dataRow = pDataRow;
    }

    public DataRow getDataRow()
    {
        return dataRow;
    }

    public void setProperties(Properties pProperties)
    {
        properties = pProperties;
    }

    public Properties getProperties()
    {
        return properties;
    }

}
