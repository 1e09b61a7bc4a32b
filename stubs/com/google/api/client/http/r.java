// Stand-in for Google's HTTP client library (its shrunk names are not served by any registry):
// a request factory: the transport with the initializer of its requests.
package com.google.api.client.http;

public class r {
    final v transport;
    final s initializer;

    r(v transport, s initializer) {
        this.transport = transport;
        this.initializer = initializer;
    }
}
