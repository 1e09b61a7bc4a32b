/*
 * Checked exception for remote failures; CloudExceptionConverter maps the parameter, unsupported,
 * parser, server and SSL errors onto it.
 */
package com.sec.android.cloudagent.exception;

public class CloudNetworkException extends CloudException{

    private static final long serialVersionUID = 1L;
    
    public static final String name = "CloudNetworkException";


    public CloudNetworkException() { }

    public CloudNetworkException(String message){
        super(message);
    }
}
