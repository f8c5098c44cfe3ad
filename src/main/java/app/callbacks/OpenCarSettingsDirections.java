/*
 * Describes navigation along the openCarSettings action. The target car's id is passed in the
 * bundle under "carId". Instances built with the same carId are equal and share a hash code.
 */
package app.callbacks;

import com.prirotor.app.R;
import android.os.Bundle;

import androidx.navigation.NavDirections;

public final class OpenCarSettingsDirections implements NavDirections {

    public final long carId;

    public OpenCarSettingsDirections(long carId) {
        this.carId = carId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Null and objects of other types are never equal to an instance.
        return (obj instanceof OpenCarSettingsDirections) && carId == ((OpenCarSettingsDirections) obj).carId;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putLong("carId", carId);
        return bundle;
    }

    @Override
    public final int getActionId() {
        return R.id.openCarSettings;
    }

    @Override
    public final int hashCode() {
        long j2 = carId;
        // The long is folded into an int by XOR of its two halves. For example, carId 7 gives 7,
        // and a carId of 1L << 32 gives 1.
        return (int) (j2 ^ (j2 >>> 32));
    }

    @Override
    public final String toString() {
        return "OpenCarSettings(carId=" + carId + ")";
    }
}
