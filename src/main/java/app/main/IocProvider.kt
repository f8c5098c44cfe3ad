package app.main

import app.auth.AppPreferences
import org.koin.core.context.GlobalContext

/** Looks up the app's singletons from its Koin module for code outside the Koin graph. */
object IocProvider {
    /** The app's preferences (settings, active car, background connection). */
    @JvmStatic
    fun getSecondaryRepository(): AppPreferences = GlobalContext.get().get(AppPreferences::class)
}
