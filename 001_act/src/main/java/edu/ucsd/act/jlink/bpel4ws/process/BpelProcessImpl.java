/*
 * Contract for a BPEL process whose active flag, state and message XML can be set.
 */
package edu.ucsd.act.jlink.bpel4ws.process;

public interface BpelProcessImpl {
   public void setActive(boolean active);
   public void setState(String state);
   public void setMessages(String xml);
}
