/*
 * Caches one instance per definition: getInstance builds through the base provider until instance
 * is set, and provide runs kind-0 ActionFunction under a lock before returning instance.
 */
package app.state

import app.definitions.InstanceDefinition
import com.google.crypto.tink.internal.q

class SingletonProvider(definition: InstanceDefinition) :
    BaseProvider(definition) {
    var instance: Any? = null

    override fun getInstance(context: q): Any? = if (instance == null) {
        super.getInstance(context)
    } else instance ?: throw IllegalStateException(
        "Single instance created couldn't return value"
    )

    override fun provide(context: q): Any? {
        val action = ActionFunction(0, this, context)
        // Locking on this serializes concurrent provide calls, and a still-null instance
        // afterwards throws.
        synchronized(this) {
            action.invoke()
        }
        return instance ?: throw IllegalStateException(
            "Single instance created couldn't return value"
        )
    }
}
