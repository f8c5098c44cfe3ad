package app.main;

import app.auth.AppPreferences;
import app.auth.AuthRepository;
import app.auth.SessionStore;
import app.auth.StringResolver;
import app.core.AppSettings;
import app.data.DataRepository;
import app.inject.Injection;
import app.media.AccountRepository;
import app.car2.CarStateFactory;

import com.prirotor.app.app.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

/**
 * Looks up a service in the activity's scope. Kind chooses it: 0 AuthRepository, 1 SessionStore, 2
 * CarStateFactory, 3 AppPreferences, 4 StringResolver, 5 AccountRepository, 6 DataRepository, any
 * other value AppSettings.
 */
public final class ActivityServiceResolver implements Function0 {
    public final int kind;
    public final MainActivity activity;

    public ActivityServiceResolver(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        // Nothing is cached here. Every call asks the scope again, so what comes back depends on
        // the scope's binding, not on this object.
        switch (this.kind) {
            case 0:
                return Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(AuthRepository.class), null, null);
            case 1:
                return Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(SessionStore.class), null, null);
            case 2:
                return Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(CarStateFactory.class), null, null);
            case 3:
                return Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null);
            case 4:
                return Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(StringResolver.class), null, null);
            case 5:
                return Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(AccountRepository.class), null, null);
            case 6:
                return Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(DataRepository.class), null, null);
            default:
                return Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null);
        }
    }
}
