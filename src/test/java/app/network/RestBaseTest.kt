/*
 * Runs the app's REST plumbing against a VendorServer started for each test. The server's identity
 * URL goes into the system property that ServerSettings reads, so every base URL follows it, and
 * the URLs return to their defaults once the property is cleared. IdentityApi is built by hand
 * with ApiCallAdapterFactory and plain Gson, so failures arrive as Response objects. routeApiError
 * is fed made-up error responses to check which error type it hands its callback.
 */
package app.network

import app.errors.ApiError10137
import app.errors.HttpStatusError
import app.car.KoinDefinitionFactory
import app.http.ServerSettings
import app.media.IdentityApi
import app.media.RestCallback
import app.media.routeApiError
import com.google.gson.Gson
import com.melrorio.common.util.data.RawJsonWrapper
import errors.AccountLockedError
import errors.ServiceUnavailableException
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.VendorServer

/**
 * The REST base against the local stand-in: the server setting moves every base URL, the call
 * adapter answers Deferred<Response<T>> for any status, and error answers become the typed errors;
 * the app's Gson writes raw JSON back as it read it.
 */
class RestBaseTest {
    private lateinit var server: VendorServer

    @Before
    fun start() {
        server = VendorServer.start(0)
        // This must be set before identityApi() is built, because the Retrofit base URL is read
        // from ServerSettings at build time.
        System.setProperty(ServerSettings.SERVER_PROPERTY, server.identityBaseUrl())
    }

    @After
    fun stop() {
        // The property is cleared before the server stops, so later tests in this JVM fall back to
        // the default URLs that settingPointsBaseUrlsAtTheServer asserts.
        System.clearProperty(ServerSettings.SERVER_PROPERTY)
        server.stop()
    }

    private fun identityApi(): IdentityApi = Retrofit.Builder()
        .baseUrl(ServerSettings.identityBaseUrl)
        .addCallAdapterFactory(ApiCallAdapterFactory(0))
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .build()
        .create(IdentityApi::class.java)

    @Test
    fun settingPointsBaseUrlsAtTheServer() {
        assertEquals(server.apiBaseUrl(), ServerSettings.apiBaseUrl)
        assertEquals(server.identityBaseUrl(), ServerSettings.identityBaseUrl)
        assertEquals(server.apiBaseUrl() + "image/hash/", ServerSettings.imageBaseUrl)
        // Clearing the property changes the very next reads, so ServerSettings looks the property
        // up on each access instead of keeping the first value.
        System.clearProperty(ServerSettings.SERVER_PROPERTY)
        assertEquals("https://mobile.example/api/v2.2/", ServerSettings.apiBaseUrl)
        assertEquals("https://accounts.example/", ServerSettings.identityBaseUrl)
    }

    @Test
    fun discoveryArrivesAsResponse() = runBlocking {
        val response = identityApi().fetchIdentity(ServerSettings.identityBaseUrl + ".well-known/openid-configuration").await()
        assertTrue(response.isSuccessful)
        val info = response.body()
        assertNotNull(info?.authorizationEndpoint)
        assertNotNull(info?.tokenEndpoint)
        assertNotNull(info?.revocationEndpoint)
    }

    @Test
    fun errorStatusArrivesAsResponse() = runBlocking {
        val info = identityApi().fetchIdentity(ServerSettings.identityBaseUrl + ".well-known/openid-configuration").await().body()!!
        // An unknown code makes the server answer 400, and await() still yields a Response rather
        // than throwing.
        val response = identityApi().requestToken(
            info.tokenEndpoint!!, "no-such-code", ServerSettings.REDIRECT_URI, ServerSettings.clientId, "verifier",
            "authorization_code", "install"
        ).await()
        assertFalse(response.isSuccessful)
        assertEquals(400, response.code())
    }

    private class Collect : RestCallback() {
        var error: Throwable? = null
        override fun onError(e: Throwable) {
            error = e
        }
    }

    /**
     * Hands routeApiError a Response with the given status and the body "[]", together with the
     * action and its message. It returns whatever reached onError, or null if nothing did.
     */
    private fun route(status: Int, action: ActionResponse?): Throwable? = runBlocking {
        val callback = Collect()
        routeApiError(action, callback, action?.message, Response.error<Any>(status, "[]".toResponseBody("application/json".toMediaType())))
        callback.error
    }

    @Test
    fun errorsAreTyped() {
        // Code 10137 selects its own type under a 400. With no action, 423 and 503 map by status
        // alone. The 404 with an unlisted code falls back to HttpStatusError, which carries the
        // action's message.
        assertTrue(route(400, ActionResponse(code = 10137, message = "x")) is ApiError10137)
        assertTrue(route(423, null) is AccountLockedError)
        assertTrue(route(503, null) is ServiceUnavailableException)
        val other = route(404, ActionResponse(code = 10404, message = "Car 7 not found"))
        assertTrue(other is HttpStatusError)
        assertEquals("Car 7 not found", other?.message)
    }

    @Test
    fun rawJsonIsWrittenBackAsItWasRead() {
        // The factory, invoked with two nulls, must return a Gson; otherwise the cast fails the
        // test.
        val gson = KoinDefinitionFactory(14).invoke(null, null) as Gson
        val json = """{"a":[1,"b"]}"""
        // The strings are compared exactly, so the raw value must keep its key order and compact
        // spacing through both the read and the write.
        assertEquals(json, gson.toJson(gson.fromJson(json, RawJsonWrapper::class.java)))
        assertEquals("null", gson.toJson(RawJsonWrapper(null)))
    }
}
