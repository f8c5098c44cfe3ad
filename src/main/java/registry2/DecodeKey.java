package registry2;

import a1.Decoder;

/**
 * Groups data class, resource class and decoder, all fixed at construction.
 */
public final class DecodeKey {
    public final Class dataClass;
    public final Class resourceClass;
    public final Decoder decoder;

    public DecodeKey(Class cls, Class cls2, Decoder decoder) {
        this.dataClass = cls;
        this.resourceClass = cls2;
        this.decoder = decoder;
    }
}
