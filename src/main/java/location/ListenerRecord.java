/*
 * Delivery state for one listener in LocationDispatcher: the throttle limits fixed at
 * construction, plus the time and position of the last delivery.
 */
package location;

import android.location.LocationListener;

public final class ListenerRecord {
    public final LocationListener listener;
    public long lastTime = 0;
    /**
     * Starts at (0, 0), so the first distance check is measured from that point rather than
     * skipped.
     */
    public GeoPoint lastPoint = new GeoPoint(0.0, 0.0);
    public final float minDistance;
    public final long minIntervalMs;

    public ListenerRecord(long minIntervalMs, float minDistance, LocationListener listener) {
        this.minIntervalMs = minIntervalMs;
        this.minDistance = minDistance;
        this.listener = listener;
    }
}
