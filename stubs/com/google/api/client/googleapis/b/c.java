// Stand-in for Google's API client library (its shrunk names are not served by any registry):
// the initializer that gives requests the API key.
package com.google.api.client.googleapis.b;

public class c {
    final String key;

    public c(String key) {
        this.key = key;
    }
}
