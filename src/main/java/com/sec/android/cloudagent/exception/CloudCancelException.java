/*
 * Checked exception for a cancelled cloud operation; the public name constant holds the class's
 * simple name as a plain string.
 */
package com.sec.android.cloudagent.exception;

public class CloudCancelException extends CloudException {

    private static final long serialVersionUID = 1L;
    public static final String name = "CloudCancelException";

    public CloudCancelException(){}

    public CloudCancelException(String message){
        super(message);
    }
}
