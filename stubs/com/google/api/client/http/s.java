// Stand-in for Google's HTTP client library (its shrunk names are not served by any registry):
// what sets up each request.
package com.google.api.client.http;

public interface s {
    void b(p request);
}
