/*
 * The application-level counterpart of the activity resolvers. It resolves one dependency from the
 * PrirotorApp's injection scope on each invoke, chosen by kind, and returns it untyped as Object.
 * Each call repeats the lookup, so a caller that wants one shared value must keep the result or
 * rely on the scope to hold it.
 */
package app.main;

import app.auth.AppPreferences;
import app.ble.BleConnectionController;
import app.inject.Injection;
import app.media.AccountRepository;
import app.photo.state.PhotoStateStore;

import com.prirotor.app.app.PrirotorApp;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

/**
 * Looks up a service in the application's scope by kind: 0 AppPreferences, 1
 * BleConnectionController, 2 AccountRepository, any other value PhotoStateStore.
 */
public final class AppServiceResolver implements Function0 {
    public final int kind;
    public final PrirotorApp application;

    /**
     * Any kind other than 0, 1 or 2, including negatives, resolves PhotoStateStore.
     */
    public AppServiceResolver(PrirotorApp prirotorApp, int i) {
        this.kind = i;
        this.application = prirotorApp;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Injection.scopeOf(this.application).get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null);
            case 1:
                return Injection.scopeOf(this.application).get(Reflection.getOrCreateKotlinClass(BleConnectionController.class), null, null);
            case 2:
                return Injection.scopeOf(this.application).get(Reflection.getOrCreateKotlinClass(AccountRepository.class), null, null);
            default:
                return Injection.scopeOf(this.application).get(Reflection.getOrCreateKotlinClass(PhotoStateStore.class), null, null);
        }
    }
}
