/*
 * Gates every level on one static debug flag, false by default, so the SDK logs nothing until
 * setDebug(true) and then logs all levels alike.
 */
package com.service.promotion.util.log;

import android.util.Log;

/**
 * The promotion SDK's logger: android.util.Log while debug is on, silent otherwise.
 */
public class LogHelper {

    private static boolean sDebug = false;

    /**
     * Separate from SDKPlatform's switch; setting one leaves the other unchanged.
     */
    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sDebug) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, msg);
        }
    }
}
