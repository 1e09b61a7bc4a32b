// Stand-in for the Dropbox client library (not served by any registry): one of its error types.
package com.dropbox.client2.exception;

public class DropboxLocalStorageFullException extends DropboxException {
    public DropboxLocalStorageFullException(String message) {
        super(message);
    }
}
