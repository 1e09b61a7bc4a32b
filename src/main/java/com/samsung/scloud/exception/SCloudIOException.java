/*
 * I/O-side failure whose cause is one of four server or file strings, such as a missing thumbnail
 * or file, or none; cause handling is inherited unchanged.
 */
package com.samsung.scloud.exception;

public class SCloudIOException extends SCloudException {

    public static final String NO_THUMBNAIL = "no thumbnail";
    public static final String SERVER_FILE_NOT_EXISTS = "server file not exists";
    public static final String SERVER_FOLDER_ALREADY_EXISTS= "server folder already exists";
    public static final String FILE_CLOSE_FAILED= "file close failed";

    @Override
    public String getExceptionCause() {
        return super.getExceptionCause();
    }

    public SCloudIOException (String cause) {
        super(cause);
    }

    public SCloudIOException () {
        super();
    }

}
