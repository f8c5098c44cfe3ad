package app.http

import android.content.Context
import app.auth.AuthorizationProvider
import app.auth.StringResolver
import app.media.AuthHeaderInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * The OkHttp client of the Retrofit services: every request carries the user's language and, when
 * logged in, the bearer token (AuthHeaderInterceptor).
 */
object HttpClientFactory {
    @JvmStatic
    fun create(context: Context, authorizationProvider: AuthorizationProvider, localization: StringResolver): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(AuthHeaderInterceptor(authorizationProvider, localization))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
}
