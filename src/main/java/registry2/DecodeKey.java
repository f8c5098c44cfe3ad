/*
 * Immutable triple pairing a data class and a resource class with the ResourceDecoder registered
 * for them.
 */
package registry2;

import com.bumptech.glide.load.ResourceDecoder;

public final class DecodeKey {
    public final Class dataClass;
    public final Class resourceClass;
    public final ResourceDecoder decoder;

    public DecodeKey(Class cls, Class cls2, ResourceDecoder decoder) {
        this.dataClass = cls;
        this.resourceClass = cls2;
        this.decoder = decoder;
    }
}
