/*
 * Stand-in for the Flurry analytics service's FlurryAgent: the three calls the game makes, and
 * nothing is sent anywhere.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    /**
     * Empty here; Flurry's starts an analytics session.
     */
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onPageView() {
    }

    public static void onEndSession(Context context) {
    }
}
