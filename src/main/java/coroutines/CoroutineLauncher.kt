package coroutines

/** The app's CoroutineLauncher (app.coroutines.CoroutineLauncher). */
val CoroutineLauncher = app.coroutines.CoroutineLauncher
