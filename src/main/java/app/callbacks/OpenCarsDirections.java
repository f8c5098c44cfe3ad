/*
 * Describes navigation along the openCars action. menuItemId is passed together with pickedYear
 * and pickedMonth, and both of those are always 0. Only menuItemId takes part in equality, hashing
 * and the variable part of toString.
 */
package app.callbacks;

import com.prirotor.app.R;
import android.os.Bundle;

import androidx.navigation.NavDirections;

public final class OpenCarsDirections implements NavDirections {
    public final int menuItemId;

    public OpenCarsDirections(int menuItemId) {
        this.menuItemId = menuItemId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof OpenCarsDirections) && menuItemId == ((OpenCarsDirections) obj).menuItemId;
        }
        return true;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putInt("menuItemId", menuItemId);
        // Year and month are fixed at 0 for every instance, so every instance sends the same zero
        // values in these two slots.
        bundle.putInt("pickedYear", 0);
        bundle.putInt("pickedMonth", 0);
        return bundle;
    }

    @Override
    public final int getActionId() {
        return R.id.openCars;
    }

    @Override
    public final int hashCode() {
        // 961 is 31 * 31, which is what combining menuItemId with two zero fields using a factor
        // of 31 yields. For example, menuItemId 2 gives 1922.
        return menuItemId * 961;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OpenCars(menuItemId=");
        sb.append(menuItemId);
        sb.append(", pickedYear=");
        // The fixed zeros are printed literally to match the bundle contents.
        sb.append(0);
        sb.append(", pickedMonth=");
        sb.append(0);
        sb.append(')');
        return sb.toString();
    }
}
