package app.car.db

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import app.car2.CarEntityLoader
import app.car2.CarInsertionAdapter
import capabilities.CarCapabilities
import converters.CarMapper

/**
 * DAO of the CarCapabilities table: PhotoTaskFunction 2 inserts through [insertAdapter]. The
 * database sets the three fields right after creating it.
 */
class CarEntryDaoImpl {
    @JvmField
    var carMapper: CarMapper? = null

    lateinit var database: RoomDatabase

    // Kind 0 binds a CarCapabilities into CarCapabilities.
    @JvmField
    var insertAdapter: CarInsertionAdapter? = null

    /**
     * The stored capabilities of one car, or null when none are cached.
     */
    fun loadItem(carId: Long): CarCapabilities? =
        performBlocking(database, true, false, CarEntityLoader(0, carId, this)) as CarCapabilities?
}
