package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;

/** Stand-in for HMS Maps: how a new map starts. */
public final class HuaweiMapOptions {
    public CameraPosition camera;

    public HuaweiMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}
