// Stand-in for Google's HTTP client library (which can't be had here):
// exponential back-off settings, held as they are built.
package com.google.api.client.http;

/**
 * Keeps the back-off settings given to its builder, starting from the library's defaults, but
 * works out no waits: this stub has no next-interval or reset methods, unlike the library's
 * policy, which turns these settings into each retry's randomized, growing delay.
 */
public class ExponentialBackOffPolicy {
    final int initialIntervalMillis;
    final int maxElapsedTimeMillis;
    final int maxIntervalMillis;
    final double multiplier;
    final double randomizationFactor;

    private ExponentialBackOffPolicy(Builder builder) {
        initialIntervalMillis = builder.initialIntervalMillis;
        maxElapsedTimeMillis = builder.maxElapsedTimeMillis;
        maxIntervalMillis = builder.maxIntervalMillis;
        multiplier = builder.multiplier;
        randomizationFactor = builder.randomizationFactor;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        int initialIntervalMillis = 500;
        int maxElapsedTimeMillis = 900000;
        int maxIntervalMillis = 60000;
        double multiplier = 1.5;
        double randomizationFactor = 0.5;

        /** Initial interval. */
        public Builder setInitialIntervalMillis(int millis) {
            initialIntervalMillis = millis;
            return this;
        }

        /** Longest total time. */
        public Builder setMaxElapsedTimeMillis(int millis) {
            maxElapsedTimeMillis = millis;
            return this;
        }

        /** Longest interval. */
        public Builder setMaxIntervalMillis(int millis) {
            maxIntervalMillis = millis;
            return this;
        }

        /** Multiplier. */
        public Builder setMultiplier(double value) {
            multiplier = value;
            return this;
        }

        /** Randomization factor. */
        public Builder setRandomizationFactor(double value) {
            randomizationFactor = value;
            return this;
        }

        public ExponentialBackOffPolicy build() {
            return new ExponentialBackOffPolicy(this);
        }
    }
}
