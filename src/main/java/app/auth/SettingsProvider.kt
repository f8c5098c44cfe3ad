package app.auth

/** The settings store is AppPreferences. */
typealias SettingsProvider = AppPreferences
