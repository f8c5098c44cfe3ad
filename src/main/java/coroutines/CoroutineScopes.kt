package coroutines

/** The app's CoroutineScopes (app.coroutines.CoroutineScopes). */
val CoroutineScopes = app.coroutines.CoroutineScopes
