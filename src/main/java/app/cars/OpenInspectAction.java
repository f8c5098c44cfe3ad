/*
 * Navigation action to the inspect destination that carries a car id together with a takeoverMode
 * flag fixed at false.
 */
package app.cars;

import com.prirotor.app.R;
import android.os.Bundle;

import androidx.navigation.NavDirections;

public final class OpenInspectAction implements NavDirections {
    public final long carId;

    public OpenInspectAction(long carId) {
        this.carId = carId;
    }

    @Override // androidx.navigation.NavDirections
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putLong("carId", this.carId);
        // Always false here, so only carId distinguishes two instances.
        bundle.putBoolean("takeoverMode", false);
        return bundle;
    }

    @Override // androidx.navigation.NavDirections
    public int getActionId() {
        return R.id.openInspect;
    }


    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OpenInspectAction)) {
            return false;
        }
        long otherCarId = ((OpenInspectAction) obj).carId;
        return this.carId == otherCarId;
    }


    public final int hashCode() {
        long carId = this.carId;
        // Adds the fixed 1237 to 31 times the folded carId hash; carId 2 gives 1237 + 62 = 1299.
        return 1237 + ((int) (carId ^ (carId >>> 32)) * 31);
    }


    public final String toString() {
        long carId = this.carId;
        // Plain concatenation yields the same text shape as the other actions' builders, ending
        // with takeoverMode=false.
        return "OpenInspect(carId=" + carId + ", takeoverMode=false)";
    }
}
