// Stand-in for Google's HTTP client library (its shrunk names are not served by any registry):
// a request, holding the back-off, retry count and timeouts it is given.
package com.google.api.client.http;

public class p {
    f backOff;
    int retries;
    int connectTimeout;
    int readTimeout;

    public p a(f backOff) {
        this.backOff = backOff;
        return this;
    }

    public p c(int retries) {
        this.retries = retries;
        return this;
    }

    public p a(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public p b(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }
}
