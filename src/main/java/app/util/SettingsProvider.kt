package app.util

/** The settings store (app.auth.AppPreferences). */
typealias SettingsProvider = app.auth.AppPreferences
