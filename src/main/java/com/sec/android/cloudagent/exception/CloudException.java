/*
 * Root checked exception of the cloud agent's hierarchy, built with or without a message.
 */
package com.sec.android.cloudagent.exception;

public class CloudException extends Exception{

    private static final long serialVersionUID = 1L;

    public CloudException(){
        super();
    }

    public CloudException(String message){
        super(message);
    }

}
