package app.main;

import app.auth.AppPreferences;
import app.auth.StringResolver;

import kotlin.Lazy;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;

/**
 * Both static getters return values held in VehicleCommandProvider's lazies.
 */
public final class KoinComponentHolder implements KoinComponent {

    public static final StringResolver getPrimaryRepository() {
        // Touches VehicleCommandProvider so its static initialiser has run.
        Lazy preferencesLazy = VehicleCommandProvider.stateLazy;
        return (StringResolver) VehicleCommandProvider.preferencesLazy.getValue();
    }

    public static final AppPreferences getSecondaryRepository() {
        Lazy preferencesLazy = VehicleCommandProvider.stateLazy;
        return (AppPreferences) VehicleCommandProvider.stateLazy.getValue();
    }

    @Override
    public final Koin getKoin() {
        // This is the same container that ServiceProvider reaches.
        return GlobalContext.INSTANCE.get();
    }
}
