// Stand-in for the Dropbox client library (not served by any registry): its base error.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
    public DropboxException(String message) {
        super(message);
    }
}
