// Stand-in for Google's API client library (which can't be had here):
// an error status answered with a JSON error body.
package com.google.api.client.googleapis.json;

import com.google.api.client.http.HttpResponseException;

public class GoogleJsonResponseException extends HttpResponseException {
    public GoogleJsonResponseException(int statusCode, String message) {
        super(statusCode, message);
    }
}
