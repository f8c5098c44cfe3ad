/*
 * Forwards a location fix to each registered ListenerRecord only when both the record's minimum
 * interval and its minimum distance since the last delivery are met. A delivery updates that
 * record's time and point, which the next fix is then measured against.
 */
package location;

import android.location.Location;

import androidx.appcompat.view.menu.f_2;

import java.util.concurrent.CopyOnWriteArrayList;

import app.encoding.ProviderHost;

public final class LocationDispatcher {
    public final f_2 holder;



    public LocationDispatcher(f_2 holder) {
        this.holder = holder;
    }

    public final void dispatch(Location location) {
        // The records come from the holder's ProviderHost; iterating a CopyOnWriteArrayList walks
        // a snapshot, so records added or removed during dispatch do not disturb the loop.
        for (ListenerRecord record : (CopyOnWriteArrayList<ListenerRecord>) ((ProviderHost) holder.b).secondary) {
            // getClass throws NullPointerException for a null record before any of its state is
            // read.
            record.getClass();
            long currentTimeMillis = System.currentTimeMillis();
            // Math.abs also throttles when the clock moves backwards; e.g. lastTime 10000, now
            // 10400 and minIntervalMs 500 give 400 < 500, so the record is skipped.
            if (Math.abs(currentTimeMillis - record.lastTime) < record.minIntervalMs){
                continue;
            }
            double latitude;
            double longitude;
            GeoPoint point = new GeoPoint(latitude = location.getLatitude(), longitude = location.getLongitude());
            GeoPoint lastPoint = record.lastPoint;
            float[] results = new float[1];
            // distanceBetween writes the distance in metres into results[0].
            Location.distanceBetween(lastPoint.latitude, lastPoint.longitude, latitude, longitude, results);

            if(results[0] < record.minDistance) {
                continue;
            }
            // Time and point are updated only on delivery, so skipped fixes never move the
            // baseline.
            record.lastTime = currentTimeMillis;
            record.lastPoint = point;
            record.listener.onLocationChanged(location);
        }
    }
}
