package coroutines

/** The app's AppDispatchers (app.coroutines.AppDispatchers). */
val AppDispatchers = app.coroutines.AppDispatchers
