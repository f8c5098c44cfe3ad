package registry

import N7.b_2
import U7.a_2
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

@OptIn(ExperimentalUuidApi::class)
class FactoryRegistry {
    val uuid = Uuid.random().toString()
    val knownKeys = LinkedHashSet<Any>()
    val factories = LinkedHashMap<String, b_2>()
    val activeTokens = LinkedHashSet<Any>()
    val orderedItems = ArrayList<Any>()

    fun registerFactory(instanceFactory: b_2) {
        val def = instanceFactory.a
        val key = buildString {
            append(a_2.a(def.b))
            append("::")
            append(def.a)
        }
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
