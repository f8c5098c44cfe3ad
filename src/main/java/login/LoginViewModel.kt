/*
 * Holds the login screen's state and starts both request chains of the login flow. Its observable
 * fields are seeded from a LoginUiState, and saveState captures them again, so a rebuilt model
 * continues where the old one stopped. Construction fetches extended info unless loading was
 * already on, and login sends credentials for mobile authorization. Both steps hand
 * LoginRequestCallback a reference to this model, which posts results and errors through the
 * listener fields and clears loading.
 */
package login

import com.prirotor.app.R
import android.os.Handler
import android.os.Looper
import android.os.Parcelable

import androidx.lifecycle.MutableLiveData

import com.prirotor.app.entity.info.ExtendedInfoModel
import com.prirotor.app.entity.login.LoginDataModel

import base.BaseViewModel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import events.CarSelectionListener

import menu.PopupMenuItem

import app.auth.AppPreferences
import app.auth.AuthorizationProvider
import app.auth.StringResolver

import app.media.AccountRepository

import validation.EmailValidator

class LoginViewModel(
    @JvmField val repository: AccountRepository,
    val authorizationProvider: AuthorizationProvider,
    val settingsProvider: AppPreferences,
    emailValidator: EmailValidator,
    val localization: StringResolver,
    uiState: LoginUiState
) : BaseViewModel() {

    /**
     * identityResult and errorEvent receive the results and failures that LoginRequestCallback
     * posts.
     */
    val identityResult = CarSelectionListener()
    val errorEvent = CarSelectionListener()
    val authorizationResult = CarSelectionListener()
    val loginSuccessEvent = CarSelectionListener()
    @JvmField val restoreEvent = CarSelectionListener()
    @JvmField val menuItems = MutableLiveData<List<PopupMenuItem>>()
    /**
     * This is seeded from the restored state, and a true value here also makes init skip the
     * extended-info request.
     */
    @JvmField val loading = ObservableBoolean(uiState.loading)
    val email = ObservableField<CharSequence?>(uiState.email)
    val username = ObservableField<CharSequence?>(uiState.username)
    /**
     * This is filled by the mode-1 callback and read by LoginResultObserver when it hands the
     * extended info to the activity.
     */
    val extendedInfo = ObservableField<ExtendedInfoModel?>(uiState.extendedInfo)
    @JvmField val demoLogin = ObservableBoolean(uiState.demoLogin)

    init {
        // When the restored state was not already loading, loading is switched on and
        // a request for the extended info is posted to the main thread after 250 ms.
        if (!uiState.loading) {
            loading.set(true)
            Handler(Looper.getMainLooper()).postDelayed({ repository.refreshAll(LoginRequestCallback(this, 1)) }, 250L)
        }
        // Reduced menu: only the first four entries
        if ("prirotor".contains("xcar", true)) {
            menuItems.setValue(listOf(
                PopupMenuItem(localization.getText2(R.string.intro_locate_car), icon = R.drawable.ic_location),
                PopupMenuItem(localization.getText2(R.string.intro_book_cars), icon = R.drawable.ic_event),
                PopupMenuItem(localization.getText2(R.string.intro_control_car), icon = R.drawable.ic_remote),
                PopupMenuItem(localization.getText2(R.string.intro_trip_log), icon = R.drawable.ic_trip_log)
            ))
        } else {
            // The full menu holds the four entries above plus the demo and drive-report entries,
            // six in all.
            menuItems.setValue(listOf(
                PopupMenuItem(localization.getText2(R.string.intro_locate_car), icon = R.drawable.ic_location),
                PopupMenuItem(localization.getText2(R.string.intro_book_cars), icon = R.drawable.ic_event),
                PopupMenuItem(localization.getText2(R.string.intro_control_car), icon = R.drawable.ic_remote),
                PopupMenuItem(localization.getText2(R.string.intro_trip_log), icon = R.drawable.ic_trip_log),
                PopupMenuItem(localization.getText2(R.string.intro_try_demo), icon = R.drawable.ic_demo),
                PopupMenuItem(localization.getText2(R.string.intro_drive_reports), icon = R.drawable.ic_drive_report)
            ))
        }
    }

    override fun saveState(): Parcelable {
        // The argument order matches the LoginUiState constructor, and a saved loading value of
        // true means the restored model will not request extended info again.
        return LoginUiState(loading.get(), email.get(), username.get(), extendedInfo.get(), demoLogin.get())
    }

    fun login(credentials: LoginDataModel?) {
        // Null credentials, which LoginResultObserver passes when the custom tab cannot open,
        // leave everything unchanged.
        if (credentials != null) {
            loading.set(true)
            // Credentials are stored before the request, and the mode-0 callback clears them again
            // on any failure other than a locked-account or conflict error.
            authorizationProvider.updateLogin(credentials, true)
            repository.authenticate(LoginRequestCallback(this, 0), settingsProvider.pushId, null)
            // The version is recorded here instead of in a callback, so a failed login does not
            // undo it.
            settingsProvider.lastReportedVersion = settingsProvider.getAppVersionName()
        }
    }
}
