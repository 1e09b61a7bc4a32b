// Stand-in for the Dropbox client library (not served by any registry): one page of a delta:
// whether the client must start over, whether more pages follow, the entries and the cursor.
package com.dropbox.client2;

import java.util.List;

public class e {
    public final boolean a;
    public final boolean b;
    public final List c;
    public final String d;

    public e(boolean reset, boolean hasMore, List entries, String cursor) {
        this.a = reset;
        this.b = hasMore;
        this.c = entries;
        this.d = cursor;
    }
}
