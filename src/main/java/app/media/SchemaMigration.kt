package app.media

import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * One step of the MainDB schema, [startVersion] to [endVersion]; AppDatabase.migrations lists the
 * 24 steps from version 6 to 30 and [kind] tells them apart. The statements of the schemas before
 * 30 are not kept in the app, so every step does the same: each table whose columns differ from
 * its version-30 form is rebuilt in that form, keeping its rows with the values of the columns both
 * forms share, and a missing table is created. A table already in its version-30 form is left as
 * it is, so once one step has run the later ones change nothing.
 */
class SchemaMigration(startVersion: Int, endVersion: Int, val kind: Int) : Migration(startVersion, endVersion) {
    override fun migrate(connection: SQLiteConnection) {
        for ((table, create) in TABLES) {
            val found = TableInfo.read(connection, table)
            if (found.columns.isEmpty()) {
                connection.execSQL(create)
                continue
            }
            // The version-30 form is built beside the old table, so both can be compared as
            // SQLite reports them.
            val rebuilt = table + "_v30"
            connection.execSQL("DROP TABLE IF EXISTS `$rebuilt`")
            connection.execSQL(create.replaceFirst("`$table`", "`$rebuilt`"))
            val expected = TableInfo.read(connection, rebuilt)
            if (expected.columns == found.columns) {
                connection.execSQL("DROP TABLE `$rebuilt`")
                continue
            }
            val shared = expected.columns.keys.filter { it in found.columns }.joinToString(",") { "`$it`" }
            if (shared.isNotEmpty()) {
                // Rows that break a NOT NULL or key rule of the new form are left out.
                connection.execSQL("INSERT OR IGNORE INTO `$rebuilt` ($shared) SELECT $shared FROM `$table`")
            }
            connection.execSQL("DROP TABLE `$table`")
            connection.execSQL("ALTER TABLE `$rebuilt` RENAME TO `$table`")
        }
    }

    companion object {
        /**
         * Each table with its version-30 statement, as AppDatabaseCallback.createAllTables makes it.
         */
        private val TABLES = linkedMapOf(
            "Login" to "CREATE TABLE IF NOT EXISTS `Login` (`id` INTEGER NOT NULL, `userGuid` TEXT, `accessToken` TEXT, `accessTokenExpiresIn` INTEGER, `refreshToken` TEXT, `refreshTokenExpiresIn` INTEGER, `identityLogin` INTEGER, PRIMARY KEY(`id`))",
            "Car" to "CREATE TABLE IF NOT EXISTS `Car` (`id` INTEGER NOT NULL, `fullModelName` TEXT, `registrationId` TEXT, `nick` TEXT, `gsmOnline` INTEGER, `boxInfo` TEXT, `tankCapacity` REAL, `pricePerKm` REAL, `currency` TEXT, `iBeacon` TEXT, `requestTakeOver` INTEGER, `customerType` TEXT, `canEdit` INTEGER, `canSetup` INTEGER, `nonExclusive` INTEGER, `externalHash` TEXT, `menuLink` TEXT, `carTypeIco` TEXT, PRIMARY KEY(`id`))",
            "CarProperties" to "CREATE TABLE IF NOT EXISTS `CarProperties` (`idCar` INTEGER, `dataTime` INTEGER, `properties` TEXT, `location` TEXT, `requestTakeOver` INTEGER, `customerType` TEXT, `hidden` INTEGER, `private` INTEGER, `rideSetting` INTEGER, `transport` INTEGER, `unsecured` INTEGER, `unsecuredUntil` INTEGER, `check` INTEGER, PRIMARY KEY(`idCar`))",
            "CarCapabilities" to "CREATE TABLE IF NOT EXISTS `CarCapabilities` (`id` INTEGER, `boxProperties` TEXT, PRIMARY KEY(`id`))",
            "Favorite" to "CREATE TABLE IF NOT EXISTS `Favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entityType` TEXT NOT NULL, `entityId` INTEGER NOT NULL, `favorite` INTEGER NOT NULL)",
            "CarDetail" to "CREATE TABLE IF NOT EXISTS `CarDetail` (`id` INTEGER NOT NULL, `fuelName` TEXT, `vehicleBatteryRangeMax` REAL, `vehicleBatteryCapacity` REAL, `fuelConsumption` REAL, `fuelCapacity` REAL, `chatLink` TEXT, `adminPhone` TEXT, `canEditRide` INTEGER, `canPrivate` INTEGER, `canCorr` INTEGER, `generalCodelistName` TEXT, `canEdit` INTEGER, `canSetup` INTEGER, `canTransport` INTEGER, `canSos` INTEGER, `canEmergency` INTEGER, `externalHash` TEXT, `parkingPlaceName` TEXT, `parkingSpace` TEXT, `menuLink` TEXT, `modelNameId` INTEGER, `fullModelName` TEXT, `registrationId` TEXT, `vin` TEXT, `carTypeIco` TEXT, `batteryType` INTEGER, `parkingPlaceGpslat` REAL, `parkingPlaceGpslng` REAL, PRIMARY KEY(`id`))"
        )
    }
}
