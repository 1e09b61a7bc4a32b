// Stand-in for Google's Drive library (its shrunk names are not served by any registry): a
// size limit for one MIME type.
package com.google.api.a.a.a;

public class g {
    private final String type;
    private final long size;

    public g(String type, long size) {
        this.type = type;
        this.size = size;
    }

    public String a() {
        return type;
    }

    public long b() {
        return size;
    }
}
