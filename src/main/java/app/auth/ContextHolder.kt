package app.auth

import android.content.Context
import app.common.ContextInitializer

/**
 * Read once on first access, and the result is reused afterwards.
 */
class ContextHolder(val appContext: Context) {
    val dependencies: Lazy<Any?> = lazy(ContextInitializer(this, 29))
}
