// Stand-in for Google's HTTP client library (which can't be had here):
// what sets up each request.
package com.google.api.client.http;

public interface HttpRequestInitializer {
    void initialize(HttpRequest request);
}
