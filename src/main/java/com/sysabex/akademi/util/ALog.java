/*
 * Each call passes the tag and message to android.util.Log at the same level only while the
 * writable static LOG flag is true; a null message is logged as "null".
 */
package com.sysabex.akademi.util;

import android.util.Log;

/**
 * Logging wrapper. App turns LOG off against the production server.
 */
public final class ALog {

    public static boolean LOG = true;

    private ALog() {
    }

    public static void v(String tag, String msg) {
        if (LOG) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (LOG) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (LOG) Log.e(tag, String.valueOf(msg));
    }
}
