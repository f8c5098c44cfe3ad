package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.MapStyleOptions;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for HMS Maps: a map that draws nothing and keeps what it was given (markers, lines,
 * camera, padding, style), so the app's map code runs and can be checked.
 */
public class HuaweiMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private boolean myLocationEnabled;
    private MapStyleOptions style;
    private CameraPosition cameraPosition;
    private CameraUpdate lastCameraUpdate;
    private final int[] padding = new int[4];

    public HuaweiMap(CameraPosition camera) {
        cameraPosition = camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) { markers.remove(marker); }

    public List<Marker> getMarkers() { return new ArrayList<>(markers); }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /**
     * Both camera moves only record the update, and getCameraPosition keeps the position the map
     * was built with. In HMS Maps, a camera move changes the camera position.
     */
    public void moveCamera(CameraUpdate update) { lastCameraUpdate = update; }

    public void animateCamera(CameraUpdate update) { lastCameraUpdate = update; }

    public CameraUpdate getLastCameraUpdate() { return lastCameraUpdate; }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public int[] getPadding() { return padding.clone(); }

    /**
     * Any non-null style counts as applied here, whereas HMS Maps reports false for a style it
     * cannot parse.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return style != null;
    }

    public MapStyleOptions getMapStyle() { return style; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    /** What a tap on the marker does. */
    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public UiSettings getUiSettings() { return uiSettings; }
}
