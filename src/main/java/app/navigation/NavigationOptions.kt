package app.navigation

/** Navigation's NavOptions under the name ActionFunction uses. */
typealias NavigationOptions = androidx.navigation.NavOptions
