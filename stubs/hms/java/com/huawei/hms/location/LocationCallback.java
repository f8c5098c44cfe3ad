package com.huawei.hms.location;

/** Stand-in for HMS Location: receives location updates. */
public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
