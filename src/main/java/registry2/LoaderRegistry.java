package registry2;

import c1.DecodeChain;
import c1.SettingsProvider;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import o1.Transcoder;

import t.ItemRequestSource;

import w1.ClassTripleKey;

public final class LoaderRegistry {

    /**
     * Stored in place of a null provider. It maps Object to Object through a single decode chain.
     */
    public static final SettingsProvider defaultEntry;
    public final ItemRequestSource cache = new ItemRequestSource(0);
    public final AtomicReference lastValue = new AtomicReference();

    public LoaderRegistry() { }

    static {
        Class objectClass = Object.class;
        defaultEntry = new SettingsProvider(objectClass, objectClass, objectClass,
                Collections.singletonList(new DecodeChain(objectClass, objectClass, objectClass, Collections.EMPTY_LIST,
                new Transcoder(0), null)), null);
    }

    public final void put(Class cls, Class cls2, Class value, SettingsProvider settingsProvider) {
        // Locking on cache keeps concurrent puts from interleaving. Because null becomes
        // defaultEntry, put never stores null.
        synchronized (cache) {
            cache.put(new ClassTripleKey(cls, cls2, value), settingsProvider == null ? LoaderRegistry.defaultEntry : settingsProvider);
        }
    }
}
