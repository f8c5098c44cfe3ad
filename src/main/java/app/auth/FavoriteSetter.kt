/*
 * Writes one car's favourite flag to the database on the calling thread. It looks the car up
 * first, inserts a new "car" FavoriteModel when none exists, and otherwise updates the existing
 * row by its id. It can run as a coroutine block or be called directly through save.
 */
package app.auth

import androidx.room.util.performBlocking
import app.car.PhotoTaskFunction
import app.favorites.dao.FavoriteLookup
import app.favorites.dao.FavoriteSetter as FavoriteUpdate
import com.prirotor.app.entity.favorites.FavoriteModel
import com.prirotor.app.repository.AppDatabase_Impl
import kotlinx.coroutines.CoroutineScope

class FavoriteSetter(
    val provider: FavoritesProvider,
    val carId: Long,
    val favorite: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) = save()

    fun save() {
        val rooms = provider.database
        val dao = rooms.favoriteDao()
        val dbImpl = dao.database as AppDatabase_Impl
        val lookup = FavoriteLookup(carId)
        // The lookup is a read-only call outside a transaction, while both writes below run inside
        // a transaction.
        val currentValue = performBlocking(dbImpl, true, false, lookup)
        if (currentValue == null) {
            val model = FavoriteModel(
                entityType = "car",
                entityId = carId,
                favorite = favorite
            )
            val insertTask = PhotoTaskFunction(6, dao, model)
            performBlocking(
                dbImpl,
                false,
                true,
                insertTask
            )
        } else {
            // Only the id is taken from the found row, and its other fields stay as stored.
            val favoriteModel = currentValue as FavoriteModel
            val id = favoriteModel.id
            val update = FavoriteUpdate(id, favorite)
            performBlocking(dbImpl, false, true, update)
        }
    }
}
