/*
 * Sends the library's messages to Android's log under one tag, at debug level alone or at error
 * level with a throwable.
 */
package com.dormeto.utils;

import android.util.Log;

public final class Logger {

    private static final String TAG = "DormeTo";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
