/*
 * One click listener class serves several dashboard controls, chosen by type. Types 0 and 1 open
 * the car menu. Type 2 always opens the navigation menu, while type 3 opens it only while the
 * current car detail reports the car as parked. Type 4 shows the private-mode explanation dialog.
 * Any other type dismisses the host as a date picker. Because the host is cast according to the
 * type, pairing a type with the wrong kind of fragment throws ClassCastException on click.
 */
package app.callbacks;

import com.prirotor.app.R;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.car2.CarDetailView;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.prirotor.app.app.MainActivity;
import com.prirotor.app.screen.dashboard.DashboardFragment;

public final class DashboardClickListener implements View.OnClickListener {
    public final int type;
    /**
     * Must be a DashboardFragment for types 0 to 4 and a MaterialDatePicker for any other type,
     * because onClick casts it that way.
     */
    public final Fragment host;

    public DashboardClickListener(Fragment host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final void onClick(final View view) {
        final int type = this.type;
        switch (type) {
            case 4: {
                final MainActivity mainActivity = ((DashboardFragment)this.host).getMainActivity();
                if (mainActivity != null) {
                    // The two strings are joined by two line separators, so the details appear
                    // after a blank line.
                    mainActivity.showMessageDialog(((DashboardFragment)this.host).getViewModel().stringProvider.getString(R.string.about_private_mode) + System.lineSeparator() + System.lineSeparator() + ((DashboardFragment)this.host).getViewModel().stringProvider.getString(R.string.private_mode_details), null);
                    return;
                }
                // With no MainActivity attached, the click is silently ignored.
                break;
            }
            case 3: {
                final CarDetailView d = (CarDetailView) ((DashboardFragment)this.host).getViewModel().carDetailLiveData.getValue();
                // A missing car detail, or a car that is not parked, leaves the click without
                // effect.
                if (d != null && d.getParked()) {
                    ((DashboardFragment)this.host).showNavigationMenu(view);
                    return;
                }
                break;
            }
            case 2: {
                ((DashboardFragment)this.host).showNavigationMenu(view);
                return;
            }
            case 1: {
                ((DashboardFragment)this.host).showCarMenu(view);
                return;
            }
            case 0: {
                ((DashboardFragment)this.host).showCarMenu(view);
                return;
            }
            default: {
                ((MaterialDatePicker)this.host).dismiss();
                return;
            }
        }
    }
}
