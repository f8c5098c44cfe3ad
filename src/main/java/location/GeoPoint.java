/*
 * Holds an immutable pair of coordinates; LocationDispatcher stores each listener's last delivered
 * position as one.
 */
package location;

public final class GeoPoint {
    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final double latitude;
    public final double longitude;


}
