/*
 * Reacts to LoginViewModel events, and the mode given to the constructor decides what each value
 * means. Mode 0 treats any value as a finished authorization: it refreshes the session, navigates
 * on and clears loading. Mode 1 receives identity info and stores it, together with the extended
 * info, on the main activity. It then builds an authorization-code request with a random state and
 * a SHA-256 code challenge and opens it in a custom tab, keeping the matching code verifier on the
 * activity. Any other mode expects a Throwable and routes it to a screen, a dialog or the
 * activity's error handler.
 */
package login

import com.prirotor.app.R
import android.net.Uri
import android.util.Base64

import androidx.lifecycle.Observer

import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsIntent as CustomTabLaunch
import androidx.navigation.ActionOnlyNavDirections as MessageEvent
import app.http.ServerSettings
import com.prirotor.app.entity.identity.IdentityInfoModel
import com.prirotor.app.screen.login.LoginFragment
import androidx.browser.customtabs.CustomTabsIntent.Builder as CustomTabIntentBuilder
import errors.AccountLockedError
import errors.ConflictError
import errors.NetworkException
import logging.AppLogger

import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom

class LoginResultObserver(
    private val fragment: LoginFragment,
    private val viewModel: LoginViewModel,
    private val mode: Int
) : Observer<Any?> {

    // mode 0: authorization finished, 1: identity info received, anything else: error
    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> {
                fragment.getMainActivity()?.refreshSession()
                fragment.navController().navigate(Config())
                viewModel.loading.set(false)
            }
            1 -> {
                // Without an attached main activity, nothing is stored and nothing is launched.
                val mainActivity = fragment.getMainActivity() ?: return
                val extendedInfo = viewModel.extendedInfo.get()
                // This smart-casts value for the rest of the branch, and a value of another type
                // throws ClassCastException here before anything is stored.
                value as IdentityInfoModel
                val isDemo = viewModel.demoLogin.get()
                mainActivity.extendedInfo = extendedInfo
                mainActivity.identityInfo = value
                // The callback is registered before launching, so a later invoke with credentials
                // reaches login; the failure path below invokes it with null, which login ignores.
                mainActivity.pendingResultCallback = { viewModel.login(it) }

                var customTabsIntent: CustomTabLaunch? = null
                var error: Exception? = null
                var authRequest = ""
                try {
                    // 32 random bytes encode, without padding, to a 43-character URL-safe state
                    // string.
                    val stateBytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
                    val state = Base64.encodeToString(stateBytes, Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE).trim()
                    // The state string has already been made, so the same array can be refilled to
                    // give a separate 32-byte code verifier.
                    SecureRandom().nextBytes(stateBytes)
                    val codeVerifier = Base64.encodeToString(stateBytes, Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE).trim()
                    mainActivity.codeVerifier = codeVerifier
                    // The challenge is the URL-safe Base64 of the verifier's SHA-256 and is sent
                    // with method S256, so the verifier itself never goes into the URL.
                    val digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.UTF_8))
                    val codeChallenge = Base64.encodeToString(digest, Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE).trim()
                    val redirectUri = ServerSettings.REDIRECT_URI
                    AppLogger.logger.info("redirectURI: $redirectUri")

                    val authorizationEndpoint = value.authorizationEndpoint
                    // Every query value is form-encoded, so the scope becomes
                    // openid+profile+offline_access+mobileapi while the URL-safe Base64 values
                    // pass through unchanged; the endpoint itself is inserted as given.
                    authRequest = "$authorizationEndpoint?response_type=code&prompt=login&scope=${URLEncoder.encode("openid profile offline_access mobileapi", "UTF-8")}&redirect_uri=${URLEncoder.encode(redirectUri, "UTF-8")}&client_id=${URLEncoder.encode(ServerSettings.clientId, "UTF-8")}&state=${URLEncoder.encode(state, "UTF-8")}&code_challenge=${URLEncoder.encode(codeChallenge, "UTF-8")}&code_challenge_method=${URLEncoder.encode("S256", "UTF-8")}"
                    // Demo mode only adds a login hint, and the rest of the request stays
                    // identical.
                    if (isDemo) {
                        authRequest += "&login_hint=demo"
                    }
                    AppLogger.logger.info("authorizationRequest: $authRequest")

                    val builder = CustomTabIntentBuilder(mainActivity.customTabsContext)
                    builder.setUrlBarHidingEnabled(false)
                    builder.setShowTitle(true)
                    builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                    customTabsIntent = builder.build()
                } catch (e: Exception) {
                    error = e
                }

                if (error == null && customTabsIntent != null) {
                    val intent = customTabsIntent.intent
                    try {
                        // These are extra flags for browsers that read them: they show the page
                        // title and hide the download and star buttons.
                        intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
                        intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_DOWNLOAD_BUTTON", true)
                        intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_STAR_BUTTON", true)
                        mainActivity.configureCustomTabIntent(customTabsIntent)
                        // The login URL is attached after the activity's own configuration step,
                        // right before the launch.
                        intent.data = Uri.parse(authRequest)
                        mainActivity.startActivity(intent, customTabsIntent.startAnimationBundle)
                        // The method returns on a successful launch, so only failures reach the
                        // logging and the callback reset below.
                        return
                    } catch (e: Exception) {
                        error = e
                    }
                }

                AppLogger.logger.error(error!!, "Failed to start custom tab for login")
                // Invoking with null reaches login(null), which returns at once, and the callback
                // is then dropped so it cannot fire again.
                mainActivity.pendingResultCallback?.invoke(null)
                mainActivity.pendingResultCallback = null
            }
            else -> {
                value as Throwable
                // Account-locked and conflict errors both open R.id.openPuk, network failures show
                // a localized dialog only when the activity is attached, and everything else goes
                // to the activity's handler.
                when (value) {
                    is AccountLockedError -> fragment.navController().navigate(MessageEvent(R.id.openPuk))
                    is ConflictError -> fragment.navController().navigate(MessageEvent(R.id.openPuk))
                    is NetworkException -> {
                        val mainActivity = fragment.getMainActivity() ?: return
                        mainActivity.showMessageDialog(viewModel.localization.getText2(R.string.label_network_error))
                    }
                    else -> fragment.getMainActivity()?.handleError(value)
                }
            }
        }
    }
}
