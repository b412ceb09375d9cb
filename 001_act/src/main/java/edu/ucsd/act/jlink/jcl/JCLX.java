/*
 * Job request carrying its own shell command and completion file name.
 */
package edu.ucsd.act.jlink.jcl;

public interface JCLX extends JCL {
    public String getCommand();
    public String getFileName();
}
