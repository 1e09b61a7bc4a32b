// Stand-in for the Dropbox client library (not served by any registry): an HTTP error status
// from the service, such as 404 for a missing path or 415 for a thumbnail of a non-image.
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
    public final int error;

    public DropboxServerException(int error, String message) {
        super(error + " " + message);
        this.error = error;
    }
}
