/*
 * A dialog button listener whose click has no effect, leaving only the dialog's own closing
 * behaviour.
 */
package app.main;

import android.content.DialogInterface;

import com.prirotor.app.app.MainActivity;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int stable = MainActivity.stable;
    }
}
