/*
 * Writes to android.util.Log under the fixed tag CloudAgent, except for the two-argument debug and
 * log overloads, which use the caller's tag. The log method writes at info level, exactly like
 * info.
 */
package com.sec.android.cloudagent;

import android.util.Log;

/**
 * The agent's log: a thin layer over android.util.Log under one tag.
 */
public class Logger2 {
    private static final String TAG = "CloudAgent";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
