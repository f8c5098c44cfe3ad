/*
 * Source of an instance's configuration: its name, string lookups, status code, resolved keys and
 * Context.
 */
package agconnect.core;

import android.content.Context;

public interface AgcOptions {
    String getInstanceName();

    String getString(String str, String str2);

    StatusCode getStatusCode();

    String resolveKey(String str);

    Context getContext();
}
