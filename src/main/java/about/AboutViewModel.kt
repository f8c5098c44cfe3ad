/*
 * Formats the about texts once, at construction, from the app version, install id and current
 * user's guid, and copies them into the popup rows the screen lists. The rows take the texts'
 * values at that moment, so a later set on summary, details or footer leaves topItems and
 * bottomItems unchanged.
 */
package about

import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import app.about.AboutSavedState
import app.auth.AppPreferences
import app.auth.AuthorizationProvider
import app.base.BaseViewModel
import app.core.Localization
import app.popup.PopupMenuEntry
import app.popup.PopupMenuItem
import app.util.ViewModelEvent
import com.prirotor.app.R

/**
 * The about screen (Koin definition 22): at the top the app with its version ([summary]) and this
 * installation's id ([details]), below the signed-in account ([footer]); the toolbar's icon leaves
 * the screen ([backEvent]).
 */
class AboutViewModel(
    val localization: Localization,
    val settingsProvider: AppPreferences,
    val authorizationProvider: AuthorizationProvider,
    args: AboutSavedState,
) : BaseViewModel() {

    /**
     * A null version name is passed on as an empty string.
     */
    val summary = MutableLiveData<CharSequence>(
        localization.getFormattedString(R.string.about_version, localization.get(R.string.app_name), settingsProvider.getAppVersionName() ?: "")
    )
    val details = MutableLiveData<CharSequence>(
        localization.getFormattedString(R.string.about_installation, settingsProvider.installId ?: "")
    )
    /**
     * Without a current authorization, the user guid is formatted as empty.
     */
    val footer = MutableLiveData<CharSequence>(
        localization.getFormattedString(R.string.about_account, authorizationProvider.currentAuthorization?.userGuid ?: "")
    )

    /**
     * Must stay below summary and details, because it reads their values while it is initialized.
     */
    @JvmField
    val topItems = MutableLiveData<List<PopupMenuItem>>(
        listOf(
            PopupMenuItem(summary.value, icon = R.drawable.ic_launcher),
            PopupMenuItem(details.value, icon = R.drawable.ic_settings_2),
        )
    )

    @JvmField
    val bottomItems = MutableLiveData<List<PopupMenuEntry>>(listOf(PopupMenuItem(footer.value)))

    @JvmField
    val backEvent = ViewModelEvent<Unit>()

    override fun saveState(): Parcelable = AboutSavedState()
}
