/*
 * Describes navigation along the openInspect action. It carries carId and a takeoverMode flag,
 * both written into the bundle under their own names. Two instances are equal only when both
 * values match, and the hash combines both values in the same way.
 */
package app.callbacks;

import com.prirotor.app.R;
import android.os.Bundle;

import androidx.navigation.NavDirections;

public final class OpenInspectDirections implements NavDirections {

    public final long carId;
    public final boolean takeoverMode;

    public OpenInspectDirections(long carId, boolean takeoverMode) {
        this.carId = carId;
        this.takeoverMode = takeoverMode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Both fields must match; the same car with a different takeoverMode is a different
            // destination.
            return (obj instanceof OpenInspectDirections) && carId == ((OpenInspectDirections) obj).carId && takeoverMode == ((OpenInspectDirections) obj).takeoverMode;
        }
        return true;
    }

    @Override
    public final Bundle getArguments() {
        // A fresh Bundle is built on every call, so changing it does not affect later calls.
        Bundle bundle = new Bundle();
        bundle.putLong("carId", carId);
        bundle.putBoolean("takeoverMode", takeoverMode);
        return bundle;
    }

    @Override
    public final int getActionId() {
        return R.id.openInspect;
    }

    @Override
    public final int hashCode() {
        long j2 = carId;
        int i2 = (int) (j2 ^ (j2 >>> 32));
        boolean bl = this.takeoverMode;
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        int v2 = 1231;
        if (!bl) {
            v2 = 1237;
        }
        // Example: carId 3 with takeoverMode true gives 3 * 31 + 1231 = 1324; with false it gives
        // 1330.
        return i2 * 31 + v2;
    }

    @Override
    public final String toString() {
        return "OpenInspect(carId=" + carId + ", takeoverMode=" + takeoverMode + ")";
    }
}
