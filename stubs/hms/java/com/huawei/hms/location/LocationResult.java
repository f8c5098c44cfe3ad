package com.huawei.hms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

/** Stand-in for HMS Location: the locations of one update. */
public class LocationResult {
    private final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = locations == null ? Collections.emptyList() : locations;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
