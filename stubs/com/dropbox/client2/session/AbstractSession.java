// Stand-in for the Dropbox client library (not served by any registry): the session that holds the
// access token pair and says where the account's content lives, which here is a folder on this
// machine named by the system property dropbox.root.
package com.dropbox.client2.session;

import java.io.File;
import java.util.Locale;

public class AbstractSession implements Session {
    private final AppKeyPair appKeys;
    private final Session.AccessType accessType;
    private AccessTokenPair tokens = null;

    public AbstractSession(AppKeyPair appKeys, Session.AccessType accessType) {
        this.appKeys = appKeys;
        this.accessType = accessType;
    }

    /** Installs a token pair. */
    public void setAccessTokenPair(AccessTokenPair tokens) {
        this.tokens = tokens;
    }

    /** The installed token pair, or null when unlinked. */
    public AccessTokenPair getAccessTokenPair() {
        return tokens;
    }

    /** The root segment of content paths. */
    public String getRoot() {
        return "dropbox";
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    /** The content host: the folder that plays the account. */
    public String getContentServer() {
        // This gives a local folder path, whereas the library gives the name of the service's
        // content host.
        return root().getPath();
    }

    public static File root() {
        return new File(System.getProperty("dropbox.root",
                System.getProperty("java.io.tmpdir") + File.separator + "dropbox"));
    }
}
