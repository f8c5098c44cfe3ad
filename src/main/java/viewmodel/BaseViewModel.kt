package viewmodel

/** The screens' view models (app.base.BaseViewModel). */
typealias BaseViewModel = app.base.BaseViewModel
