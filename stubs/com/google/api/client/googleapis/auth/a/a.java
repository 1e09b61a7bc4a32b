// Stand-in for Google's API client library (its shrunk names are not served by any registry):
// the credential: it holds the access token, sets up each request and is told of refused ones.
package com.google.api.client.googleapis.auth.a;

import com.google.api.client.http.k;
import com.google.api.client.http.p;
import com.google.api.client.http.s;
import com.google.api.client.http.t;
import com.google.api.client.http.v;
import com.google.api.client.util.j;

import java.security.PrivateKey;
import java.util.List;

public class a implements s {
    private String accessToken = null;

    public a() {
    }

    protected a(com.google.api.client.auth.oauth2.d method, v transport, com.google.api.client.json.d jsonFactory,
            String tokenServerUrl, k clientAuthentication, s requestInitializer, List scopes,
            String serviceAccountId, String serviceAccountUser, PrivateKey serviceAccountPrivateKey,
            String serviceAccountPrivateKeyId, j clock) {
    }

    /** The access token, or null. */
    public String a() {
        return accessToken;
    }

    /** Sets the access token. */
    public a c(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    /** Told of an unsuccessful response; returns whether the request may be retried. */
    public boolean a(p request, t response, boolean supportsRetry) {
        return false;
    }

    @Override
    public void b(p request) {
    }
}
