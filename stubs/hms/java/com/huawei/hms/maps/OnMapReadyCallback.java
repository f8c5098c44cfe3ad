package com.huawei.hms.maps;

/** Stand-in for HMS Maps: called once the map can be used. */
public interface OnMapReadyCallback {
    void onMapReady(HuaweiMap map);
}
