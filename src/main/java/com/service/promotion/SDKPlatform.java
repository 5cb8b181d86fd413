/*
 * Keeps the SDK's debug switch in one static field, false until setDebug is called.
 */
package com.service.promotion;

/**
 * The promotion SDK's platform switches.
 */
public class SDKPlatform {

    private static boolean sDebug = false;

    /** The SDK's debug switch, beside the one of its logger (util.log.LogHelper). */
    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
