package base

/** The fragments' base types, reached under this package too. */
typealias BackPressHandler = app.base.BackPressHandler

typealias NavigateUpHandler = app.base.NavigateUpHandler

typealias BaseViewModel = app.base.BaseViewModel
