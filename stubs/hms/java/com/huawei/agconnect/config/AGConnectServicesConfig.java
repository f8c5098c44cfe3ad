// Stand-in for AppGallery Connect's AGConnectServicesConfig (the HMS SDKs are not served): only the
// members the app calls. Like the real one it reads assets/agconnect-services.json; a path such as
// "client/app_id" names nested JSON keys.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {

    private final JSONObject json;

    private AGConnectServicesConfig(JSONObject json) {
        this.json = json;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject json = null;
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // No configuration: every path reads its default.
        }
        return new AGConnectServicesConfig(json);
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object node = json;
        for (String key : path.split("/")) {
            if (!(node instanceof JSONObject)) return def;
            node = ((JSONObject) node).opt(key);
        }
        return node != null && node != JSONObject.NULL ? String.valueOf(node) : def;
    }
}
