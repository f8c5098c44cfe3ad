package navigation;

import app.bridge.LambdaDispatcher;

import kotlin.jvm.internal.Reflection;

public abstract class NavigatorRegistry {

    public static final n0.Config reflectionRegistry;

    static {
        // Built once at class load. It registers one initializer, keyed by ControllerViewModel's
        // Kotlin class.
        androidx.appcompat.view.menu.f_2 builder = new androidx.appcompat.view.menu.f_2(21);
        LambdaDispatcher initializer = new LambdaDispatcher(12);
        builder.b(Reflection.getOrCreateKotlinClass(ControllerViewModel.class), initializer);
        reflectionRegistry = builder.g();
    }

}
