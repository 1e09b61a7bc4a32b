// Stand-in for Google's API client library (which can't be had here):
// the credential: it holds the access token, sets up each request and is told of refused ones.
package com.google.api.client.googleapis.auth.oauth2;

import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.Clock;

import java.security.PrivateKey;
import java.util.List;

public class GoogleCredential implements HttpRequestInitializer {
    private String accessToken = null;

    public GoogleCredential() {
    }

    protected GoogleCredential(com.google.api.client.auth.oauth2.Credential.AccessMethod method, HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
            String tokenServerUrl, HttpExecuteInterceptor clientAuthentication, HttpRequestInitializer requestInitializer, List scopes,
            String serviceAccountId, String serviceAccountUser, PrivateKey serviceAccountPrivateKey,
            String serviceAccountPrivateKeyId, Clock clock) {
    }

    /** The access token, or null. */
    public String getAccessToken() {
        return accessToken;
    }

    /** Sets the access token. */
    public GoogleCredential setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    /** Told of an unsuccessful response; returns whether the request may be retried. */
    public boolean handleResponse(HttpRequest request, HttpResponse response, boolean supportsRetry) {
        // Always false here; the library's credential refreshes its token on a 401 and returns
        // whether that worked.
        return false;
    }

    /**
     * Empty here; the library's credential adds itself to the request as interceptor and
     * unsuccessful-response handler.
     */
    @Override
    public void initialize(HttpRequest request) {
    }

    // Stand-in for Google's API client library (which can't be had here):
    // the credential's builder.
    public static class Builder {
        private HttpTransport transport = null;
        private com.google.api.client.json.JsonFactory jsonFactory = null;

        public Builder setJsonFactory(com.google.api.client.json.JsonFactory jsonFactory) {
            this.jsonFactory = jsonFactory;
            return this;
        }

        public Builder setTransport(HttpTransport transport) {
            this.transport = transport;
            return this;
        }

        public com.google.api.client.auth.oauth2.Credential.AccessMethod getMethod() {
            return null;
        }

        public HttpTransport getTransport() {
            return transport;
        }

        public Clock getClock() {
            return null;
        }

        public com.google.api.client.json.JsonFactory getJsonFactory() {
            return jsonFactory;
        }

        /** The token server, when one is set. */
        public TokenServer getTokenServer() {
            return null;
        }

        public HttpExecuteInterceptor getClientAuthentication() {
            return null;
        }

        public HttpRequestInitializer getRequestInitializer() {
            return null;
        }

        public List getServiceAccountScopes() {
            return null;
        }

        /** Builds the credential. */
        public GoogleCredential build() {
            return new GoogleCredential(getMethod(), getTransport(), getJsonFactory(), null, getClientAuthentication(), getRequestInitializer(), getServiceAccountScopes(), null, null, null, null, getClock());
        }

        public static class TokenServer {
            private final String url;

            public TokenServer(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
