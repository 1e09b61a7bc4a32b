// Stand-in for Google's OAuth 2 library (its shrunk names are not served by any registry): how the
// access token is put on a request.
package com.google.api.client.auth.oauth2;

public interface d {
}
