/*
 * Describes navigation along the openDefects action for one car. The carId is passed under the
 * bundle key "carId". equals and hashCode depend on carId alone, so two instances for the same car
 * are interchangeable.
 */
package app.callbacks;

import com.prirotor.app.R;
import android.os.Bundle;

import androidx.navigation.NavDirections;

public final class OpenDefectsDirections implements NavDirections {

    public final long carId;

    public OpenDefectsDirections(long carId) {
        this.carId = carId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Instances of other directions classes that also carry a carId still compare unequal.
        return (obj instanceof OpenDefectsDirections) && carId == ((OpenDefectsDirections) obj).carId;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putLong("carId", carId);
        return bundle;
    }

    @Override
    public final int getActionId() {
        return R.id.openDefects;
    }

    @Override
    public final int hashCode() {
        long j2 = carId;
        // The two halves of the long are XORed. For example, carId 3 gives 3, and carId (1L << 32)
        // + 3 gives 2.
        return (int) (j2 ^ (j2 >>> 32));
    }

    @Override
    public final String toString() {
        return "OpenDefects(carId=" + carId + ")";
    }
}
