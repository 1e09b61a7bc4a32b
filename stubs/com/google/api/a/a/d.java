// Stand-in for Google's Drive library (its shrunk names are not served by any registry): the Drive
// client's builder.
package com.google.api.a.a;

import com.google.api.client.http.s;
import com.google.api.client.http.v;

public class d {
    private final s initializer;

    public d(v transport, com.google.api.client.json.d jsonFactory, s initializer) {
        this.initializer = initializer;
    }

    /** Sets the initializer that gives requests the API key. */
    public d b(com.google.api.client.googleapis.b.c keyInitializer) {
        return this;
    }

    public Drive k() {
        return new Drive(initializer);
    }
}
