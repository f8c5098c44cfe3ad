/*
 * Each kind finds the DAO for its table and runs the write through Room's performBlocking on that
 * DAO's database, with a writable connection inside a transaction. The call blocks until the write
 * is done, so it must not run on the main thread.
 */
package app.media

import androidx.room.util.performBlocking
import app.bridge.LambdaDispatcher
import app.car.PhotoTaskFunction

/**
 * Writes a REST answer to the cache, picked by kind: 0 car properties, 1 the car list (replacing
 * the stored one), 2 car detail, 3 car capabilities.
 */
class ItemRequestSource(val repository: AccountRepository, val kind: Int) : (Any) -> Unit {
    override fun invoke(data: Any) {
        val database = repository.database
        // Any kind other than 0 to 3 throws, so a new cache write needs its own branch here.
        when (kind) {
            0 -> {
                val dao = database.carPropertiesDao()
                performBlocking(dao.database, false, true, PhotoTaskFunction(5, dao, data))
            }
            1 -> {
                val dao = database.carDao()
                // Both steps share one transaction: the first step always runs before the new list
                // is written. If either step throws, the transaction rolls back and the old list
                // stays.
                performBlocking(dao.database, false, true) { connection ->
                    LambdaDispatcher(4).invoke(connection)
                    PhotoTaskFunction(3, dao, data).invoke(connection)
                }
            }
            2 -> {
                val dao = database.carDetailDao()
                performBlocking(dao.database, false, true, PhotoTaskFunction(4, dao, data))
            }
            3 -> {
                val dao = database.carCapabilitiesDao()
                performBlocking(dao.database, false, true, PhotoTaskFunction(2, dao, data))
            }
            else -> throw IllegalArgumentException("ItemRequestSource kind $kind")
        }
    }
}
