// Stand-in for Huawei Push Kit's HmsInstanceId (the HMS SDKs are not served): only the members the
// app calls. getToken hands out one token per installation (kept in the stand-in's own
// preferences), as HMS Core would for the app id.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** The push token of app [appId]; an app without its AppGallery Connect id gets none. */
    public String getToken(String appId, String tokenScope) throws ApiException {
        if (appId == null || appId.isEmpty()) throw new ApiException("appId is empty");
        SharedPreferences preferences = context.getSharedPreferences("hms_stand_in", Context.MODE_PRIVATE);
        String key = "token_" + appId + "_" + tokenScope;
        String token = preferences.getString(key, null);
        if (token == null) {
            token = "hms-" + UUID.randomUUID();
            preferences.edit().putString(key, token).apply();
        }
        return token;
    }
}
