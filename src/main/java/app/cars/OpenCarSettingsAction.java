/*
 * Navigation action to the car settings destination that carries one car id, put in the argument
 * bundle under carId and routed by the openCarSettings action id.
 */
package app.cars;

import com.prirotor.app.R;
import android.os.Bundle;

import androidx.navigation.NavDirections;

public final class OpenCarSettingsAction implements NavDirections {
    public final long carId;

    public OpenCarSettingsAction(long carId) {
        this.carId = carId;
    }

    @Override // androidx.navigation.NavDirections
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putLong("carId", this.carId);
        return bundle;
    }

    @Override // androidx.navigation.NavDirections
    public int getActionId() {
        return R.id.openCarSettings;
    }


    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OpenCarSettingsAction)) {
            return false;
        }
        OpenCarSettingsAction openCarSettingsAction = (OpenCarSettingsAction) obj;
        // Equality and hashing depend only on carId, so two instances for the same car are
        // interchangeable as map keys.
        return this.carId == openCarSettingsAction.carId;
    }


    public final int hashCode() {
        long carId = this.carId;
        // Same high-half XOR low-half fold as the long hash: carId 7 has a zero high half and
        // hashes to 7.
        return (int) (carId ^ (carId >>> 32));
    }


    public final String toString() {
        long carId = this.carId;
        StringBuilder sb = new StringBuilder("OpenCarSettings(carId=");
        sb.append(carId);
        sb.append(")");
        return sb.toString();
    }
}
