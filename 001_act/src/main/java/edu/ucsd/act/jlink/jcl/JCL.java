/*
 * Job request contract: print, write, text form, and pid accessors.
 */
package edu.ucsd.act.jlink.jcl;

public interface JCL {
    public void printJCL();
    public void writeJCL() throws Exception;
    public String getPid();
    public void set_stu_pid(String akey);
    public String getJCLString();
}
