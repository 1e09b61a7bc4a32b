// Stand-in for Google's HTTP client library (its shrunk names are not served by any registry):
// a response: its status code and headers.
package com.google.api.client.http;

import java.util.Map;
import java.util.TreeMap;

public class t {
    private final int status;
    private final Map<String, String> headers = new TreeMap<String, String>();

    public t(int status) {
        this.status = status;
    }

    public int d() {
        return status;
    }

    public Map<String, String> b() {
        return headers;
    }
}
