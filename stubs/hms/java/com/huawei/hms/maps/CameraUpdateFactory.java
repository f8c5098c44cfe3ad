package com.huawei.hms.maps;

import com.huawei.hms.maps.model.LatLngBounds;

/** Stand-in for HMS Maps. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
