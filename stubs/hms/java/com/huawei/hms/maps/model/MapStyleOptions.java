package com.huawei.hms.maps.model;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

/** Stand-in for HMS Maps: a JSON map style. */
public final class MapStyleOptions {
    public final String json;

    public MapStyleOptions(String json) { this.json = json; }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId); Scanner s = new Scanner(in, "UTF-8")) {
            return new MapStyleOptions(s.useDelimiter("\\A").hasNext() ? s.next() : "");
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
