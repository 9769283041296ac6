package com.sollador.androidcommons.util;

import android.util.Log;

/**
 * Writes the app's log lines through {@link Log}. A null message is logged as "null".
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    /**
     * Reports a noteworthy state, such as a database that fails its integrity check.
     */
    public static void reportInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
