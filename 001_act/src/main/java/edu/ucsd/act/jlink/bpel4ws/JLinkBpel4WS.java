/*
 * Operations a BPEL process invokes by id: a boolean condition, a switch result, execution and XML
 * processing, plus callback variants of the last two.
 */
package edu.ucsd.act.jlink.bpel4ws;

public interface JLinkBpel4WS {
   public boolean conditional(String id) throws Exception;
   
   public String switchCase(String id) throws Exception;
   
   public void execute(String id) throws Exception;
   
   public void process(String id, String xml) throws Exception;
   
   public void executeCallback(String id) throws Exception;
   
   public void processCallback(String id, String xml) throws Exception;
}
