package app.car.db

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import app.car2.CarEntityLoader
import app.car2.CarInsertionAdapter
import com.prirotor.app.entity.car.CarPropertiesModel
import converters.CarMapper

/**
 * DAO of the CarProperties table: PhotoTaskFunction 5 inserts through [insertAdapter].
 */
class CarPropertiesDaoImpl(
    @JvmField val database: RoomDatabase
) {
    @JvmField
    val carMapper = CarMapper()

    // Any kind above 2 binds a CarPropertiesModel into CarProperties.
    @JvmField
    val insertAdapter = CarInsertionAdapter(this, 3)

    /**
     * The stored properties (state) of one car, or null when none are cached.
     */
    fun loadItem(carId: Long): CarPropertiesModel? =
        performBlocking(database, true, false, CarEntityLoader(2, carId, this)) as CarPropertiesModel?
}
