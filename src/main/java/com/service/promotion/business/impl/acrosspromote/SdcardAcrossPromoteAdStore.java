/*
 * Keeps every value as a string in one properties file under the external storage root. Any app
 * using the same path sees the same spec, sync time and daily count. Each getter reloads the whole
 * file, and each setter loads it, changes one key and rewrites it whole. The synchronized methods
 * serialize this only within one process, not across apps.
 */
package com.service.promotion.business.impl.acrosspromote;

import android.os.Environment;

import com.service.promotion.model.acrosspromote.AcrossPromoteSpec;
import com.service.promotion.util.log.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The across-promote cache on external storage, shared by every app that carries this SDK: the
 * spec's JSON, the time of the last sync, and how many syncs were run today.
 */
public class SdcardAcrossPromoteAdStore {

    private static final String TAG = SdcardAcrossPromoteAdStore.class.getSimpleName();

    private static final String KEY_SPEC_JSON = "spec_json";
    private static final String KEY_SYNC_SPEC_TIME = "sync_spec_time";
    private static final String KEY_RETRY_DAY = "retry_day";
    private static final String KEY_RETRY_TIMES = "retry_times";

    /**
     * Dividing milliseconds by this gives whole UTC days since the epoch, so the daily count rolls
     * over at UTC midnight, not local midnight.
     */
    private static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;

    private static File getStoreFile() {
        return new File(Environment.getExternalStorageDirectory(), ".promotion/acrosspromote.properties");
    }

    private static synchronized Properties load() {
        Properties props = new Properties();
        File file = getStoreFile();
        // A missing file yields empty properties: every key reads as absent and every long as 0.
        if (file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                props.load(in);
                in.close();
            } catch (IOException e) {
                LogHelper.e(TAG, "[load]" + e);
            }
        }
        return props;
    }

    private static synchronized boolean put(String key, String value) {
        // Loading first keeps the other keys, because the file is rewritten whole.
        Properties props = load();
        props.setProperty(key, value);
        File file = getStoreFile();
        // mkdirs creates .promotion on the first write. Its result is not checked; a failure
        // surfaces as the IOException below.
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            // Properties.store escapes separators, newlines and non-Latin-1 characters, so JSON
            // text survives a round trip through load.
            props.store(out, null);
            out.close();
            return true;
        } catch (IOException e) {
            LogHelper.e(TAG, "[put]" + e);
            return false;
        }
    }

    private static long getLong(String key) {
        // An absent key reads as 0; a stored value that is not a number makes parseLong throw
        // NumberFormatException.
        return Long.parseLong(load().getProperty(key, "0"));
    }

    /** The cached spec, or null when none is cached or it can't be read. */
    public static AcrossPromoteSpec getCachedAcrossPromoteSpec() {
        String json = load().getProperty(KEY_SPEC_JSON);
        return json == null ? null : new AcrossPromoteAdJsonParseFactory().parseAdSpec(json);
    }

    public static boolean saveSpecJson(String json) {
        return put(KEY_SPEC_JSON, json);
    }

    public static long getSyncSpecTime() {
        return getLong(KEY_SYNC_SPEC_TIME);
    }

    public static void setSyncSpecTime(long millis) {
        put(KEY_SYNC_SPEC_TIME, String.valueOf(millis));
    }

    /** Syncs run today; the count starts again each day. */
    public static synchronized int getDailyRetryTimesForSyncSpec() {
        long today = System.currentTimeMillis() / ONE_DAY_MS;
        // The count holds only for the day it was stored. A count of 2 stored on day N reads as 2
        // on day N and as 0 from day N+1.
        return getLong(KEY_RETRY_DAY) == today ? (int) getLong(KEY_RETRY_TIMES) : 0;
    }

    /**
     * Holding the class lock across the read and the writes makes the increment atomic within this
     * process. The day and the count are still two separate file rewrites.
     */
    public static synchronized void incIntForDailyRetryTimesForSyncSpec() {
        // On a new day the read gives 0, so the first run of the day stores 1.
        int times = getDailyRetryTimesForSyncSpec() + 1;
        put(KEY_RETRY_DAY, String.valueOf(System.currentTimeMillis() / ONE_DAY_MS));
        put(KEY_RETRY_TIMES, String.valueOf(times));
    }
}
