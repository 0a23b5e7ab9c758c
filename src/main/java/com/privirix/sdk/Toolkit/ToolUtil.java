/*
 * Static helpers that read the app's package data and preferences through currentActivity; each
 * dereferences it, so calling one before AdditionManager.onCreate sets it throws
 * NullPointerException.
 */
package com.privirix.sdk.Toolkit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

/**
 * Helpers the additions share. currentActivity is the game's Activity, set by AdditionManager.
 */
public class ToolUtil {
    public static Activity currentActivity;

    /**
     * The application's meta-data value for key as text, or null when it is absent.
     */
    public static String FindManifestData(String key) {
        try {
            Bundle metaData = currentActivity.getPackageManager().getApplicationInfo(
                    currentActivity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the app declares none, which also yields null.
            Object value = metaData == null ? null : metaData.get(key);
            // Values that are not text become text: an int 1 is returned as "1".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String GetBundleVersion() {
        try {
            return currentActivity.getPackageManager()
                    .getPackageInfo(currentActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Null when the package is not found; versionName itself may also be null.
            return null;
        }
    }

    /**
     * One identifier per install: a random UUID made on the first call and kept in
     * SharedPreferences.
     */
    public static String GetDeviceUUID() {
        SharedPreferences prefs =
                currentActivity.getSharedPreferences("ToolUtil", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        // apply writes in the background, but the preferences hold the value at once, so later
        // calls return the same UUID until the app's data is cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
