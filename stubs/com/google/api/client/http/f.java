// Stand-in for Google's HTTP client library (its shrunk names are not served by any registry):
// exponential back-off settings, held as they are built.
package com.google.api.client.http;

public class f {
    final int initialIntervalMillis;
    final int maxElapsedTimeMillis;
    final int maxIntervalMillis;
    final double multiplier;
    final double randomizationFactor;

    private f(Builder builder) {
        initialIntervalMillis = builder.initialIntervalMillis;
        maxElapsedTimeMillis = builder.maxElapsedTimeMillis;
        maxIntervalMillis = builder.maxIntervalMillis;
        multiplier = builder.multiplier;
        randomizationFactor = builder.randomizationFactor;
    }

    public static Builder d() {
        return new Builder();
    }

    public static class Builder {
        int initialIntervalMillis = 500;
        int maxElapsedTimeMillis = 900000;
        int maxIntervalMillis = 60000;
        double multiplier = 1.5;
        double randomizationFactor = 0.5;

        /** Initial interval. */
        public Builder a(int millis) {
            initialIntervalMillis = millis;
            return this;
        }

        /** Longest total time. */
        public Builder c(int millis) {
            maxElapsedTimeMillis = millis;
            return this;
        }

        /** Longest interval. */
        public Builder b(int millis) {
            maxIntervalMillis = millis;
            return this;
        }

        /** Multiplier. */
        public Builder b(double value) {
            multiplier = value;
            return this;
        }

        /** Randomization factor. */
        public Builder a(double value) {
            randomizationFactor = value;
            return this;
        }

        public f a() {
            return new f(this);
        }
    }
}
