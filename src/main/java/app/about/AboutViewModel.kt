package app.about

/** The about screen's view model under the name the fragment, the factory and Koin import. */
typealias AboutViewModel = about.AboutViewModel
