package edu.ucsd.act.business;

/**
* BusinessObjectError.  Used when the business object discovers an error
* during its execution.  This does not indicates a problem with the data
* source but indicates a problem with the actual value.
*/
public class BusinessObjectError {
    /**
     * Left at 0 when a constructor without a state is used. 0 matches none of the codes 1000 to
     * 1005.
     */
    private int error_state;
    private String msg;
    private Object errorData = null;

    public static final int UNKNOWN_ERROR = 1000;
    public static final int TYPE_MISMATCH = 1001;
    public static final int MISSING_DATA = 1002;
    public static final int INVALID_DATA = 1003;
    /**
     * REENTER_INPUT and RECORD_NOT_FOUND exist only here.
     * BusinessObjectException(BusinessObjectError) copies the number all the same.
     */
    public static final int REENTER_INPUT = 1004;
    public static final int RECORD_NOT_FOUND = 1005;

    /**
     * Base Constructor.
     */
    public BusinessObjectError() {
    }

   /**
    * Constructor.  Usually called within the validate method of a business
    * object.
    */
    public BusinessObjectError(String errorMsg) {
        msg = errorMsg;
    }

    /**
    * Constructor. Usually called within the validate method of a business
    * object.
    */
    public BusinessObjectError(String msg, int state){
        this.msg = msg;
        error_state = state;
    }

    /**
     * Constructor. Usually called within the validate method of a business object.
     */
    public BusinessObjectError(String msg, Object errorData)  {
        this.msg = msg;
        this.errorData = errorData;
    }

     /**
    * Sets the error type.
    */
    public void setErrorType(int state) {
        error_state = state;
    }

    /**
    * Returns the error type.
    */
    public int getErrorType() {
        return error_state;
    }

    /**
    * Returns the error message.
    */
    public String getMessage() {
        // Returns msg as is, which may be null. toString behaves the same, so it can return null.
        if (msg != null){
            return msg;
        }
        return msg;
    }

    /**
    * Returns the error message.
    */
    public String toString() {
        if (msg != null) {
            return msg;
        }
        return msg;
    }

   /**
    * Setter used to associate any object with a BusinessObjectError. This can be useful for programmatically
    * determining the results of a validation process, such as what attribute failed the validation.
    */
    public void setErrorData(Object errorData) {
        this.errorData = errorData;
    }


   /**
    * Getter to retrieve the object the BusinessObjectError has been associated with.
    */
    public Object getErrorData() {
        return this.errorData;
    }
} //BusinessObjectError
