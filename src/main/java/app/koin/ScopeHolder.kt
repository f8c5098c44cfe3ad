package app.koin

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class ScopeHolder(_koin: X4.j) {

    val rootScope: T7.a_2
    /**
     * Backed by a concurrent map, so scopes can be added or removed from several threads.
     */
    val scopes: MutableSet<R7.a_2> = Collections.newSetFromMap(ConcurrentHashMap())

    init {
        rootScope = T7.a_2(ROOT_SCOPE, _koin)
        // The root key is in the set from construction, so the set is never empty.
        scopes.add(ROOT_SCOPE)
        val map = ConcurrentHashMap<String, T7.a_2>()

        map["_root_"] = rootScope
    }

    companion object {
        @JvmField
        val ROOT_SCOPE: R7.a_2 = R7.a_2()
    }
}
