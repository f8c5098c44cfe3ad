package app.settings

import android.os.Parcelable
import app.auth.AppPreferences
import app.auth.AuthorizationProvider
import app.auth.FavoritesLoader
import app.auth.FavoritesProvider
import app.base.BaseViewModel
import app.cars.SwitchedLambda
import app.events.CarSelectionListener
import app.media.AccountRepository
import app.state.EmptyModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsViewModel(
    val repository: AccountRepository,
    val settingsProvider: AppPreferences,
    favoritesProvider: FavoritesProvider,
    val authorizationProvider: AuthorizationProvider
) :
    BaseViewModel() {

    val pendingEvents = CarSelectionListener()
    val errorEvents = CarSelectionListener()
    val navigationEvents = CarSelectionListener()

    init {
        // Starts loading the favorites when they are not loaded yet.
        if (favoritesProvider.favoriteModels == null) {
            // Loading runs on the IO dispatcher, so construction does not wait for the favorites.
            CoroutineScope(Dispatchers.IO).launch(block = FavoritesLoader(favoritesProvider, null))
        }
    }

    /**
     * Nothing is saved; an empty model is returned.
     */
    override fun saveState(): Parcelable = EmptyModel()


    /**
     * Fetches the current authorization when the screen starts, with a callback bound to this view
     * model.
     */
    override fun onStart() {
        authorizationProvider.fetchCurrentAuthorization2 { SwitchedLambda(this, 8).invoke() }
    }
}
