/*
 * Caches LoadPath entries keyed by three classes and guards the map with its own lock. A null path
 * is stored as the shared defaultEntry, so a cached "no path" is a non-null value and differs from
 * a key never stored.
 */
package registry2;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

public final class LoaderRegistry {

    public static final LoadPath defaultEntry;
    public final ArrayMap cache = new ArrayMap(0);
    public final AtomicReference lastValue = new AtomicReference();

    public LoaderRegistry() { }

    static {
        Class objectClass = Object.class;
        // Placeholder path using Object for every class, with one decode path that has no decoders
        // and a unit transcoder.
        defaultEntry = new LoadPath(objectClass, objectClass, objectClass,
                Collections.singletonList(new DecodePath(objectClass, objectClass, objectClass, Collections.EMPTY_LIST,
                new UnitTranscoder(), null)), null);
    }

    public final void put(Class cls, Class cls2, Class value, LoadPath settingsProvider) {
        synchronized (cache) {
            // MultiClassKey combines all three classes, so the same first two with a different
            // third class form a separate entry; a repeated key replaces the old value.
            cache.put(new MultiClassKey(cls, cls2, value), settingsProvider == null ? LoaderRegistry.defaultEntry : settingsProvider);
        }
    }
}
