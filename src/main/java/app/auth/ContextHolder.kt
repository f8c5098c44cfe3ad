/*
 * Holds the application Context and builds a Geocoder from it only on first access.
 */
package app.auth

import android.content.Context
import android.location.Geocoder

class ContextHolder(val appContext: Context) {
    val dependencies: Lazy<Geocoder> = lazy { Geocoder(appContext) }
}
