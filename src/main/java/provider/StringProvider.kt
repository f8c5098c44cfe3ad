package provider

/** MainActivity's string provider is the app's StringResolver. */
typealias StringProvider = app.auth.StringResolver
