// Stand-in for Google's HTTP client library (which can't be had here):
// a response: its status code and headers.
package com.google.api.client.http;

import java.util.Map;
import java.util.TreeMap;

public class HttpResponse {
    private final int status;
    private final Map<String, String> headers = new TreeMap<String, String>();

    public HttpResponse(int status) {
        this.status = status;
    }

    public int getStatusCode() {
        return status;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
