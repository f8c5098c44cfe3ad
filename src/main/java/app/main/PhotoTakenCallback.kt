package app.main

/** Told whether the camera took the inspection photo (ViewModelCallback 0). */
typealias PhotoTakenCallback = (Boolean) -> Unit
