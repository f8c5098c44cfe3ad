/*
 * A Function0 whose result depends on kind. Kind 0 returns false. Kind 1 fetches AppPreferences
 * and any other kind fetches StringResolver, both from the global Koin root scope. The shared
 * INSTANCE uses kind 0.
 */
package app.main;

import app.auth.AppPreferences;
import app.auth.StringResolver;

import org.koin.core.context.GlobalContext;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class ServiceProvider implements Function0 {
    public final int kind;
    public static final ServiceProvider INSTANCE = new ServiceProvider();

    /**
     * The holder argument is not stored; only kind affects invoke.
     */
    public ServiceProvider(KoinComponentHolder koinComponentHolder, int i) {
        this.kind = i;
    }

    public ServiceProvider() {
        this.kind = 0;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Boolean.FALSE;
            case 1:
                // GlobalContext.get() throws IllegalStateException if Koin has not been started,
                // so kinds other than 0 need a started container.
                return GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null);
            default:
                return GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(StringResolver.class), null, null);
        }
    }
}
