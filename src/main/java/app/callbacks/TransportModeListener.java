/*
 * Handles a button press in the transport-mode dialog. It stores the chosen spinner position as
 * the transport-mode preference. It then turns that position into the last millisecond of today or
 * of tomorrow and reports to the DataSyncCallback. Only when enable is false does the callback
 * receive that end time; it always receives the inverted enable flag and whether the positive
 * button was pressed.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.AdapterView;

import app.auth.AppPreferences;
import app.databinding.SpinnerBinding;

import com.prirotor.app.screen.dashboard.DashboardFragment;

import java.util.Calendar;
import java.util.Date;

public final class TransportModeListener implements DialogInterface.OnClickListener {
    public final DashboardFragment fragment;
    public final SpinnerBinding picker;
    public final DataSyncCallback callback;
    public final boolean enable;

    public TransportModeListener(DashboardFragment fragment, SpinnerBinding picker, DataSyncCallback callback, boolean enable) {
        this.fragment = fragment;
        this.picker = picker;
        this.callback = callback;
        this.enable = enable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppPreferences preferences = fragment.getViewModel().appPreferences;
        AdapterView spinner = picker.spinner;
        int selectedItemPosition = spinner.getSelectedItemPosition();
        preferences.transportModeSelection = selectedItemPosition;
        // The field and the stored preference are kept in step; apply writes asynchronously.
        preferences.getPreferences().edit().putInt("TransportModeSelection", selectedItemPosition).apply();

        // 0: until end of today, 1: until end of tomorrow
        int position = spinner.getSelectedItemPosition();
        Date date = null;
        Calendar calendar;
        if (position != 0) {
            if (position != 1) {
                // Any position other than 0 or 1 gives no end time.
                calendar = null;
            } else {
                calendar = Calendar.getInstance();
                // DAY_OF_WEEK plus 1 moves to tomorrow, rolling over month ends.
                calendar.add(7, 1);
            }
        } else {
            calendar = Calendar.getInstance();
        }

        if (calendar != null) {
            // HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND are set to 23:59:59.999 of the chosen
            // day.
            calendar.set(11, 23);
            calendar.set(12, 59);
            calendar.set(13, 59);
            calendar.set(14, 999);
        }

        DataSyncCallback callback = this.callback;
        boolean enable = this.enable;
        // Example: enable false with position 1 sends tomorrow 23:59:59.999 and true. enable true
        // sends a null date and false.
        callback.invoke(!enable && calendar != null ? calendar.getTime() : date, !enable, which == -1);
    }
}
