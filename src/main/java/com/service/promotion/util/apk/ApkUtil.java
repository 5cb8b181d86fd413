/*
 * Wraps two PackageManager questions: the caller's own package name, and whether a given package
 * is installed.
 */
package com.service.promotion.util.apk;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only the exception tells a missing package apart.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
