// Stand-in for Google's API client library (its shrunk names are not served by any registry):
// the credential's builder.
package com.google.api.client.googleapis.auth.a;

import com.google.api.client.http.k;
import com.google.api.client.http.s;
import com.google.api.client.http.v;
import com.google.api.client.util.j;

import java.util.List;

public class b {
    private v transport = null;
    private com.google.api.client.json.d jsonFactory = null;

    public b b(com.google.api.client.json.d jsonFactory) {
        this.jsonFactory = jsonFactory;
        return this;
    }

    public b b(v transport) {
        this.transport = transport;
        return this;
    }

    public com.google.api.client.auth.oauth2.d a() {
        return null;
    }

    public v b() {
        return transport;
    }

    public j c() {
        return null;
    }

    public com.google.api.client.json.d d() {
        return jsonFactory;
    }

    /** The token server, when one is set. */
    public TokenServer e() {
        return null;
    }

    public k f() {
        return null;
    }

    public s g() {
        return null;
    }

    public List h() {
        return null;
    }

    /** Builds the credential. */
    public a i() {
        return new a(a(), b(), d(), null, f(), g(), h(), null, null, null, null, c());
    }

    public static class TokenServer {
        private final String url;

        public TokenServer(String url) {
            this.url = url;
        }

        public String c() {
            return url;
        }
    }
}
