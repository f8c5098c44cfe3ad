/*
 * Answers each provide call by delegating to the inherited getInstance, with no caching or
 * locking.
 */
package app.state

import app.definitions.InstanceDefinition
import com.google.crypto.tink.internal.q

class UnscopedProvider(definition: InstanceDefinition) :
    BaseProvider(definition) {

    override fun provide(context: q): Any? =
        getInstance(context)
}
