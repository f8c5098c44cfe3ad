package app.auth

/** The main activity's window insets (provider.InsetsHolder) under the dashboard's name. */
typealias InsetProvider = provider.InsetsHolder
