package provider

/** MainActivity's session store is the app's settings store. */
typealias SessionStore = app.auth.AppPreferences
