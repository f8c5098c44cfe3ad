/*
 * Navigation action to the car detail destination carrying one car id, packed into a bundle under
 * the key carId and routed by the openCarDetail action id.
 */
package app.cars;

import com.prirotor.app.R;
import android.os.Bundle;

import androidx.navigation.NavDirections;

public final class OpenCarDetailAction implements NavDirections {
    public final long carId;

    public OpenCarDetailAction(long carId) {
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
        return R.id.openCarDetail;
    }


    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OpenCarDetailAction)) {
            return false;
        }
        OpenCarDetailAction openCarDetailAction = (OpenCarDetailAction) obj;
        // Two actions are equal exactly when their car ids match, which keeps equals consistent
        // with hashCode.
        return this.carId == openCarDetailAction.carId;
    }


    public final int hashCode() {
        long carId = this.carId;
        // Folds the 64-bit id into an int by XORing its high and low halves; for carId 4294967301
        // the halves are 1 and 5, giving 4.
        return (int) (carId ^ (carId >>> 32));
    }


    public final String toString() {
        long carId = this.carId;
        StringBuilder sb = new StringBuilder("OpenCarDetail(carId=");
        sb.append(carId);
        sb.append(")");
        return sb.toString();
    }
}
