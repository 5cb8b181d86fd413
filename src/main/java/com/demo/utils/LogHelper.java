/*
 * Forwards to android.util.Log through static methods. Each method compares its fixed level
 * against one shared filter level, which starts at VERBOSE so every message passes until
 * setFilterLevel raises it.
 */
package com.demo.utils;

import android.util.Log;

/**
 * Logs through android.util.Log, letting a message through only when its level is at least the
 * filter level: -1 lets every level through, Log.ASSERT none of the ordinary ones.
 */
public class LogHelper {

    private static int sFilterLevel = Log.VERBOSE;

    /**
     * Any int is accepted; a value above Log.ERROR silences every method.
     */
    public static void setFilterLevel(int level) {
        sFilterLevel = level;
    }

    public static void e(String tag, String msg) {
        // Levels rise from VERBOSE (2) to ERROR (6). With the filter at Log.WARN, e and w log
        // while d, i and v are dropped.
        if (Log.ERROR >= sFilterLevel) {
            Log.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (Log.WARN >= sFilterLevel) {
            Log.w(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Log.DEBUG >= sFilterLevel) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Log.INFO >= sFilterLevel) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (Log.VERBOSE >= sFilterLevel) {
            Log.v(tag, msg);
        }
    }
}
