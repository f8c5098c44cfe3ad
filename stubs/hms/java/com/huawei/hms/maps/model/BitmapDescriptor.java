package com.huawei.hms.maps.model;

import android.graphics.Bitmap;

/** Stand-in for HMS Maps: a marker image. */
public final class BitmapDescriptor {
    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
