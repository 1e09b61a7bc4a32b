/*
 * Checked exception for a failed authentication; since it extends CloudNetworkException, a handler
 * for network failures also catches it.
 */
package com.sec.android.cloudagent.exception;

public class CloudAuthException extends CloudNetworkException{

    private static final long serialVersionUID = 1L;

    public CloudAuthException() { }

    public CloudAuthException(String message){
        super(message);
    }
}
