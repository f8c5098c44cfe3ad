/*
 * Looks up a string by key, returning the given default otherwise.
 */
package app.cache;

public interface StringSource {

    String getString(String str, String defaultValue);
}
