package app.auth

import app.bridge.LambdaDispatcher
import app.cars.ViewModelCallback
import app.database.DatabaseExecutor
import com.prirotor.app.entity.favorites.FavoriteModel
import com.prirotor.app.repository.AppDatabase_Impl

class FavoritesLoader(
    val provider: FavoritesProvider,
    val onLoaded: ViewModelCallback?
) {
    /**
     * Replaces the provider's cache with a fresh list and hands that same list to onLoaded when it
     * is set.
     */
    fun load() {
        val list = ArrayList<FavoriteModel>()
        val dao = provider.database.carDetailDao()
        val dispatcher = LambdaDispatcher(5)
        val query = DatabaseExecutor.perform(
            dao.database as AppDatabase_Impl,
            true,
            false,
            dispatcher
        )
        list.addAll(query as List<FavoriteModel>)
        provider.favoriteModels = list
        onLoaded?.invoke(list)
    }
}
