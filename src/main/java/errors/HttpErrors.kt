package errors

import app.errors.HttpStatusError
import app.errors.ServerResponseError
import app.network.ActionResponse
import retrofit2.Response

/** HTTP 400. */
class BadRequestError(action: ActionResponse?, response: Response<*>) : HttpStatusError(action, response)

/** HTTP 401 that remained after the token was refreshed. */
class AuthRequiredException(action: ActionResponse?, response: Response<*>) : HttpStatusError(action, response)

/** HTTP 403. */
class ForbiddenError(action: ActionResponse?, response: Response<*>) : HttpStatusError(action, response)

/** HTTP 409: the account is bound to another device; the PUK screen resolves it. */
class ConflictError(action: ActionResponse?, response: Response<*>) : HttpStatusError(action, response)

/** HTTP 423: the account is locked until the PUK is entered. */
class AccountLockedError(action: ActionResponse?, response: Response<*>) : HttpStatusError(action, response)

/** HTTP 503. */
class ServiceUnavailableException(action: ActionResponse?, response: Response<*>) : ServerResponseError(action, response)

/** Any answer with a status the API doesn't mean as success. */
typealias ResponseException = HttpStatusError

/** Status 500 and above. */
typealias ServerErrorException = ServerResponseError

/** The stored session can't be used or renewed. */
typealias AuthException = app.errors.AuthorizationException

/** The server did not answer (no network, timeout, connection refused). */
typealias NetworkException = java.io.IOException

/** The refresh token has expired. */
class AuthExpiredException(message: String?) : app.errors.AuthorizationException(message)

/** The session was revoked on the server. */
class AuthRevokedException(message: String?) : app.errors.AuthorizationException(message)

/** The session must be renewed before the call can be repeated. */
class SessionRefreshException(message: String?) : Exception(message)
