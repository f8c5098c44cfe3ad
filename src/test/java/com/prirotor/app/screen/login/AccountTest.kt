package com.prirotor.app.screen.login

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.errors.HttpStatusError
import app.http.ServerSettings
import app.media.IdentityApi
import app.media.RestCallback
import app.misc.MiscAppHost
import com.prirotor.app.entity.login.LoginDataModel
import com.prirotor.app.entity.user.UserModel
import com.prirotor.app.screen.dashboard.DashboardFragment
import errors.AuthRequiredException
import http.ApiResponse
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** B1–B4 from the app's start against the stand-in (the test plays the custom tab's browser), and the refresh rules. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val host = MiscAppHost()
    private val auth get() = host.repository.authorizationProvider
    private val driver = "7d7c2f0e-5b1a-4c52-9d55-2f6a1c3e8b01"

    @After
    fun stop() = host.stop()

    /** B1: the login screen opens the identity provider's page by itself; token, device registration, current user; the app moves on. */
    private fun logIn() {
        host.browse()
        host.waitFor { host.screen() is DashboardFragment }
    }

    /** A call through the app's request runner: GET users/current. */
    private fun currentUser(answers: MutableList<Any?>) = object : RestCallback() {
        override fun onSuccess(response: ApiResponse<*>) { answers += (response.body as UserModel).userId }
        override fun onError(e: Throwable) { answers += e }
    }.also { host.repository.loadAll(it) }

    @Test
    fun logInThroughTheIdentityProvider() {
        logIn()
        assertEquals(driver, auth.currentAuthorization?.userGuid)
        assertTrue(host.server.state().getAsJsonArray("devices").any { it.asJsonObject.get("login").asString == "driver" })
    }

    @Test
    fun restartRestoresTheSession() {
        logIn()
        val token = auth.currentAuthorization?.accessToken
        host.restart()
        host.waitFor { host.screen() is DashboardFragment }
        assertEquals(token, auth.currentAuthorization?.accessToken)
        assertNull(shadowOf(host.activity).nextStartedActivity)
    }

    @Test
    fun expiredTokenIsRefreshedOnceForTheWaitingCalls() {
        logIn()
        host.controller.pause() // the dashboard stops polling: only the two calls below run
        val before = auth.currentAuthorization!!
        val stored = mutableListOf<String?>()
        auth.readyListeners.add { stored += auth.currentAuthorization?.accessToken } // runs after each stored login
        host.server.expireTokens()
        val answers = mutableListOf<Any?>()
        repeat(2) { currentUser(answers) }
        host.waitFor { answers.size == 2 }
        assertEquals(listOf(driver, driver), answers)
        assertEquals(1, stored.size)
        assertNotEquals(before.accessToken, stored.single())
        assertEquals(before.refreshToken, auth.currentAuthorization?.refreshToken)
    }

    @Test
    fun aRetriedCallIsNotRefreshedAgain() {
        logIn()
        host.server.setAccessTokenLifetime(0) // the refreshed token is expired too
        host.server.expireTokens()
        val answers = mutableListOf<Any?>()
        currentUser(answers)
        host.waitFor { answers.isNotEmpty() }
        assertTrue(answers.single() is AuthRequiredException)
    }

    @Test
    fun refusedRefreshSignsOut() {
        host.waitFor { host.screen() is LoginFragment } // the start has read that no login is stored
        auth.currentAuthorization = LoginDataModel(accessToken = "expired", refreshToken = "unknown", identityLogin = true)
        val answers = mutableListOf<Any?>()
        currentUser(answers)
        host.waitFor { answers.isNotEmpty() && auth.currentAuthorization == null }
        assertEquals(400, (answers.single() as HttpStatusError).response.code())
    }

    @Test
    fun drawerLogoutRevokesAndReturnsToLogin() {
        logIn()
        val refreshToken = auth.currentAuthorization!!.refreshToken!!
        host.drawer(2131231260)
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>() // the dashboard may ask for Bluetooth meanwhile
            .last { it.findViewById<TextView>(android.R.id.message)?.text == host.activity.getString(2131886424) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.waitFor { host.screen() is LoginFragment }
        assertNull(auth.currentAuthorization)
        val refresh = runBlocking {
            GlobalContext.get().get<IdentityApi>().refreshToken(
                ServerSettings.identityBaseUrl + "sso/connect/token", refreshToken, ServerSettings.clientId, "refresh_token", "device"
            ).await()
        }
        assertEquals(400, refresh.code())
        host.restart() // nothing stored is left to restore
        host.waitFor { host.screen() is LoginFragment }
    }

    /** The login screen's buttons start the login each names: "Try the demo" asks the identity provider for the demo user, "Log in" does not. */
    @Test
    fun loginButtonsStartTheLoginTheyName() {
        fun authorizeUrl(): String {
            var url: String? = null
            host.waitFor { url?.contains("/connect/authorize?") == true || run { url = shadowOf(host.activity).nextStartedActivity?.dataString; false } }
            return url!!
        }
        authorizeUrl() // the screen opens the identity provider's page by itself first
        fun tap(label: String): String {
            fun find(view: android.view.View): android.view.View? = if (view is TextView && view.text == label) view
                else (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
            host.waitFor { (host.screen() as? LoginFragment)?.view?.let(::find)?.isEnabled == true }
            find(host.screen()!!.requireView())!!.performClick()
            return authorizeUrl()
        }
        tap("Try the demo").let { assertTrue(it, it.contains("login_hint=demo")) }
        tap("Log in").let { assertTrue(it, !it.contains("login_hint=demo")) }
    }
}
