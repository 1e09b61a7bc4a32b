// Stand-in for Google's Drive library (its shrunk names are not served by any registry): one
// page of a file listing: its query, items and the next page's token.
package com.google.api.a.a.a;

import java.util.List;

public class j {
    private final String query;
    private final List<h> items;
    private final String nextPageToken;

    public j(String query, List<h> items, String nextPageToken) {
        this.query = query;
        this.items = items;
        this.nextPageToken = nextPageToken;
    }

    public String a() {
        return query;
    }

    public List<h> b() {
        return items;
    }

    public String c() {
        return nextPageToken;
    }
}
