package com.huawei.hms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for HMS Location's fused client, for devices (and tests) without Huawei services: it
 * answers from the platform LocationManager (GPS, then network provider).
 */
@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        Task<Location> task = new Task<>();
        try {
            Location best = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location l = manager == null ? null : manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            task.setResult(best);
        } catch (RuntimeException e) {
            task.setException(e);
        }
        return task;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Task<Void> task = new Task<>();
        try {
            removeLocationUpdates(callback);
            LocationListener listener = location -> callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            listeners.put(callback, listener);
            // Priority picks a single platform provider: GPS for high accuracy and the network
            // provider for any other value. HMS Location's fused client instead combines
            // satellite, Wi-Fi and cell sources itself.
            String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
            task.setResult(null);
        } catch (RuntimeException e) {
            task.setException(e);
        }
        return task;
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null && manager != null) manager.removeUpdates(listener);
        return Task.forResult(null);
    }
}
