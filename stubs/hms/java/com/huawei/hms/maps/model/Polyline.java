package com.huawei.hms.maps.model;

import java.util.List;

/** Stand-in for HMS Maps: a line drawn on a map. */
public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) { this.options = options; }

    public List<LatLng> getPoints() { return options.points; }
}
