package app.inject

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.scope.Scope

/** The Koin scope an activity, fragment or the application resolves its services from. */
object Injection {
    @JvmStatic
    @OptIn(KoinInternalApi::class)
    fun scopeOf(owner: ComponentCallbacks): Scope = owner.getKoinScope()
}
