/*
 * Provides one ViewModelProvider factory, built once at class load, whose only initializer creates
 * NavControllerViewModel.
 */
package navigation;

import app.bridge.LambdaDispatcher;

import kotlin.jvm.internal.Reflection;

public abstract class NavigatorRegistry {

    public static final androidx.lifecycle.ViewModelProvider.Factory reflectionRegistry;

    static {
        // Built once at class load. It registers one initializer, keyed by NavControllerViewModel's
        // Kotlin class.
        androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder builder = new androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder();
        // The factory invokes this initializer, built with argument 12, when that view model is
        // requested.
        LambdaDispatcher initializer = new LambdaDispatcher(12);
        builder.addInitializer(Reflection.getOrCreateKotlinClass(androidx.navigation.NavControllerViewModel.class), (kotlin.jvm.functions.Function1) initializer);
        reflectionRegistry = builder.build();
    }

}
