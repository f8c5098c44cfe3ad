/*
 * Keeps one InstanceRegistry per application package name, created on first request as a
 * PackageCache and handed back to every later caller for that package through the shared static
 * map.
 */
package app.cache;

import agconnect.core.AgcOptions;
import app.cache.impl.PackageCache;

import android.content.Context;

import java.util.HashMap;

public abstract class InstanceRegistry implements AgcOptions {
    public static final HashMap instances = new HashMap();
    public static final Object lock = new Object();

    /**
     * Uses the application context when there is one, so the cached object does not hold on to the
     * caller's context. The lock makes the lookup and the insert one step, so two threads asking
     * for the same package get one instance.
     */
    public static InstanceRegistry getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        String packageName = context.getPackageName();
        InstanceRegistry instanceRegistry;
        synchronized (lock) {
            instanceRegistry = (InstanceRegistry) instances.get(packageName);
            if (instanceRegistry == null) {
                instanceRegistry = new PackageCache(context, packageName);
                instances.put(packageName, instanceRegistry);
            }
        }
        return instanceRegistry;
    }
}
