/*
 * Runs a stored no-argument action each time the dialog is dismissed, whatever closed it.
 */
package app.main;

import android.content.DialogInterface;

import com.prirotor.app.app.MainActivity;

import kotlin.jvm.functions.Function0;

public final class DismissCallback implements DialogInterface.OnDismissListener {
    public final Function0 onDismissAction;

    public DismissCallback(Function0 function0) {
        this.onDismissAction = function0;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int stable = MainActivity.stable;
        // There is no null check, unlike in DialogClickAction, so a null action throws here on
        // dismiss.
        onDismissAction.invoke();
    }
}
