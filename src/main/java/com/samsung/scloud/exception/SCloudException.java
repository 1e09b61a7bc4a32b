/*
 * Base checked exception that keeps its own cause string apart from the Throwable message, which
 * its String constructor leaves unset. getMessage and toString return that string when it is
 * non-empty and otherwise fall back to the standard Throwable text.
 */
package com.samsung.scloud.exception;

public class SCloudException extends Exception {
    private static final long serialVersionUID = 2431082497575039441L;
    String cause = null;
    
    public SCloudException() {
        super();
    }

    public SCloudException (String str) {
        this.cause = str;
    }

    public String getExceptionCause() {
        return cause;
    }

    public void setExceptionCause(String cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        if (cause != null && !cause.equals("")) {
            return cause;
        } else {
            return super.toString();
        }
    }

    @Override
    public String getMessage() {
        if (cause != null && !cause.equals("")) {
            return cause;
        } else {
            return super.getMessage();
        }
    }
}
