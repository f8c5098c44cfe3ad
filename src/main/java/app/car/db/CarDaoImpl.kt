/*
 * Reads the cached Car table into CarModel objects and exposes the insertion adapter (kind 1) that
 * writes that table. loadAll runs one blocking read on the Room database and looks up every column
 * index by name. It then steps through the rows, building one CarModel per row. Nullable text,
 * double and 0/1 flag columns go through small helpers, while the boxInfo and menuLink columns are
 * decoded from JSON. The prepared statement is closed whether the read finishes or throws.
 */
package app.car.db

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import app.car2.CarInsertionAdapter
import app.car3.CarBoxInfoModel
import app.ui.list.JsonConverter
import com.prirotor.app.entity.car.CarModel
import converters.CarMapper
import converters.MenuLinkListToken

/**
 * DAO of the Car table, the cached car list: LambdaDispatcher 4 deletes all rows and
 * PhotoTaskFunction 3 writes a list through [insertAdapter].
 */
class CarDaoImpl(
    @JvmField val database: RoomDatabase
) {
    @JvmField
    val carMapper = CarMapper()

    // Kind 1 binds a CarModel into Car.
    @JvmField
    val insertAdapter = CarInsertionAdapter(this, 1)

    /**
     * Every cached car, read back the way the insert adapter (kind 1) wrote them: flags as 1/0/NULL,
     * boxInfo and menuLink as JSON.
     */
    fun loadAll(): List<CarModel> = performBlocking(database, true, false) { connection ->
        val statement = connection.prepare("SELECT * FROM Car")
        try {
            // Each index is looked up by name once, before the loop, so the reads do not depend on
            // the table's column order. A missing column throws here, before any row is read.
            val idIndex = getColumnIndexOrThrow(statement, "id")
            val fullModelNameIndex = getColumnIndexOrThrow(statement, "fullModelName")
            val registrationIdIndex = getColumnIndexOrThrow(statement, "registrationId")
            val nickIndex = getColumnIndexOrThrow(statement, "nick")
            val gsmOnlineIndex = getColumnIndexOrThrow(statement, "gsmOnline")
            val boxInfoIndex = getColumnIndexOrThrow(statement, "boxInfo")
            val tankCapacityIndex = getColumnIndexOrThrow(statement, "tankCapacity")
            val pricePerKmIndex = getColumnIndexOrThrow(statement, "pricePerKm")
            val currencyIndex = getColumnIndexOrThrow(statement, "currency")
            val iBeaconIndex = getColumnIndexOrThrow(statement, "iBeacon")
            val requestTakeOverIndex = getColumnIndexOrThrow(statement, "requestTakeOver")
            val customerTypeIndex = getColumnIndexOrThrow(statement, "customerType")
            val canEditIndex = getColumnIndexOrThrow(statement, "canEdit")
            val canSetupIndex = getColumnIndexOrThrow(statement, "canSetup")
            val nonExclusiveIndex = getColumnIndexOrThrow(statement, "nonExclusive")
            val externalHashIndex = getColumnIndexOrThrow(statement, "externalHash")
            val menuLinkIndex = getColumnIndexOrThrow(statement, "menuLink")
            val carTypeIcoIndex = getColumnIndexOrThrow(statement, "carTypeIco")
            // Each helper checks isNull first, so a SQL NULL becomes a Kotlin null. flag treats
            // any non-zero integer as true: 1 gives true, 0 gives false and NULL gives null.
            val text = { index: Int -> if (statement.isNull(index)) null else statement.getText(index) }
            val real = { index: Int -> if (statement.isNull(index)) null else statement.getDouble(index) }
            val flag = { index: Int -> if (statement.isNull(index)) null else statement.getLong(index).toInt() != 0 }
            val gson = JsonConverter.getInstance()
            val cars = ArrayList<CarModel>()
            // step returns false after the last row, so an empty table yields an empty list.
            while (statement.step()) {
                // The id is the only column read without a null check.
                cars.add(
                    CarModel(
                        statement.getLong(idIndex),
                        text(fullModelNameIndex),
                        text(registrationIdIndex),
                        text(nickIndex),
                        flag(gsmOnlineIndex),
                        gson.fromJson(text(boxInfoIndex), CarBoxInfoModel::class.java),
                        real(tankCapacityIndex),
                        real(pricePerKmIndex),
                        text(currencyIndex),
                        text(iBeaconIndex),
                        flag(requestTakeOverIndex),
                        text(customerTypeIndex),
                        flag(canEditIndex),
                        flag(canSetupIndex),
                        flag(nonExclusiveIndex),
                        text(externalHashIndex),
                        gson.fromJson(text(menuLinkIndex), MenuLinkListToken().type),
                        text(carTypeIcoIndex)
                    )
                )
            }
            cars
        } finally {
            // The finally block releases the statement even when an index lookup or a JSON decode
            // throws.
            statement.close()
        }
    }
}
