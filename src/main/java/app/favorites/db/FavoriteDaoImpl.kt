package app.favorites.db

import androidx.room.RoomDatabase
import app.favorites.dao.ModelInsertAdapter

/**
 * DAO of the Favorite table. Its queries run as lambdas on [database]: LambdaDispatcher 5 reads
 * all rows, FavoriteLookup one car's row, PhotoTaskFunction 6 inserts through [insertAdapter] and
 * app.favorites.dao.FavoriteSetter updates the flag.
 */
class FavoriteDaoImpl(
    @JvmField val database: RoomDatabase
) {
    // Kind 0 binds a FavoriteModel into Favorite.
    @JvmField
    val insertAdapter = ModelInsertAdapter(0)
}
