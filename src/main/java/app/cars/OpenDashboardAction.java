/*
 * Navigation action to the dashboard that carries a menu item id and a picked year and month, all
 * as ints, plus a startDeauthorized flag that this class always writes as false.
 */
package app.cars;

import com.prirotor.app.R;
import android.os.Bundle;

import androidx.navigation.NavDirections;

public final class OpenDashboardAction implements NavDirections {
    public final int menuItemId;
    public final int pickedYear;
    public final int pickedMonth;

    public OpenDashboardAction(int menuItemId, int pickedYear, int pickedMonth) {
        this.menuItemId = menuItemId;
        this.pickedYear = pickedYear;
        this.pickedMonth = pickedMonth;
    }

    @Override // androidx.navigation.NavDirections
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        // Fixed at false rather than stored, so it takes no part in equals or hashCode.
        bundle.putBoolean("startDeauthorized", false);
        bundle.putInt("menuItemId", this.menuItemId);
        bundle.putInt("pickedYear", this.pickedYear);
        bundle.putInt("pickedMonth", this.pickedMonth);
        return bundle;
    }

    @Override // androidx.navigation.NavDirections
    public int getActionId() {
        return R.id.openDashboard;
    }


    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OpenDashboardAction)) {
            return false;
        }
        OpenDashboardAction openDashboardAction = (OpenDashboardAction) obj;
        // Compares all three stored ints; the constant flag needs no check.
        return this.menuItemId == openDashboardAction.menuItemId && this.pickedYear == openDashboardAction.pickedYear && this.pickedMonth == openDashboardAction.pickedMonth;
    }


    public final int hashCode() {
        // Starts from a fixed seed and mixes each field with the usual multiply-by-31 step,
        // wrapping on int overflow; menuItemId 0, pickedYear 10 and pickedMonth 3 give (38347*31 +
        // 10)*31 + 3 = 36851780.
        return ((38347 + this.menuItemId) * 31 + this.pickedYear) * 31 + this.pickedMonth;
    }


    public final String toString() {
        int menuItemId = this.menuItemId;
        int pickedYear = this.pickedYear;
        int pickedMonth = this.pickedMonth;
        StringBuilder sb = new StringBuilder("OpenDashboard(startDeauthorized=false, menuItemId=");
        sb.append(menuItemId);
        sb.append(", pickedYear=");
        sb.append(pickedYear);
        sb.append(", pickedMonth=");
        sb.append(pickedMonth);
        sb.append(")");
        return sb.toString();
    }
}
