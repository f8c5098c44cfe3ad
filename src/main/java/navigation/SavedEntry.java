/*
 * Immutable pair of a destination id and its argument Bundle, stored as given.
 */
package navigation;

import android.os.Bundle;

public final class SavedEntry {
    public final int destinationId;
    public final Bundle arguments;

    public SavedEntry(int i, Bundle bundle) {

        destinationId = i;
        arguments = bundle;
    }
}
