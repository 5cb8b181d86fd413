/*
 * Keeps the host app's settings in static fields that the rest of the SDK reads, such as the
 * notification icon. Offers two actions: starting the across-promote task, one at a time, and
 * opening TopAppActivity with the chosen theme.
 */
package com.service.promotion.service;

import android.app.Activity;
import android.content.Intent;

import com.service.promotion.business.impl.acrosspromote.AcrossPromoteAsyncTask;
import com.service.promotion.ui.topapp.TopAppActivity;

/**
 * The promotion SDK's entry points: its settings, the across-promote sync and the top-apps screen.
 */
public class PSServicesHelper {

    /**
     * 0 until appInit runs; AcrossPromoteAdStore uses it as the small icon of its notification.
     */
    private static int sIconResId;
    private static int sDefaultAdResId;
    private static boolean sUseDophinTopApp;
    private static String sTopAppThemeType = "red";

    public static void appInit(int iconResId, int defaultAdResId) {
        sIconResId = iconResId;
        sDefaultAdResId = defaultAdResId;
    }

    /** The icon of the SDK's notifications. */
    public static int getIconResId() {
        return sIconResId;
    }

    public static void setUseDophinTopApp(boolean useDophinTopApp) {
        sUseDophinTopApp = useDophinTopApp;
    }

    /** Shows the cached across-promote spec and syncs it with the server, unless a sync runs. */
    public static void start(Activity activity) {
        if (!AcrossPromoteAsyncTask.isRunning()) {
            // Passing the application context keeps the task from holding on to the activity;
            // isRunning keeps a second task from starting while one runs.
            new AcrossPromoteAsyncTask(activity.getApplicationContext(), true, true).execute();
        }
    }

    /** red, blue, green or black. */
    public static void setTopAppThemeType(String themeType) {
        sTopAppThemeType = themeType;
    }

    public static void handleTopAppClickEvent(Activity activity, boolean isNewMark) {
        Intent intent = new Intent(activity, TopAppActivity.class);
        // The theme string is passed as is. TopAppActivity builds a colour resource name from it,
        // so it must be one the library defines.
        intent.putExtra(TopAppActivity.EXTRA_THEME, sTopAppThemeType);
        activity.startActivity(intent);
    }
}
