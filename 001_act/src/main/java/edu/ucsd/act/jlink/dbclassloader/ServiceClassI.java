/*
 * Defines the accessors of a service-class bean: a getter and setter pair for each of eight string
 * attributes spanning the header and data tables (classname, namespace, context, classid,
 * sequence, entrykey, active indicator and data). Each method can throw ServiceException.
 * ServiceClass implements it on top of ServiceBeanGeneric, with setters writing both property
 * spellings.
 */
package edu.ucsd.act.jlink.dbclassloader;

public interface ServiceClassI extends edu.ucsd.act.jlink.esb.ServiceBeanGeneric {
 
    public String getCnClassname() throws edu.ucsd.act.jlink.esb.ServiceException;

    public void setCnClassname(String value) throws edu.ucsd.act.jlink.esb.ServiceException;


    public String getCnNamespace() throws edu.ucsd.act.jlink.esb.ServiceException;

    public void setCnNamespace(String value) throws edu.ucsd.act.jlink.esb.ServiceException;


    public String getCnContext() throws edu.ucsd.act.jlink.esb.ServiceException;

    public void setCnContext(String value) throws edu.ucsd.act.jlink.esb.ServiceException;


    /**
     * Classid, sequence, entrykey and data also appear in ServiceClassDataI with the same
     * signatures.
     */
    public String getCnClassid() throws edu.ucsd.act.jlink.esb.ServiceException;

    public void setCnClassid(String value) throws edu.ucsd.act.jlink.esb.ServiceException;


    public String getCnSequence() throws edu.ucsd.act.jlink.esb.ServiceException;

    public void setCnSequence(String value) throws edu.ucsd.act.jlink.esb.ServiceException;


    public String getCnEntrykey() throws edu.ucsd.act.jlink.esb.ServiceException;

    public void setCnEntrykey(String value) throws edu.ucsd.act.jlink.esb.ServiceException;


    /**
     * In ServiceClass this attribute's dotted key is "cn.active_ind", with an underscore.
     */
    public String getCnActiveInd() throws edu.ucsd.act.jlink.esb.ServiceException;

    public void setCnActiveInd(String value) throws edu.ucsd.act.jlink.esb.ServiceException;


    public String getCnData() throws edu.ucsd.act.jlink.esb.ServiceException;

    public void setCnData(String value) throws edu.ucsd.act.jlink.esb.ServiceException;


	 
}
