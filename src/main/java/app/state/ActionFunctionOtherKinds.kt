package app.state

import com.google.crypto.tink.internal.q

/**
 * ActionFunction's kind 0: Koin's single-instance factory creating its value under the lock
 * (SingletonProvider, a copy of Koin's SingleInstanceFactory on Koin's InstanceContext, here the
 * obfuscated name q). Koin keeps that value private, so these lines have no public API to compile
 * against, and nothing in the app builds an ActionFunction of kind 0. Out of the build
 * (tools/left-out.txt).
 */
internal fun actionFunctionOtherKinds(id: Int, arg: Any?, arg2: Any?) {
        when (id) {
            0 -> (arg as SingletonProvider).let {
                if (it.instance == null) {
                    it.instance = it.getInstance(arg2 as q)
                }
            }
        }
}
