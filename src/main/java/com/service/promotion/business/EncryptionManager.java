/*
 * Builds the request URL and decodes answers with one encoding. The server's base address is read
 * from the app's manifest meta-data, and the UTF-8 bytes of the parameter string are appended to
 * it in unwrapped URL-safe Base64. getJson turns a response body back into text with the same
 * flags.
 */
package com.service.promotion.business;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Encodes the requests to the promotion server and decodes its answers, both in URL-safe Base64.
 * The server's address is the manifest's meta-data SERVER_URL_KEY; the encoded request is
 * appended to it.
 */
public class EncryptionManager {

    public static final String SERVER_URL_KEY = "com.service.promotion.SERVER_URL";

    /**
     * URL_SAFE swaps + and / for - and _ so the text can sit in a URL, and NO_WRAP leaves out line
     * breaks. For example, the bytes of "a=1" become "YT0x".
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    public static String getEncryUrlString(Context context, String params)
            throws PackageManager.NameNotFoundException, UnsupportedEncodingException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        // Missing meta-data and a missing key both give null, which the caller gets back instead
        // of a URL.
        String server = info.metaData == null ? null : info.metaData.getString(SERVER_URL_KEY);
        if (server == null) {
            return null;
        }
        // The encoded params are appended with nothing in between, so the meta-data value must
        // already end with whatever separator the server expects.
        return server + Base64.encodeToString(params.getBytes("UTF-8"), FLAGS);
    }

    /** The JSON the server's body holds, or null for a body that is not encoded. */
    public static String getJson(String body) throws UnsupportedEncodingException {
        try {
            // Base64.decode throws IllegalArgumentException on text that is not Base64, and that
            // becomes null. Bytes that decode but are not valid UTF-8 still come back, with
            // replacement characters.
            return new String(Base64.decode(body, FLAGS), "UTF-8");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
