package app.core

/** The Koin definitions' Localization is the app's StringResolver. */
typealias Localization = app.auth.StringResolver
