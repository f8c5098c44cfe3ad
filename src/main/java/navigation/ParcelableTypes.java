/*
 * Holds two shared constants: an empty ArrayMap created at class load and a one-element array
 * containing Bundle's class.
 */
package navigation;

import android.os.Bundle;

public abstract class ParcelableTypes {

    public static final androidx.collection.ArrayMap defaultFactory;
    public static final Class[] bundleClasses = {Bundle.class};

    public ParcelableTypes() { }

    static {
        androidx.collection.ArrayMap source = new androidx.collection.ArrayMap(0);
        defaultFactory = source;
    }
}
