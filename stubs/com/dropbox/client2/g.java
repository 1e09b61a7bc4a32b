// Stand-in for the Dropbox client library (not served by any registry): an open download that can
// be cancelled by closing it.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class g {
    private final InputStream in;
    private final i metadata;
    private final boolean[] closed = {false};

    g(InputStream in, i metadata) {
        this.in = in;
        this.metadata = metadata;
    }

    /** Writes the file to the stream, reporting progress. */
    public void a(OutputStream out, m listener) throws DropboxException {
        i.copy(in, out, metadata.m, listener, closed);
    }

    public f a() {
        return new f(metadata);
    }

    public void close() throws IOException {
        closed[0] = true;
        in.close();
    }
}
