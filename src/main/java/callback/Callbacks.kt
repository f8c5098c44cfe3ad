package callback

/** Told whether the Bluetooth permissions are granted (request 10006). */
typealias PermissionResultCallback = (Boolean) -> Any?

/** Told whether an activity started for a result (10004, 10005) ended with RESULT_OK. */
typealias ResultFlagCallback = (Boolean) -> Unit
