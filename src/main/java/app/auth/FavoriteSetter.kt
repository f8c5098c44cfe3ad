package app.auth

import app.car.PhotoTaskFunction
import app.database.DatabaseExecutor
import app.favorites.dao.FavoriteLookup
import app.favorites.dao.FavoriteUpdate
import com.prirotor.app.entity.favorites.FavoriteModel
import com.prirotor.app.repository.AppDatabase_Impl

class FavoriteSetter(
    val provider: FavoritesProvider,
    val carId: Long,
    val favorite: Boolean
) {
    /**
     * Upsert for carId. With no existing row, a new "car" model is inserted. Otherwise that row's
     * id is updated. So repeated calls create at most one row per car here.
     */
    fun save() {
        val rooms = provider.database
        val dao = rooms.carDetailDao()
        val dbImpl = dao.database as AppDatabase_Impl
        val lookup = FavoriteLookup(carId)
        val currentValue = DatabaseExecutor.perform(dbImpl, true, false, lookup)
        if (currentValue == null) {
            val model = FavoriteModel(
                entityType = "car",
                entityId = carId,
                favorite = favorite
            )
            val insertTask = PhotoTaskFunction(6, dao, model)
            DatabaseExecutor.perform(
                dbImpl,
                false,
                true,
                insertTask
            )
        } else {
            val favoriteModel = currentValue as FavoriteModel
            val id = favoriteModel.id
            val update = FavoriteUpdate(id, favorite)
            DatabaseExecutor.perform(dbImpl, false, true, update)
        }
    }
}
