// Stand-in for the Dropbox client library (not served by any registry): one entry of a delta, the
// lower-cased path and its metadata, which is null for a deleted path.
package com.dropbox.client2;

public class c {
    public final String a;
    public final Object b;

    public c(String path, Object metadata) {
        this.a = path;
        this.b = metadata;
    }
}
