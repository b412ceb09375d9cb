/*
 * Defines the accessors of a data-row bean: a getter and setter pair for each of five string
 * attributes (datetime, sequence, entrykey, data and classid), each able to throw
 * ServiceException. ServiceClassData implements it on top of ServiceBeanGeneric.
 */
package edu.ucsd.act.jlink.dbclassloader;

public interface ServiceClassDataI extends edu.ucsd.act.jlink.esb.ServiceBeanGeneric {
 
    public String getCnDatetime() throws edu.ucsd.act.jlink.esb.ServiceException;

    public void setCnDatetime(String value) throws edu.ucsd.act.jlink.esb.ServiceException;


    public String getCnSequence() throws edu.ucsd.act.jlink.esb.ServiceException;

    public void setCnSequence(String value) throws edu.ucsd.act.jlink.esb.ServiceException;


    /**
     * ServiceClassData uses entrykey as its only key attribute.
     */
    public String getCnEntrykey() throws edu.ucsd.act.jlink.esb.ServiceException;

    public void setCnEntrykey(String value) throws edu.ucsd.act.jlink.esb.ServiceException;


    public String getCnData() throws edu.ucsd.act.jlink.esb.ServiceException;

    public void setCnData(String value) throws edu.ucsd.act.jlink.esb.ServiceException;


    public String getCnClassid() throws edu.ucsd.act.jlink.esb.ServiceException;

    public void setCnClassid(String value) throws edu.ucsd.act.jlink.esb.ServiceException;


	 
}
