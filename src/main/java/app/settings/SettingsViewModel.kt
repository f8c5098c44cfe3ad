package app.settings

import android.os.Parcelable
import app.auth.AppPreferences
import app.auth.AuthorizationProvider
import app.auth.FavoritesLoader
import app.auth.FavoritesProvider
import app.base.BaseViewModel
import app.cars.SwitchedLambda
import app.coroutines.AppDispatchers
import app.coroutines.CoroutineLauncher
import app.coroutines.CoroutineScopes
import app.events.CarSelectionListener
import app.media.AccountRepository
import app.state.EmptyModel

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
            CoroutineLauncher.launch(CoroutineScopes.scopeOf(AppDispatchers.IO), null, FavoritesLoader(favoritesProvider, null, null), 3)
        }
    }

    /**
     * Nothing is saved; an empty model is returned.
     */
    override fun onSaveState(): Parcelable = EmptyModel()


    /**
     * Fetches the current authorization when the view model is cleared, with a callback bound to
     * this view model.
     */
    override fun onCleared() {
        authorizationProvider.fetchCurrentAuthorization2(SwitchedLambda(this, 8))
    }
}
