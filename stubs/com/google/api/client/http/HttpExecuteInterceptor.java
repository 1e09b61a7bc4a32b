// Stand-in for Google's HTTP client library (which can't be had here):
// an interceptor run before each request executes.
package com.google.api.client.http;

/**
 * No methods here; the library's declares intercept(HttpRequest).
 */
public interface HttpExecuteInterceptor {
}
