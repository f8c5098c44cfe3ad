package com.huawei.hms.maps.model;

/** Stand-in for HMS Maps: what a new marker looks like and where it goes. */
public final class MarkerOptions {
    public BitmapDescriptor icon;
    public float zIndex;
    public float rotation;
    public LatLng position;
    public float anchorU = 0.5f, anchorV = 1f;

    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }

    public MarkerOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }

    public MarkerOptions rotation(float rotation) { this.rotation = rotation; return this; }

    public MarkerOptions position(LatLng position) { this.position = position; return this; }

    public MarkerOptions anchorMarker(float u, float v) { anchorU = u; anchorV = v; return this; }
}
