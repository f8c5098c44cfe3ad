package com.huawei.hms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for HMS Maps: a line through points. */
public final class PolylineOptions {
    public final List<LatLng> points = new ArrayList<>();
    public int color;
    public float width;

    public PolylineOptions color(int color) { this.color = color; return this; }

    public PolylineOptions width(float width) { this.width = width; return this; }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) this.points.add(p);
        return this;
    }
}
