package app.util

/** The screens' view models (app.base.BaseViewModel). */
typealias BaseViewModel = app.base.BaseViewModel
