// Stand-in for the Dropbox client library (not served by any registry): what a finished download
// tells, the metadata of the file fetched.
package com.dropbox.client2;

public class f {
    public final i a;

    public f(i metadata) {
        this.a = metadata;
    }
}
