/*
 * Checked exception for a missing record; it extends Exception directly, so a catch of
 * CloudException does not catch it.
 */
package com.sec.android.cloudagent.exception;

public class CloudRecordNotFoundException extends Exception {

    private static final long serialVersionUID = 5044504140352142201L;

    public CloudRecordNotFoundException() { }

    public CloudRecordNotFoundException(String message){
        super(message);
    }

}
