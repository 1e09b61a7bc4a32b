/*
 * Translates exceptions from the SCloud library into the agent's own CloudException family, so
 * callers deal with one hierarchy. The library's stack trace is carried over to the new exception.
 */
package com.sec.android.cloudagent.exception;

import com.samsung.scloud.exception.SCloudAuthException;
import com.samsung.scloud.exception.SCloudCancelException;
import com.samsung.scloud.exception.SCloudException;
import com.samsung.scloud.exception.SCloudFileSizeException;
import com.samsung.scloud.exception.SCloudIOException;
import com.samsung.scloud.exception.SCloudInvalidParameterException;
import com.samsung.scloud.exception.SCloudLocalStorageException;
import com.samsung.scloud.exception.SCloudNotSupportedException;
import com.samsung.scloud.exception.SCloudParserException;
import com.samsung.scloud.exception.SCloudSSLException;
import com.samsung.scloud.exception.SCloudServerException;
import com.samsung.scloud.exception.SCloudUnlinkedException;
import com.sec.android.cloudagent.auth.AuthManager;

public class CloudExceptionConverter {
    /**
     * Picks the target type from the first matching instanceof test. A null argument fails every
     * test and then throws NullPointerException at getClass. Types it does not list fall through
     * to a plain CloudException whose message is the library class name.
     */
    public static CloudException convert(SCloudException ce) {
        CloudException ex = null;
        if (ce instanceof SCloudAuthException) {
            // Only the auth case notifies AuthManager before converting; the unlinked case below
            // becomes the same CloudAuthException without that report.
            AuthManager.getInstance().reportError(1, ce);
            ex = new CloudAuthException();
        } else if (ce instanceof SCloudUnlinkedException) {
            ex = new CloudAuthException();
        } else if (ce instanceof SCloudFileSizeException) {
            ex = new CloudException();
        } else if (ce instanceof SCloudIOException) {
            // This is the only branch that keeps detail from the library, passing its exception
            // cause string on as the message.
            ex = new CloudException(ce.getExceptionCause());
        } else if (ce instanceof SCloudInvalidParameterException) {
            ex = new CloudNetworkException();
        } else if (ce instanceof SCloudLocalStorageException) {
            ex = new CloudLocalStorageFullException();
        } else if (ce instanceof SCloudNotSupportedException) {
            ex = new CloudNetworkException();
        } else if (ce instanceof SCloudParserException) {
            ex = new CloudNetworkException();
        } else if (ce instanceof SCloudServerException) {
            ex = new CloudNetworkException();
        } else if (ce instanceof SCloudSSLException) {
            ex = new CloudNetworkException();
        } else if (ce instanceof SCloudCancelException) {
            ex = new CloudCancelException();
        } else {
            ex = new CloudException(ce.getClass().getName());
        }

        // The caught exception's stack trace replaces the new one, so logs point at the library
        // call site rather than at this converter.
        ex.setStackTrace(ce.getStackTrace());
        ce.printStackTrace();

        return ex;
    }
}
