// Stand-in for Google's HTTP client library (its shrunk names are not served by any registry):
// an interceptor run before each request executes.
package com.google.api.client.http;

public interface k {
}
