/*
 * Carries a message, a numeric error type and optionally a stack trace held as text, which
 * replaces the exception's own trace when printed. getMessage prefers the standard Throwable
 * message and falls back to the stored copy.
 */
package edu.ucsd.act.business;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
* BusinessObjectException.  Used when the business object discovers an error
* during its execution.  This does not indicates a problem with the data
* source but indicates a problem with the actual value.
*/
public class BusinessObjectException extends java.lang.Exception {

    private static final long serialVersionUID = 5361963782643207019L;
	/**
     * @uml.property  name="error_state"
     */
    private int error_state = -1;
    private String msg = null;
    /**
     * Trace text set only by the two-string constructor; when present, both printStackTrace
     * overloads print it instead of the real trace.
     */
    private String stacktrace = null;

    public static final int UNKNOWN_ERROR = 1000;
    public static final int TYPE_MISMATCH = 1001;
    public static final int MISSING_DATA = 1002;
    public static final int INVALID_DATA = 1003;


    /**
     * Constructor.
     */
    public BusinessObjectException() {
    }


  public BusinessObjectException(String msg, String stacktrace) {
    super(msg);
    this.msg = msg;
    this.stacktrace = stacktrace;
  }


  /**
    * Constructor.
    */
   public BusinessObjectException(String msg) {
	    super(msg);
        this.msg = msg;
   }

   /**
    * Constructor.
    */
    public BusinessObjectException(String msg, int state) {
    	super(msg);
	    this.msg = msg;
        error_state = state;
    }

    /**
     * Copies the error's message and type; a BusinessObjectError whose type was never set gives 0
     * here, not the -1 default.
     */
    public BusinessObjectException(BusinessObjectError e) {
      super(e.getMessage());
      msg = e.getMessage();
      error_state = e.getErrorType();
    }

    public void printStackTrace(PrintWriter p) {
      if (this.stacktrace == null)
        super.printStackTrace(p);
      else
      p.print(stacktrace);
    }

   public void printStackTrace(PrintStream p) {
     if (this.stacktrace == null)
       super.printStackTrace(p);
     else
       p.print(this.stacktrace);
   }

    /**
     * Throwable.printStackTrace() prints to System.err through the PrintStream overload, so a
     * stored trace is printed here too.
     */
    public void printStackTrace() {
      super.printStackTrace();
    }

    public void setErrorType(int state) {
        error_state = state;
    }

    public int getErrorType() {
        return error_state;
    }

    /**
     * Null only when both messages are null, as with the no-argument constructor.
     */
    public String getMessage() {
        String msg = super.getMessage();
        if ( msg != null)
          return msg;
        return this.msg;
    }


    public String toString() {
        String msg = super.toString();
        if ( msg != null)
          return msg;
        return this.msg;
    }
} //end class BusinessObjectException
