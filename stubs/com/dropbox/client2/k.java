// Stand-in for the Dropbox client library (not served by any registry): the answer of a REST call,
// its body and the photo metadata it carries.
package com.dropbox.client2;

import java.io.InputStream;

public class k {
    public final InputStream a;
    public final x.PhotoMetadata b;

    public k(InputStream body, x.PhotoMetadata metadata) {
        this.a = body;
        this.b = metadata;
    }
}
