/*
 * Turns a key into a string, falling back to a given default.
 */
package app.cache;

public interface StringResolver {

    String resolve(String str, String defaultValue);
}
