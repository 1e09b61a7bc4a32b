// Stand-in for Google's HTTP client library (which can't be had here):
// a transport.
package com.google.api.client.http;

public abstract class HttpTransport {
    public HttpRequestFactory createRequestFactory(HttpRequestInitializer initializer) {
        return new HttpRequestFactory(this, initializer);
    }
}
