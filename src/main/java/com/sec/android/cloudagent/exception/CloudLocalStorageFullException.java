/*
 * Checked exception for a lack of local storage, produced by CloudExceptionConverter from the
 * library's local storage error; name holds the class's simple name.
 */
package com.sec.android.cloudagent.exception;

public class CloudLocalStorageFullException extends CloudException {

    private static final long serialVersionUID = 1L;
    
    public static final String name = "CloudLocalStorageFullException";

    public CloudLocalStorageFullException(){}

    public CloudLocalStorageFullException(String message){
        super(message);
    }

}
