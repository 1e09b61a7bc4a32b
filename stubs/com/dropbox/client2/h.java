// Stand-in for the Dropbox client library (not served by any registry): a link and its expiry.
package com.dropbox.client2;

import java.util.Date;

public class h {
    public final String a;
    public final Date b;

    public h(String url, Date expires) {
        this.a = url;
        this.b = expires;
    }
}
