/*
 * Stores an application and a tracking flag in static fields set by init; a later call to init
 * replaces both.
 */
package com.service.promotion.util.tracker;

import android.app.Application;

/**
 * Keeps the application the promotion SDK tracks for, and whether tracking is on.
 */
public class PromotionTrackerHelper {

    private static Application sApplication;
    private static boolean sTrackEnabled;

    public static void init(Application application, boolean trackEnabled) {
        sApplication = application;
        sTrackEnabled = trackEnabled;
    }
}
