// Stand-in for Google's HTTP client library (which can't be had here):
// a request factory: the transport with the initializer of its requests.
package com.google.api.client.http;

public class HttpRequestFactory {
    final HttpTransport transport;
    final HttpRequestInitializer initializer;

    HttpRequestFactory(HttpTransport transport, HttpRequestInitializer initializer) {
        this.transport = transport;
        this.initializer = initializer;
    }
}
