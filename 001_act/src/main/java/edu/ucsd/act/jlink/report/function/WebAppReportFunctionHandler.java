package edu.ucsd.act.jlink.report.function;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkClassLoader;
import edu.ucsd.act.jlink.JLinkClassLoaderManager;

import java.io.Serializable;
import java.util.Properties;

import org.jfree.report.function.AbstractExpression;

/**
 * A generic class that lets a webapp do custom functions. An instance of this function plugs itself
 * into the JFreeReport function architecture. And all the "information" passed to it is then
 * handed of to the appropriate webapp for the work to be done.
 * <p>
 * For example, say we declare a function:
 * <p>
 * 
 * <pre>
 * &lt;function name=&quot;get_file_content&quot; class=&quot;edu.ucsd.act.jlink.report.function.WebAppReportFunctionHandler&quot;&gt;
 *   &lt;property name=&quot;webapp&quot;&gt;enterprise&lt;/property&gt;
 *   &lt;property name=&quot;className&quot;&gt;edu.ucsd.act.jlink.webapp.enterprise.report.function.GetFileContents&lt;/property&gt;
 *   &lt;property name=&quot;parameter[0]&quot;&gt;filetype=contract&lt;/property&gt;
 *    &lt;property name=&quot;parameter[1]&quot;&gt;id=${ENTATTACH.CONTRACT_ATTACHMENT_ID}&lt;/property&gt;
 * &lt;/function&gt;
 * </pre>
 * 
 * The properties 'webapp' and className identify the webapp, and class implementation that will do the
 * work (the webapp's function finds them as 'webapp' and 'class'). All other properties are custom
 * values that the webapp will understand, given as name=value. Alternatively, these
 * properties can be embedded as formulas, enclosed in '${}', to access values in the dataRow of a
 * Formlet.
 */
public class WebAppReportFunctionHandler extends AbstractExpression implements Serializable
{

    private static final long serialVersionUID = 6379528158840655280L;

    String webapp;

    String theClass;

    WebAppReportFunction webAppReportFunction;

    Properties properties = new Properties();

    public void setWebapp(String pWebapp)
    {
        properties.setProperty("webapp", pWebapp);
    }

    public void setClassName(String pClassName)
    {
        properties.setProperty("class", pClassName);
    }

    public void setParameter(int pIndex, String pParameter)
    {
        // The name is the text before the first '=', trimmed, and the value is everything after
        // it, spaces kept. A parameter with no '=' makes substring throw. A later parameter with
        // the same name replaces an earlier one.
        int index = pParameter.indexOf('=');
        properties.setProperty(pParameter.substring(0, index).trim(), pParameter.substring(index + 1));
    }

    private String getProperty(String pName)
    {
        return properties.getProperty(pName);
    }

    private Properties getProperties()
    {
        return properties;
    }

    /**
     * Defined function call that delegates its work to the requested webapp.
     */
    public Object getValue()
    {
        String value = "";
        try
        {
            JLinkAudit.audit("jlink.WebAppReportFunctionHandler", "In getValue()");

            // Load the webapp's function only once.
            if (webapp == null)
            {
                webapp = getProperty("webapp");
                theClass = getProperty("class");

                JLinkAudit.audit("jlink.WebAppReportFunctionHandler", "Loading " + webapp
                        + " class " + theClass);

                // The class is loaded through the webapp's own class loader, so the implementation
                // comes from that webapp.
                JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader(webapp);
                Class webAppFunctionObjectClass = loader.loadClass(theClass);

                webAppReportFunction = (WebAppReportFunction) webAppFunctionObjectClass
                        .newInstance();
            }

            // The delegate is reused across rows, so the current data row and properties are
            // pushed in before every call.
            webAppReportFunction.setDataRow(getDataRow());
            webAppReportFunction.setProperties(getProperties());

            return webAppReportFunction.getValue();
        }
        catch (Exception e)
        {
            // Any failure, including in loading, becomes the exception's text as the expression
            // value instead of propagating.
            value = e.toString();
        }

        return value;
    }

}
