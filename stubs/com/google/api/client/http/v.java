// Stand-in for Google's HTTP client library (its shrunk names are not served by any registry):
// a transport.
package com.google.api.client.http;

public abstract class v {
    public r a(s initializer) {
        return new r(this, initializer);
    }
}
