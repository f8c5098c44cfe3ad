/*
 * Reads all favourite rows on the calling thread, stores them as the provider's cache and passes
 * the same list to onLoaded, which may be null.
 */
package app.auth

import androidx.room.util.performBlocking
import app.bridge.LambdaDispatcher
import app.cars.ViewModelCallback
import com.prirotor.app.entity.favorites.FavoriteModel
import com.prirotor.app.repository.AppDatabase_Impl
import kotlinx.coroutines.CoroutineScope

class FavoritesLoader(
    val provider: FavoritesProvider,
    val onLoaded: ViewModelCallback?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) = load()

    fun load() {
        val list = ArrayList<FavoriteModel>()
        val dao = provider.database.favoriteDao()
        val dispatcher = LambdaDispatcher(5)
        val query = performBlocking(
            dao.database as AppDatabase_Impl,
            true,
            false,
            dispatcher
        )
        // The result is copied into a new ArrayList with an unchecked cast. onLoaded receives that
        // cached instance itself, so changes it makes show up in isCarFavorite.
        list.addAll(query as List<FavoriteModel>)
        provider.favoriteModels = list
        onLoaded?.invoke(list)
    }
}
