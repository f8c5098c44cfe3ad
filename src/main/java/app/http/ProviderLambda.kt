/*
 * Exposes RuntimeProvider.create as a no-argument function; each invoke delegates to it.
 */
package app.http

import app.runtime.RuntimeProvider

object ProviderLambda : () -> Any? {

    override fun invoke(): Any? = RuntimeProvider.create()
}
