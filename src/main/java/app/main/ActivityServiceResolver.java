/*
 * Resolves dependencies from the activity's injection scope. Each invoke looks up that scope
 * afresh and fetches the one type chosen by kind, passing two null extra arguments. Nothing is
 * cached here, so every call repeats the lookup. The result is cast to T unchecked, so a caller
 * that declares the wrong T fails only where it uses the value, not inside invoke.
 */
package app.main;

import app.auth.AppPreferences;
import app.auth.AuthorizationProvider;
import app.auth.StringResolver;
import app.inject.Injection;
import app.maps.MapConfig;
import app.media.AccountRepository;
import app.car2.CarStateFactory;

import carbridge.AppBridge;

import provider.InsetsHolder;

import com.prirotor.app.app.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

/**
 * Looks up a service in the activity's scope. Kind chooses it: 0 AuthorizationProvider, 1
 * InsetsHolder, 2 AccountRepository, 3 AppPreferences, 4 StringResolver, 5 AppBridge, 6
 * CarStateFactory, any other value MapConfig.
 */
public final class ActivityServiceResolver<T> implements Function0<T> {
    public final int kind;
    public final MainActivity activity;

    /**
     * kind is not range-checked, so every value outside 0 to 6, negatives included, yields
     * MapConfig.
     */
    public ActivityServiceResolver(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final T invoke() {
        // Each branch builds a Kotlin class reference with Reflection.getOrCreateKotlinClass for
        // the lookup.
        switch (this.kind) {
            case 0:
                return (T) Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(AuthorizationProvider.class), null, null);
            case 1:
                return (T) Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(InsetsHolder.class), null, null);
            case 2:
                return (T) Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(AccountRepository.class), null, null);
            case 3:
                return (T) Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null);
            case 4:
                return (T) Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(StringResolver.class), null, null);
            case 5:
                return (T) Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(AppBridge.class), null, null);
            case 6:
                return (T) Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(CarStateFactory.class), null, null);
            default:
                return (T) Injection.scopeOf(this.activity).get(Reflection.getOrCreateKotlinClass(MapConfig.class), null, null);
        }
    }
}
