// Stand-in for the Dropbox client library (not served by any registry): a prepared upload; b()
// sends it and returns the new entry, a() aborts it.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;

public class l {
    private final DropboxAPI api;
    private final String path;
    private final java.io.InputStream in;
    private final long length;
    private final boolean overwrite;
    private final String parentRev;
    private final m listener;
    private final boolean[] aborted = {false};

    l(DropboxAPI api, String path, java.io.InputStream in, long length, boolean overwrite,
            String parentRev, m listener) {
        this.api = api;
        this.path = path;
        this.in = in;
        this.length = length;
        this.overwrite = overwrite;
        this.parentRev = parentRev;
        this.listener = listener;
    }

    public void a() {
        aborted[0] = true;
    }

    public i b() throws DropboxException {
        return api.store(path, in, length, overwrite, parentRev, listener, aborted);
    }
}
