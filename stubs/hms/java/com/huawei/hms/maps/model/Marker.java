package com.huawei.hms.maps.model;

import com.huawei.hms.maps.HuaweiMap;

/** Stand-in for HMS Maps: a marker on a map. */
public final class Marker {
    private final HuaweiMap map;
    private final MarkerOptions options;
    private Object tag;

    public Marker(HuaweiMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() { return options.position; }

    public float getRotation() { return options.rotation; }

    public float getZIndex() { return options.zIndex; }

    public Object getTag() { return tag; }

    public void setTag(Object tag) { this.tag = tag; }

    public void remove() { map.removeMarker(this); }
}
