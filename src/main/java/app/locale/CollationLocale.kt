package app.locale

/** The fixed locale the car list's search lowercases with (Locales). */
typealias CollationLocale = Locales
