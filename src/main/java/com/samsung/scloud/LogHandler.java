/*
 * Forwards each java.util.logging record to the Android log under the SCLOUD_SDK tag, with its
 * message and throwable. The flush and close methods do nothing.
 */
package com.samsung.scloud;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Passes the Google transport's java.util.logging records to android.util.Log.
 */
class LogHandler extends Handler {
    LogHandler(SCloudClient client) {
    }

    @Override
    public void publish(LogRecord record) {
        // Levels are compared by value, so SEVERE (1000) also goes to Log.w and INFO (800) goes to
        // Log.d.
        if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
            Log.w("SCLOUD_SDK", record.getMessage(), record.getThrown());
        } else {
            Log.d("SCLOUD_SDK", record.getMessage(), record.getThrown());
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
