/*
 * Abstraction for any source that yields one untyped value on demand.
 */
package util.supplier;

public interface ValueSupplier {
    Object get();
}
