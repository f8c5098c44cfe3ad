package navigation;

import android.os.Bundle;

/**
 * Both fields are created once when the class loads. bundleClasses holds only Bundle.
 */
public abstract class ParcelableTypes {

    public static final t.ItemRequestSource defaultFactory;
    public static final Class[] bundleClasses = {Bundle.class};

    public ParcelableTypes() { }

    static {
        t.ItemRequestSource source = new t.ItemRequestSource(0);
        defaultFactory = source;
    }
}
