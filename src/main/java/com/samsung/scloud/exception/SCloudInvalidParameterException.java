/*
 * Invalid argument failure; the String constructor stores its cause through setExceptionCause.
 */
package com.samsung.scloud.exception;

public class SCloudInvalidParameterException extends SCloudException {
    public SCloudInvalidParameterException () {
        super();
    }
    public SCloudInvalidParameterException (String cause) {
        super.setExceptionCause(cause);
    }
}
