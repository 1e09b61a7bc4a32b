/*
 * Authentication failure that carries one of three server cause strings, or no cause at all;
 * getExceptionCause only defers to the parent.
 */
package com.samsung.scloud.exception;

public class SCloudAuthException extends SCloudException {

    public static final String SERVER_TOKEN_EXPIRED = "server token expired";
    public static final String SERVER_ACCOUNT_INFO_CHANGED = "server account info changed";
    public static final String SERVER_TOKEN_INVALID = "server token invalid";

    @Override
    public String getExceptionCause() {
        return super.getExceptionCause();
    }

    public SCloudAuthException (String cause) {
        super(cause);
    }

    public SCloudAuthException () {
        super();
    }
}
