/*
 * Collects the host app's label, package, version and first-install time into static fields and
 * into appJson, the "app" section of ad requests. It also records the files directory that
 * ConfigManager uses for its stored config. After the first call, the initialized flag makes later
 * calls return true at once.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

import org.json.JSONObject;

public final class AppInfo {
    private static String appName = "";
    private static String versionName = "";
    public static String packageName = "";
    private static int versionCode = 0;
    private static long firstInstallTime = 0;
    private static String cachedString;
    public static JSONObject appJson;
    public static String filesDir = null;

    private static boolean initialized = false;

    public static final boolean initAppInfo(Context context) {
        if (initialized) {
            return initialized;
        }

        PackageManager pm = context.getPackageManager();
        try {
            appName = context.getApplicationInfo().loadLabel(pm).toString();
            packageName = context.getPackageName();

            // Any failure in the package lookup is swallowed, leaving the defaults and appJson
            // possibly null or partly filled; initialized still becomes true, so the lookup is
            // never retried.
            PackageInfo pi = pm.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
            firstInstallTime = pi.firstInstallTime;
            appJson = new JSONObject();
            appJson.put("an", appName);
            appJson.put("pkg", packageName);
            appJson.put("ver", versionName);
            appJson.put("vc", versionCode);
            appJson.put("ist", firstInstallTime);
        } catch (Exception e) {
        }
        File cacheDir = context.getCacheDir();
        cacheDir.getAbsolutePath();
        File filesDirectory = context.getFilesDir();
        filesDir = filesDirectory.getAbsolutePath();

        initialized = true;
        return initialized;
    }
}
