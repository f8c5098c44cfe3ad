package agconnect.core;

import agconnect.impl.AgcRuntime;

/**
 * Has no members; loading this class is what triggers runtime initialisation.
 */
public abstract class AgcBootstrap {

    // Reading the field makes sure the runtime's static initialiser has run.
    static {
        Object ignored = AgcRuntime.INSTANCE;
    }
}
