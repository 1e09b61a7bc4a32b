// Stand-in for Google's API client library (which can't be had here):
// the initializer that gives requests the API key.
package com.google.api.client.googleapis.services;

public class CommonGoogleClientRequestInitializer {
    /**
     * Only holds the key; the library adds it to requests.
     */
    final String key;

    public CommonGoogleClientRequestInitializer(String key) {
        this.key = key;
    }
}
