package app.auth

import app.cars.ViewModelCallback
import com.prirotor.app.entity.favorites.FavoriteModel
import com.prirotor.app.repository.AppDatabase

class FavoritesProvider(
    val database: AppDatabase
) {
    var favoriteModels: ArrayList<FavoriteModel>? = null

    /**
     * Reads the stored favourites into the cache (on the caller's thread; a database read) and
     * hands the list to onLoaded.
     */
    fun loadAll(onLoaded: ViewModelCallback?) = FavoritesLoader(this, onLoaded).load()

    /**
     * Returns false when the cache is not loaded or has no matching "car" entry. The first match
     * wins.
     */
    fun isCarFavorite(carId: Long): Boolean {
        val models = favoriteModels
        if (models != null) {
            for (model in models) {
                if (model.entityType == "car" && model.entityId == carId) {
                    val isFavorite = model.favorite
                    return isFavorite
                }
            }
        }
        return false
    }
}
