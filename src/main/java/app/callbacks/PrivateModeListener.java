/*
 * Handles a button press in the private-mode dialog. It first saves the spinner's position as the
 * preferred choice for turning private mode on or off. It then turns the position into an end time
 * at the last millisecond of today, of tomorrow or of the locale's last weekday. Finally it passes
 * a date, a flag and whether the positive button was pressed to the DataSyncCallback. initialValue
 * decides which values go out: when it is null, the computed end time and the inverted flag are
 * sent; otherwise the current time and the flag unchanged are sent.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.AdapterView;

import app.auth.AppPreferences;
import app.databinding.SpinnerBarBinding;

import com.prirotor.app.screen.dashboard.DashboardFragment;

import java.util.Calendar;
import java.util.Date;

public final class PrivateModeListener implements DialogInterface.OnClickListener {
    public final boolean turnOff;
    public final DashboardFragment fragment;
    public final SpinnerBarBinding picker;
    public final DataSyncCallback callback;
    /**
     * Only tested for null; the Boolean it holds is never read.
     */
    public final Boolean initialValue;

    public PrivateModeListener(boolean turnOff, DashboardFragment fragment, SpinnerBarBinding picker, DataSyncCallback callback, Boolean initialValue) {
        this.turnOff = turnOff;
        this.fragment = fragment;
        this.picker = picker;
        this.callback = callback;
        this.initialValue = initialValue;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DashboardFragment fragment = this.fragment;
        SpinnerBarBinding picker = this.picker;
        boolean turnOff = this.turnOff;
        AdapterView spinner = picker.spinner;
        if (turnOff) {
            AppPreferences preferences = fragment.getViewModel().appPreferences;
            int selectedItemPosition = spinner.getSelectedItemPosition();
            // Both the in-memory field and the stored preference are updated, so they agree; apply
            // writes the preference asynchronously.
            preferences.privateModeSelectionTurnOff = selectedItemPosition;
            preferences.getPreferences().edit().putInt("PrivateModeSelectionTurnOff", selectedItemPosition).apply();
        } else {
            AppPreferences preferences = fragment.getViewModel().appPreferences;
            int selectedItemPosition = spinner.getSelectedItemPosition();
            preferences.privateModeSelectionTurnOn = selectedItemPosition;
            preferences.getPreferences().edit().putInt("PrivateModeSelectionTurnOn", selectedItemPosition).apply();
        }

        // 0: until end of today, 1: until end of tomorrow, 2: until end of the week
        int position = spinner.getSelectedItemPosition();
        Date date = null;
        Calendar calendar;
        // A position outside 0 to 2 leaves the calendar null, so no end time is produced.
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    calendar = null;
                } else {
                    calendar = Calendar.getInstance();
                    // Field 7 is DAY_OF_WEEK. Setting it to the locale's last weekday resolves within
                    // the current week as the locale defines it.
                    calendar.set(7, (calendar.getFirstDayOfWeek() + 5) % 7 + 1);
                }
            } else {
                calendar = Calendar.getInstance();
                // Field 7 is DAY_OF_WEEK; adding 1 to it moves one day ahead and rolls over month
                // and year ends.
                calendar.add(7, 1);
            }
        } else {
            calendar = Calendar.getInstance();
        }

        if (calendar != null) {
            // Fields 11, 12, 13 and 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. For
            // example, choosing position 0 at 10:15 yields 23:59:59.999 today.
            calendar.set(11, 23);
            calendar.set(12, 59);
            calendar.set(13, 59);
            calendar.set(14, 999);
        }

        DataSyncCallback callback = this.callback;
        Boolean initialValue = this.initialValue;
        // With initialValue null, the date is the computed end time, or null for an unknown
        // position. Otherwise the selection is ignored and the current moment is sent.
        if (initialValue == null) {
            if (calendar != null) {
                date = calendar.getTime();
            }
        } else {
            calendar = Calendar.getInstance();
            date = calendar.getTime();
        }

        if (initialValue == null) {
            // Example: turnOff true with a null initialValue reaches the callback as false.
            turnOff = !turnOff;
        }

        // which equals -1 exactly when the positive button (DialogInterface.BUTTON_POSITIVE) was
        // pressed.
        callback.invoke(date, turnOff, which == -1);
    }
}
