/*
 * Fetches the ApiService and IdentityApi held in the app's Koin graph and drives them against the
 * server that ServerHost runs. It covers discovery, the current user, a car update read back by a
 * detail call, and a 401 once the tokens expire. Each result is read from the awaited Response
 * rather than caught as an exception.
 */
package app.network

import app.http.ServerSettings
import app.media.ApiService
import app.media.IdentityApi
import app.misc.ServerHost
import com.prirotor.app.entity.rest.CarEditBodyModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * The Retrofit clients as the app's Koin module builds them reach the stand-in; a PUT is
 * read back by a GET; an expired access token gets a 401.
 */
@RunWith(RobolectricTestRunner::class)
class AppClientsTest {
    private val host = ServerHost()

    @After
    fun stop() = host.stop()

    @Test
    fun appClientsReachTheStandIn() = runBlocking {
        host.token("driver")
        val api = GlobalContext.get().get<ApiService>()
        val identity = GlobalContext.get().get<IdentityApi>()

        // Here discovery sits under sso/ on the identity base, and the token endpoint it names
        // must carry the same prefix.
        val discovery = identity.fetchIdentity(ServerSettings.identityBaseUrl + "sso/.well-known/openid-configuration").await()
        assertEquals(ServerSettings.identityBaseUrl + "sso/connect/token", discovery.body()?.tokenEndpoint)
        assertEquals("7d7c2f0e-5b1a-4c52-9d55-2f6a1c3e8b01", api.getCurrentUser().await().body()?.userId)

        assertEquals(200, api.updateCar(101, CarEditBodyModel(parkingSpace = "B-17")).await().code())
        assertEquals("B-17", api.getCarDetail(101).await().body()?.parkingSpace)

        // The same client call now gets 401, which is read through code() rather than caught as a
        // throw.
        host.server.expireTokens()
        assertEquals(401, api.getCurrentUser().await().code())
    }
}
