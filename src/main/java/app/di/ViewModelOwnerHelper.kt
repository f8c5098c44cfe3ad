package app.di

/** The view models' scope lookup is the app's Injection. */
typealias ViewModelOwnerHelper = app.inject.Injection
