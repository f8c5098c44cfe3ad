package app.errors

/** The session can't be used or renewed (no login, no refresh token); the user must log in again. */
open class AuthorizationException(message: String?) : Exception(message)
