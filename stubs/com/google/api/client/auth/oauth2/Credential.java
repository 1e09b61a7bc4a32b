// Stand-in for Google's OAuth 2 library (which can't be had here): how the
// access token is put on a request.
package com.google.api.client.auth.oauth2;

public class Credential {
    /**
     * This is empty here; the library's interface declares intercept and
     * getAccessTokenFromRequest.
     */
    public interface AccessMethod {
    }
}
