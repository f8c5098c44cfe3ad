/*
 * Each path through routeApiError makes exactly one onError call on the listener, and each typed
 * error receives errorEntityName.
 */
package app.media

import app.errors.ApiError10120
import app.errors.ApiError10002
import app.errors.ApiError10004
import app.errors.ApiError10100
import app.errors.ApiError10133
import app.errors.ApiError10137
import app.errors.ApiError10330
import app.errors.ApiError10331
import app.errors.ApiError10386
import app.errors.HttpStatusError
import app.errors.ServerResponseError
import app.errors.UnknownApiError
import app.network.ActionResponse
import retrofit2.Response

/**
 * Maps the error code of [apiError] to the matching error and reports it to [listener].
 * Codes without a dedicated error fall back to an HTTP status error.
 */
suspend fun routeApiError(
    apiError: ActionResponse?,
    listener: AccountCallback,
    errorEntityName: String?,
    apiResponse: Response<*>
) {
    // A null apiError gives a null code, so it reaches the status-based else branch.
    when (apiError?.code) {
        10137L -> listener.onError(ApiError10137(errorEntityName))
        10120L -> listener.onError(ApiError10120(errorEntityName))
        10133L -> listener.onError(ApiError10133(errorEntityName))
        10330L -> listener.onError(ApiError10330(errorEntityName))
        10004L -> listener.onError(ApiError10004(errorEntityName))
        10002L -> listener.onError(ApiError10002(errorEntityName))
        10386L -> listener.onError(ApiError10386(errorEntityName))
        10331L -> listener.onError(ApiError10331(errorEntityName))
        10100L -> listener.onError(ApiError10100(errorEntityName))
        // These six codes share one UnknownApiError that keeps the whole apiError along with the
        // entity name.
        103384L, 103385L, 103383L, 103381L, 103382L, 103380L ->
            listener.onError(UnknownApiError(apiError, errorEntityName))

        else -> listener.onError(
            if (apiResponse.code() >= 500) ServerResponseError.of(
                apiError,
                apiResponse
            ) else HttpStatusError.of(apiError, apiResponse)
        )
    }
}
