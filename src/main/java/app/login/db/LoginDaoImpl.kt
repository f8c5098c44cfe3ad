package app.login.db

import androidx.room.RoomDatabase
import app.favorites.dao.ModelInsertAdapter

/**
 * DAO of the Login table. Its queries run as lambdas on [database]: LambdaDispatcher 6 reads the
 * row, PhotoTaskFunction 8 writes it through [insertAdapter], LambdaDispatcher 7 deletes it.
 */
class LoginDaoImpl(
    @JvmField val database: RoomDatabase
) {
    // Kind 1 (any kind but 0) binds a LoginDataModel into Login.
    @JvmField
    val insertAdapter = ModelInsertAdapter(1)
}
