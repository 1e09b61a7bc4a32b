// Stand-in for Google's client utilities (not served by any registry here): a point in time.
package com.google.api.client.util;

public class DateTime {
    private final long value;

    public DateTime(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
