/*
 * Keeps Koin instance factories in a map keyed by type, qualifier and scope qualifier, and gives
 * each registry a random UUID that alone decides equality and hash code.
 */
package registry

import org.koin.core.instance.InstanceFactory
import org.koin.ext.getFullName
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

@OptIn(ExperimentalUuidApi::class)
class FactoryRegistry {
    val uuid = Uuid.random().toString()
    val knownKeys = LinkedHashSet<Any>()
    val factories = LinkedHashMap<String, InstanceFactory<*>>()
    val activeTokens = LinkedHashSet<Any>()
    val orderedItems = ArrayList<Any>()

    fun registerFactory(instanceFactory: InstanceFactory<*>) {
        val def = instanceFactory.beanDefinition
        val key = buildString {
            append(def.primaryType.getFullName())
            append(":")
            append(def.qualifier?.value ?: "")
            append(":")
            append(def.scopeQualifier)
        }
        // A second factory with the same key replaces the first while keeping the original
        // insertion position.
        factories[key] = instanceFactory;
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FactoryRegistry) return false
        return uuid == other.uuid
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }
}
