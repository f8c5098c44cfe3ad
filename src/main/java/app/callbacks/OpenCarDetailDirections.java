/*
 * Describes navigation along the openCarDetail action. The carId is passed as a long argument
 * under the key "carId". Equality and hashing depend only on carId, so two instances for the same
 * car compare equal.
 */
package app.callbacks;

import com.prirotor.app.R;
import android.os.Bundle;

import androidx.navigation.NavDirections;

public final class OpenCarDetailDirections implements NavDirections {

    public final long carId;

    public OpenCarDetailDirections(long carId) {
        this.carId = carId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check also makes a comparison with null return false.
        return (obj instanceof OpenCarDetailDirections) && carId == ((OpenCarDetailDirections) obj).carId;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putLong("carId", carId);
        return bundle;
    }

    @Override
    public final int getActionId() {
        return R.id.openCarDetail;
    }

    @Override
    public final int hashCode() {
        long j2 = carId;
        // The high 32 bits of carId are folded into the low ones, as Long.hashCode does. For
        // example, carId 5 hashes to 5, and carId 4294967296 hashes to 1.
        return (int) (j2 ^ (j2 >>> 32));
    }

    @Override
    public final String toString() {
        return "OpenCarDetail(carId=" + carId + ")";
    }
}
