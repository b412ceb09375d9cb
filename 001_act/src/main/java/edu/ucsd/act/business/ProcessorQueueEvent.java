/*
 * Carries either a status message or an exception to a ProcessorQueueListener, and isException
 * tells which kind of event was built.
 */
package edu.ucsd.act.business;

public class ProcessorQueueEvent
{

private boolean isexp = false;
private Exception exp;
private String message=null;

protected ProcessorQueueEvent() {};

protected ProcessorQueueEvent(Exception exp)
{
isexp = true; this.exp=exp;
}

protected ProcessorQueueEvent(String message)
{
this.message=message;
}

public boolean isException()
{ return isexp; };

public Exception getException()
{
return exp;
}

public String getMessage()
{
// An event built from an exception, or with no argument, reports "no message".
if (this.message!=null)
  { return this.message; }
else
  { return "no message"; }
}
  
} // end class ProcessorQueueEvent
