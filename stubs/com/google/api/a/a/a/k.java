// Stand-in for Google's Drive library (its shrunk names are not served by any registry): a
// reference to a parent folder.
package com.google.api.a.a.a;

public class k {
    private final String id;

    public k(String id) {
        this.id = id;
    }

    public String a() {
        return id;
    }
}
