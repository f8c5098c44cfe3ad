package app.main;

import androidx.datastore.preferences.protobuf.o0_2;

import app.auth.AppPreferences;
import app.auth.StringResolver;
import app.component.ContainerOwner;
import app.core.Container;

import kotlin.Lazy;

/**
 * Both static getters return values held in LazyServices' lazies.
 */
public final class KoinComponentHolder implements ContainerOwner {

    public static final StringResolver getPrimaryRepository() {
        // Touches LazyServices so its static initialiser has run.
        Lazy preferencesLazy = LazyServices.appPreferences;
        return (StringResolver) LazyServices.stringResolver.getValue();
    }

    public static final AppPreferences getSecondaryRepository() {
        Lazy preferencesLazy = LazyServices.appPreferences;
        return (AppPreferences) LazyServices.appPreferences.getValue();
    }

    @Override
    public final Container getContainer() {
        // This is the same container that ServiceProvider reaches through o0_2.f().
        return o0_2.f();
    }
}
