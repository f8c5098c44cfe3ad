/*
 * Supplies a token and a password as strings to its callers.
 */
package remote.rest;

public interface CredentialSource {
    String getToken();

    String getPassword();
}
