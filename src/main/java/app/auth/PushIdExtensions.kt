package app.auth

/** Stores the push token (pushId) under the name the push services and the session refresh call. */
fun AppPreferences.setPushId(token: String?) {
    pushId = token
}
