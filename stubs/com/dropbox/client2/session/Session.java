// Stand-in for the Dropbox client library (not served by any registry): the session's access types.
package com.dropbox.client2.session;

public interface Session {
    enum AccessType {
        /**
         * Only DROPBOX exists here; the library also has APP_FOLDER.
         */
        DROPBOX
    }
}
