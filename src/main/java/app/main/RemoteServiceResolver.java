/*
 * Resolves remote-command dependencies from a RemoteCommandsActivity's injection scope. Kind 0
 * gives StringResolver, 1 AppPreferences, 2 CommandSender and any other value
 * BleConnectionController. Each invoke repeats the lookup and casts it to T unchecked, so a wrong
 * T shows up only where the value is used.
 */
package app.main;

import app.auth.AppPreferences;
import app.auth.CommandSender;
import app.auth.StringResolver;
import app.ble.BleConnectionController;
import app.inject.Injection;

import com.prirotor.app.app.RemoteCommandsActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class RemoteServiceResolver<T> implements Function0<T> {
    public final int kind;
    public final RemoteCommandsActivity activity;

    /**
     * kind is final, so any one resolver always yields the same type.
     */
    public RemoteServiceResolver(RemoteCommandsActivity remoteCommandsActivity, int i) {
        this.kind = i;
        this.activity = remoteCommandsActivity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final T invoke() {
        switch (this.kind) {
            case 0:
                return (T) Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(StringResolver.class), null, null);
            case 1:
                return (T) Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null);
            case 2:
                return (T) Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(CommandSender.class), null, null);
            default:
                return (T) Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(BleConnectionController.class), null, null);
        }
    }
}
