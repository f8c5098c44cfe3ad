/*
 * Builds once at class load a read-only map from integer keys to version-name strings.
 */
package app.storage;

import androidx.recyclerview.widget.s_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class VersionNames {
    public static final Map versionNames;

    static {
        // SDK level to Android version name
        HashMap map = new HashMap();
        s_2.t(29, map, "Android10", 30, "Android11");
        s_2.t(28, map, "Android9", 26, "Android8");
        s_2.t(27, map, "Android8", 24, "Android7");
        // Key 25 is added directly and also maps to Android7.
        map.put(25, "Android7");
        // The map is wrapped as unmodifiable, so any put on versionNames throws
        // UnsupportedOperationException.
        versionNames = Collections.unmodifiableMap(map);
    }
}
