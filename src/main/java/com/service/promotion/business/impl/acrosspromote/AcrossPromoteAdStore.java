/*
 * Works on the shared cache that SdcardAcrossPromoteAdStore keeps. buildRequestParams decides from
 * the last sync time and today's run count whether a sync is due, and what to send. upgradeAdSpec
 * stores a server answer only if it parses. getFirstUninstalledApp picks the app that both the
 * notification and GameQuitDialog promote.
 */
package com.service.promotion.business.impl.acrosspromote;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.service.promotion.model.acrosspromote.AcrossPromoteSpec;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;

/**
 * Decides when the across-promote spec is synced, keeps a synced spec and shows the cached one.
 */
public class AcrossPromoteAdStore {

    private static final String TAG = AcrossPromoteAdStore.class.getSimpleName();

    /** A successful sync lasts a day. */
    private static final long SYNC_INTERVAL_MS = 24L * 60 * 60 * 1000;
    /** Runs a day that may ask the server; each run is counted before it asks. */
    private static final int MAX_DAILY_SYNC_TIMES = 3;

    /**
     * A fixed id, so each posted promotion replaces the previous one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 0x5053;

    /**
     * The request parameters (package name and cached spec version), or "" when no sync is due.
     */
    public String buildRequestParams(Context context) {
        // A cache that was never synced reads as time 0, so the difference is huge and the
        // interval check passes. A clock set back makes the difference negative, which counts as
        // not due.
        long sinceLastSync = System.currentTimeMillis() - SdcardAcrossPromoteAdStore.getSyncSpecTime();
        if (sinceLastSync < SYNC_INTERVAL_MS
                || SdcardAcrossPromoteAdStore.getDailyRetryTimesForSyncSpec() > MAX_DAILY_SYNC_TIMES) {
            // An empty string, not null, tells the caller to make no request.
            return "";
        }
        AcrossPromoteSpec cached = SdcardAcrossPromoteAdStore.getCachedAcrossPromoteSpec();
        // Version 0 stands for no readable cached spec. For example, a cached version 2 in package
        // com.a gives "package=com.a&version=2".
        return "package=" + ApkUtil.getPackageName(context) + "&version="
                + (cached == null ? 0 : cached.getVersion());
    }

    /** Caches the spec when it can be read; says whether it did. */
    public boolean upgradeAdSpec(Context context, String json) {
        // The JSON is parsed only to check it. The raw string is what gets stored, so every reader
        // parses it again.
        if (new AcrossPromoteAdJsonParseFactory().parseAdSpec(json) == null) {
            LogHelper.e(TAG, "[upgradeAdSpec]spec can't be read: " + json);
            return false;
        }
        // Returns whether the write succeeded, so a valid spec that fails to save also gives
        // false.
        return SdcardAcrossPromoteAdStore.saveSpecJson(json);
    }

    /** The cached spec's first app that is not installed here, or null. */
    public static AcrossPromoteSpec.PromoteApp getFirstUninstalledApp(Context context) {
        AcrossPromoteSpec spec = SdcardAcrossPromoteAdStore.getCachedAcrossPromoteSpec();
        if (spec != null) {
            // The order of the spec's app list sets priority: the first app that is not installed
            // wins.
            for (AcrossPromoteSpec.PromoteApp app : spec.getApps()) {
                if (!ApkUtil.isInstalled(context, app.getPackageName())) {
                    return app;
                }
            }
        }
        return null;
    }

    /** Posts the cached spec's first app that is not installed as a notification. */
    public void applyLocalSpec(Context context) {
        AcrossPromoteSpec.PromoteApp app = getFirstUninstalledApp(context);
        // Nothing is posted when no spec is cached, it can't be read, or every app in it is
        // installed.
        if (app == null) {
            LogHelper.d(TAG, "[applyLocalSpec]no app to promote");
            return;
        }
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl()));
        // NEW_TASK lets the view intent start from the notification, outside any activity's task.
        store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The small icon is whatever PSServicesHelper.appInit stored; getIconResId returns 0 until
        // that has been called. Auto-cancel removes the notification once it is tapped.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(PSServicesHelper.getIconResId())
                .setContentTitle(app.getTitle())
                .setContentText(app.getText())
                .setContentIntent(PendingIntent.getActivity(context, 0, store, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFICATION_ID, notification);
    }
}
