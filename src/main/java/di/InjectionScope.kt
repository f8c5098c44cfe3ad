package di

import org.koin.core.component.KoinComponent

/** Gives the broadcast receivers access to the app's Koin module. */
class InjectionScope(val kind: Int) : KoinComponent
