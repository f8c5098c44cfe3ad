package app.car.db

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import app.car2.CarEntityLoader
import app.car2.CarInsertionAdapter
import com.prirotor.app.entity.car.CarDetailModel
import converters.CarMapper

/**
 * DAO of the CarDetail table: PhotoTaskFunction 4 inserts through [insertAdapter].
 */
class CarDetailDaoImpl(
    @JvmField val database: RoomDatabase
) {
    @JvmField
    val carMapper = CarMapper()

    // Kind 2 binds a CarDetailModel into CarDetail.
    @JvmField
    val insertAdapter = CarInsertionAdapter(this, 2)

    /**
     * The stored detail of one car, or null when none is cached.
     */
    fun loadItem(carId: Long): CarDetailModel? =
        performBlocking(database, true, false, CarEntityLoader(1, carId, this)) as CarDetailModel?
}
