/*
 * Cancellation of a file transfer; its only constructor takes a cause string, such as either
 * constant.
 */
package com.samsung.scloud.exception;

public class SCloudCancelException extends SCloudException {

    public static final String FILE_DOWNLOAD_CANCELLED = "file download cancelled";
    public static final String FILE_UPLOAD_CANCELLED = "file upload cancelled";

    public SCloudCancelException (String cause) {
        super(cause);
    }
}
