/*
 * Thin wrapper over android.util.Log: debug lines under the caller's tag, exceptions with their
 * stack trace at error level under "PGAdtech".
 */
package com.evtaria.common;

import android.util.Log;

public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logException(String message, Exception e) {
        Log.e("PGAdtech", message, e);
    }
}
