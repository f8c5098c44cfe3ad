/*
 * Mutable container pairing an optional name with an untyped list of entries.
 */
package navigation;

import java.util.ArrayList;

public final class BackStackEntries {

    public final ArrayList entries;
    public String name;

    public BackStackEntries() {
        this.entries = new ArrayList();
    }
}
