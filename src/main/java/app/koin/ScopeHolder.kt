/*
 * Builds the root Koin scope for the given Koin instance and records its qualifier in a concurrent
 * set of scope qualifiers, so that set starts with exactly the root qualifier.
 */
package app.koin

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class ScopeHolder(_koin: org.koin.core.Koin) {

    val rootScope: org.koin.core.scope.Scope
    /**
     * The set is backed by a ConcurrentHashMap, so it can be read and changed from several threads
     * without outside locking.
     */
    val scopes: MutableSet<org.koin.core.qualifier.Qualifier> = Collections.newSetFromMap(ConcurrentHashMap())

    init {
        rootScope = org.koin.core.scope.Scope(ROOT_SCOPE, "_root_", true, _koin)
        scopes.add(ROOT_SCOPE)
        val map = ConcurrentHashMap<String, org.koin.core.scope.Scope>()

        map["_root_"] = rootScope
    }

    companion object {
        @JvmField
        val ROOT_SCOPE: org.koin.core.qualifier.StringQualifier = org.koin.core.qualifier.StringQualifier("_root_")
    }
}
