/*
 * Exposes one static HashMap that is shared by every class that reads or writes it.
 */
package agconnect.core;

import java.util.HashMap;

public abstract class InstanceRegistry {

    public static final HashMap instances = new HashMap<>();
}
