// Stand-in for the Dropbox client library (not served by any registry): one of its error types.
package com.dropbox.client2.exception;

public class DropboxFileSizeException extends DropboxException {
    public DropboxFileSizeException(String message) {
        super(message);
    }
}
