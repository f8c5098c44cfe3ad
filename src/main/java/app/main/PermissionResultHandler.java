/*
 * Turns a yes/no answer into a remote command or an exit. On true, kind 0 sends UNLOCK and any
 * other kind sends ALLOW_START through the RemoteCommandsActivity. On false, the activity finishes
 * in both cases. It matches the one-argument callback that DialogClickAction's kinds 0 and 1 call
 * with the positive-button flag.
 */
package app.main;

import app.commands.CarCommand;

import com.prirotor.app.app.RemoteCommandsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PermissionResultHandler implements Function1 {
    public final int kind;
    public final RemoteCommandsActivity activity;

    public PermissionResultHandler(RemoteCommandsActivity remoteCommandsActivity, int i) {
        this.kind = i;
        this.activity = remoteCommandsActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        RemoteCommandsActivity remoteCommandsActivity = this.activity;
        int i = this.kind;
        // The argument must be a non-null Boolean: null throws NullPointerException on unboxing,
        // and any other type throws ClassCastException.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        switch (i) {
            case 0:
                {
                    int stable = RemoteCommandsActivity.stable;
                    if (booleanValue) {
                        remoteCommandsActivity.sendCommand(CarCommand.UNLOCK);
                    } else {
                        remoteCommandsActivity.finish();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    int stable = RemoteCommandsActivity.stable;
                    if (booleanValue) {
                        remoteCommandsActivity.sendCommand(CarCommand.ALLOW_START);
                    } else {
                        remoteCommandsActivity.finish();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
