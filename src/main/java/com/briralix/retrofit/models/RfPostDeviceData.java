/*
 * At construction, reads the access token and push token from app preferences and gets the device
 * id, then adds three build-time version strings. Subclasses add their own payload fields on top
 * of these.
 */
package com.briralix.retrofit.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.briralix.BuildConfig;
import com.briralix.utils.PhoneUtilsKt;

/** The device envelope every request carries; the Context is only read here, never kept. */
public class RfPostDeviceData {
    private String accessToken;
    private String deviceId;
    private String fcmToken;
    private final String appVersion = BuildConfig.APP_VERSION;
    private final String apiVersion = BuildConfig.API_VERSION_BACKEND;
    private final String versionName = BuildConfig.VERSION_NAME;

    public RfPostDeviceData(Context context) {
        // A null context leaves accessToken, fcmToken and deviceId null, and each missing
        // preference key also reads as null.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
            accessToken = preferences.getString("ACCESS_TOKEN", null);
            fcmToken = preferences.getString("FCM_TOKEN", null);
            deviceId = PhoneUtilsKt.getDeviceId(context);
        }
    }
}
