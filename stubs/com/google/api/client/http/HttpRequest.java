// Stand-in for Google's HTTP client library (which can't be had here):
// a request, holding the back-off, retry count and timeouts it is given.
package com.google.api.client.http;

public class HttpRequest {
    ExponentialBackOffPolicy backOff;
    int retries;
    int connectTimeout;
    int readTimeout;

    public HttpRequest setBackOffPolicy(ExponentialBackOffPolicy backOff) {
        this.backOff = backOff;
        return this;
    }

    /**
     * Negative counts pass here; the library rejects them.
     */
    public HttpRequest setNumberOfRetries(int retries) {
        this.retries = retries;
        return this;
    }

    public HttpRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpRequest setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }
}
