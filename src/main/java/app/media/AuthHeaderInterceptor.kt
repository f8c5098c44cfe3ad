/*
 * Rewrites each outgoing OkHttp request so it carries the device's language and, when the provider
 * holds an authorization with an access token, a bearer Authorization header, then passes it down
 * the chain.
 */
package app.media

import app.auth.AuthorizationProvider
import app.auth.StringResolver
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that adds the user language and, when logged in, the bearer token to outgoing requests.
 */
class AuthHeaderInterceptor(
    private val authorizationProvider: AuthorizationProvider,
    private val localization: StringResolver
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        // header() replaces any existing value of this name rather than adding a second one.
        requestBuilder.header("User-Language", Locale.getDefault().language)
        val authInfo = authorizationProvider.currentAuthorization
        authInfo?.let {
            it.accessToken?.let { token ->
                requestBuilder.header("Authorization", "Bearer $token")
            }
        }

        return chain.proceed(requestBuilder.build())
    }
}
