package com.huawei.hms.maps;

/** Stand-in for HMS Maps: the map's own controls. */
public final class UiSettings {
    private boolean compass = true, toolbar = true, myLocationButton = true, zoomControls = true;

    public boolean isCompassEnabled() { return compass; }

    public void setCompassEnabled(boolean v) { compass = v; }

    public boolean isMapToolbarEnabled() { return toolbar; }

    public void setMapToolbarEnabled(boolean v) { toolbar = v; }

    public boolean isMyLocationButtonEnabled() { return myLocationButton; }

    public void setMyLocationButtonEnabled(boolean v) { myLocationButton = v; }

    public boolean isZoomControlsEnabled() { return zoomControls; }

    public void setZoomControlsEnabled(boolean v) { zoomControls = v; }
}
