package com.huawei.hms.maps;

import com.huawei.hms.maps.model.LatLngBounds;

/** Stand-in for HMS Maps: a camera move. */
public final class CameraUpdate {
    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
