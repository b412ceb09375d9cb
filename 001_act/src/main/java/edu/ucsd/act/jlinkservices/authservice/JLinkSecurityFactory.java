package edu.ucsd.act.jlinkservices.authservice;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlinkservices.authservice.forms.JLinkLogin;
import edu.ucsd.act.jlinkservices.authservice.forms.JLinkProfileLoginForm;
import edu.ucsd.act.jlinkservices.authservice.forms.JLinkStaffLoginForm;
import edu.ucsd.act.jlinkservices.authservice.forms.JLinkStudentLoginForm;
import edu.ucsd.act.jlinkservices.authservice.modules.JLinkAuthProfileSybase;
import edu.ucsd.act.jlinkservices.authservice.modules.JLinkAuthenticationMainframe;
import edu.ucsd.act.jlinkservices.authservice.modules.JLinkAuthenticationStudent;
import edu.ucsd.act.jlinkservices.authservice.modules.JLinkAuthenticationSybase;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;

/**
 * This class is a factory. The methods
 * will be called to create login screen and authentication
 * instances based on a set of parameters.
 */
public abstract class JLinkSecurityFactory
{
    /**
     * Use the specified JLinkSecurityType to get the name of
     * the class object that will be instantiated. Once this object
     * is created a reference to the object is returned.
     *
     * @param type JLinkSecurityType the security type defined used to create a class object.
     * @return JLinkContent the instance of a JLink Content class object that is used by the caller to display the Login screen.
     * @exception Exception generic exception.
     */
    public static JLinkContent createLoginScreen(JLinkSecurityType type) throws Exception
    {
        // Any exception falls back to JLinkLogin. That covers a class that cannot be loaded, one
        // with no public no-argument constructor, one that is not a JLinkContent
        // (ClassCastException), and a null attribute (Class.forName throws NullPointerException).
        // A bad UIClass setting therefore does not surface as an error.
        try
        {
            Class sub_class = Class.forName(type.getAttribute("UIClass"));
            return (JLinkContent) sub_class.newInstance();
        }
        catch( Exception e)
        {
            // The lookup or instantiation of the
            //  configured class failed.
            
            // Return a default object that should
            //  work for all signin forms.
            return new JLinkLogin();
        }
    }

    /**
     * Use the specified JLinkSecurityType to get the name of
     * the secondary authentication class object that will be
     * instantiated. Once this object is created a reference to
     * the object is returned.
     *
     * @param type JLinkSecurityType the security type defined used to create a class object.
     * @return JLinkAuthentication this method returns the instance of the class used to authenticate the user. This instance is used by the caller to authenticate the user's credentials for an application.
     * @exception Exception generic exception.
     */
    public static JLinkAuthentication createSecondaryAuthentication(JLinkSecurityType type) throws Exception
    {
        // Same fallback rule as the login screen: a missing or unusable AuthClassSecondary yields
        // JLinkAuthenticationMainframe.
        try
        {
            // Instantiate the configured secondary authentication class.
            Class sub_class = Class.forName(type.getAttribute("AuthClassSecondary"));
            return (JLinkAuthentication) sub_class.newInstance();
        }
        catch( Exception e)
        {
            // The lookup or instantiation of the
            //  configured class failed.

            // Return a default object that should
            //  work for most tracks through the
            //  security framework.
            return new JLinkAuthenticationMainframe();
        }
    }

    /**
     * Use the specified JLinkSecurityType to get the name of
     * the class object that will be instantiated. Once this object
     * is created a reference to the object is returned.
     *
     * @param type JLinkSecurityType the security type defined used to create a class object.
     * @return JLinkAuthentication this method returns the instance of the class used to authenticate the user. This instance is used by the caller to authenticate the user's credentials for an application.
     * @exception Exception generic exception.
     */
    public static JLinkAuthentication createAuthentication(JLinkSecurityType type) throws Exception
    {
        // Same fallback rule for AuthClass, also yielding JLinkAuthenticationMainframe.
        try
        {
            // Instantiate the configured authentication class.
            Class sub_class = Class.forName(type.getAttribute("AuthClass"));
            return (JLinkAuthentication) sub_class.newInstance();
        }
        catch( Exception e)
        {
            // The lookup or instantiation of the
            //  configured class failed.

            // Return a default object that should
            //  work for most tracks through the
            //  security framework.
            return new JLinkAuthenticationMainframe();
        }
    }

    /**
     * Create a JLink login screen instance based on the login role.
     *
     * @param role String the numeric role code of this user.
     * @return JLinkContent the instance of the correct login screen.
     * @exception Exception generic exception.
     */
    public static JLinkContent createLoginScreen(String role) throws Exception
    {
        // Integer.parseInt throws NumberFormatException on null, empty or non-numeric text. It is
        // not caught here, so it reaches the caller instead of falling back to the default screen.
        return createLoginScreen(Integer.parseInt(role));
    }

    /**
     * Create a JLink login screen instance based on the login role.
     *
     * @param role integer the numeric role code of this user.
     * @return JLinkContent the JLinkContent object (login screen) that is used by the caller to display the Login screen.
     * @exception Exception generic exception.
     */
    public static JLinkContent createLoginScreen(int role) throws Exception
    {
        // Only 299, 100 and 201 have dedicated forms; every other code, including 200, gets
        // JLinkLogin.
        if (role == 299)
        {
            return new JLinkProfileLoginForm();
        }
        else if (role == 100)
        {
            return new JLinkStudentLoginForm();
        }
        else if (role == 201)
        {
            return new JLinkStaffLoginForm();
        }
        else
        {
            return new JLinkLogin();
        }
    }

    /**
     * Create a JLink authentication for this user.
     *
     * @param role String the numeric role code of this user.
     * @return JLinkAuthentication the return type is JLinkAuthentication referencing an interface for the different return values.
     * @exception Exception generic exception.
     */
    public static JLinkAuthentication createAuthentication(String role) throws Exception
    {
        // Same parse rule as createLoginScreen(String): bad input throws to the caller rather than
        // defaulting.
        return createAuthentication(Integer.parseInt(role));
    }

    /**
     * Create a JLink authentication for this user.
     *
     * @param role integer the numeric role code of this user.
     * @return JLinkAuthentication the return type is JLinkAuthentication referencing an interface for the different return values.
     * @exception Exception generic exception.
     */
    public static JLinkAuthentication createAuthentication(int role) throws Exception
    {
        // 200 and 201 share the Sybase module, although only 201 has its own login form. Unknown
        // codes get the mainframe module, the same default the class-based methods use.
        if ((role == 200) || (role == 201))
        {
            return new JLinkAuthenticationSybase();
        }
        else if (role == 299)
        {
            return new JLinkAuthProfileSybase();
        }
        else if (role == 100)
        {
            return new JLinkAuthenticationStudent();
        }
        else
        {
            return new JLinkAuthenticationMainframe();
        }
    }
}
