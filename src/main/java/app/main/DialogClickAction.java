/*
 * Forwards a dialog button click to a stored Kotlin function chosen by kind. Kinds 0 and 1 treat
 * the callback as a one-argument function and pass true only for the positive button. Any other
 * kind calls a no-argument function and ignores which button was pressed. A null callback makes
 * the click do nothing.
 */
package app.main;

import android.content.DialogInterface;

import com.prirotor.app.app.MainActivity;
import com.prirotor.app.app.RemoteCommandsActivity;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DialogClickAction implements DialogInterface.OnClickListener {
    public final int kind;
    public final Function callback;

    /**
     * The callback's arity must match kind, or the cast in onClick throws ClassCastException when
     * the button is clicked.
     */
    public DialogClickAction(Function function, int i) {
        this.kind = i;
        this.callback = function;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Function callback = this.callback;
        switch (kind) {
            case 0:
                {
                    int stable = MainActivity.stable;
                    Function1 function = (Function1) callback;
                    if (function != null) {
                        // -1 is DialogInterface.BUTTON_POSITIVE
                        function.invoke(Boolean.valueOf(i == -1));
                    }
                    return;
                }
            case 1:
                {
                    int stable = RemoteCommandsActivity.stable;
                    Function1 function = (Function1) callback;
                    if (function != null) {
                        // As in kind 0, button -1 gives true, and the negative (-2) or neutral
                        // (-3) buttons give false.
                        function.invoke(Boolean.valueOf(i == -1));
                    }
                    return;
                }
            default:
                {
                    int stable = MainActivity.stable;
                    Function0 function = (Function0) callback;
                    if (function != null) {
                        function.invoke();
                    }
                    return;
                }
        }
    }
}
