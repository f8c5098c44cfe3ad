/*
 * Creates, drops, cleans up after migration and checks the SQLite schema of a Room database at
 * version 30, acting as the open delegate that Room calls around opening a connection.
 * createAllTables builds six entity tables plus room_master_table, which holds the identity hash
 * also passed to the constructor. dropAllTables removes only the six entity tables. onPostMigrate
 * deletes triggers carrying the room_fts_content_sync_ prefix. onValidateSchema compares each live
 * table against a hard-coded TableInfo and reports the first mismatch. The CREATE statements and
 * the column maps in onValidateSchema describe the same tables, so both must be changed together
 * along with the version and hashes.
 */
package app.media

import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegate.ValidationResult
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.prirotor.app.repository.AppDatabase_Impl

/**
 * Passes schema version 30, the identity hash written by createAllTables, and a second hash to
 * RoomOpenDelegate; db is used only in onOpen.
 */
internal class AppDatabaseCallback(val db: AppDatabase_Impl) : RoomOpenDelegate(30, "6b7bb72124f2780a1eea0b32f6aff5ab", "220e099f3f0e8deb002c0bdb6868dbce") {
    /**
     * Every statement uses IF NOT EXISTS, so a table that already exists is skipped without error
     * and left with whatever shape it has.
     */
    override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Login` (`id` INTEGER NOT NULL, `userGuid` TEXT, `accessToken` TEXT, `accessTokenExpiresIn` INTEGER, `refreshToken` TEXT, `refreshTokenExpiresIn` INTEGER, `identityLogin` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Car` (`id` INTEGER NOT NULL, `fullModelName` TEXT, `registrationId` TEXT, `nick` TEXT, `gsmOnline` INTEGER, `boxInfo` TEXT, `tankCapacity` REAL, `pricePerKm` REAL, `currency` TEXT, `iBeacon` TEXT, `requestTakeOver` INTEGER, `customerType` TEXT, `canEdit` INTEGER, `canSetup` INTEGER, `nonExclusive` INTEGER, `externalHash` TEXT, `menuLink` TEXT, `carTypeIco` TEXT, PRIMARY KEY(`id`))")
        // idCar is the primary key but has no NOT NULL, so it stays nullable; the expected
        // TableInfo has to say the same.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CarProperties` (`idCar` INTEGER, `dataTime` INTEGER, `properties` TEXT, `location` TEXT, `requestTakeOver` INTEGER, `customerType` TEXT, `hidden` INTEGER, `private` INTEGER, `rideSetting` INTEGER, `transport` INTEGER, `unsecured` INTEGER, `unsecuredUntil` INTEGER, `check` INTEGER, PRIMARY KEY(`idCar`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CarCapabilities` (`id` INTEGER, `boxProperties` TEXT, PRIMARY KEY(`id`))")
        // Favorite is the only table with AUTOINCREMENT and with NOT NULL on every column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entityType` TEXT NOT NULL, `entityId` INTEGER NOT NULL, `favorite` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CarDetail` (`id` INTEGER NOT NULL, `fuelName` TEXT, `vehicleBatteryRangeMax` REAL, `vehicleBatteryCapacity` REAL, `fuelConsumption` REAL, `fuelCapacity` REAL, `chatLink` TEXT, `adminPhone` TEXT, `canEditRide` INTEGER, `canPrivate` INTEGER, `canCorr` INTEGER, `generalCodelistName` TEXT, `canEdit` INTEGER, `canSetup` INTEGER, `canTransport` INTEGER, `canSos` INTEGER, `canEmergency` INTEGER, `externalHash` TEXT, `parkingPlaceName` TEXT, `parkingSpace` TEXT, `menuLink` TEXT, `modelNameId` INTEGER, `fullModelName` TEXT, `registrationId` TEXT, `vin` TEXT, `carTypeIco` TEXT, `batteryType` INTEGER, `parkingPlaceGpslat` REAL, `parkingPlaceGpslng` REAL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps room_master_table at a single row, and the hash
        // written here must equal the first hash given to the constructor.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b7bb72124f2780a1eea0b32f6aff5ab')")
    }

    /**
     * Drops the six entity tables but leaves room_master_table; IF EXISTS keeps it from failing
     * where some tables were never created.
     */
    override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `Login`")
        connection.execSQL("DROP TABLE IF EXISTS `Car`")
        connection.execSQL("DROP TABLE IF EXISTS `CarProperties`")
        connection.execSQL("DROP TABLE IF EXISTS `CarCapabilities`")
        connection.execSQL("DROP TABLE IF EXISTS `Favorite`")
        connection.execSQL("DROP TABLE IF EXISTS `CarDetail`")
    }

    override fun onCreate(connection: SQLiteConnection) {}

    override fun onOpen(connection: SQLiteConnection) {
        // The invalidation tracker sets up its modification log on writable connections and
        // starts the multi-instance listener, if any.
        db.initInvalidationTracker(connection)
    }

    override fun onPreMigrate(connection: SQLiteConnection) {}

    /**
     * Works in two passes: it first reads every trigger name into a list and closes the statement
     * through use, then drops the matching ones, so no query over sqlite_master is still being
     * stepped while triggers are removed.
     */
    override fun onPostMigrate(connection: SQLiteConnection) {
        val fileSystem = mutableListOf<String>()
        connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { inputStream ->
            while (inputStream.step()) {
                fileSystem.add(inputStream.getText(0))
            }
        }
        for (tableConfig in fileSystem) {
            // Only names with this prefix are dropped; for example
            // room_fts_content_sync_Notes_BEFORE_UPDATE goes while a trigger named audit_log
            // stays, and with no triggers the loop does nothing.
            if (!tableConfig.startsWith("room_fts_content_sync_")) continue
            connection.execSQL("DROP TRIGGER IF EXISTS " + tableConfig)
        }
    }

    /**
     * Builds the expected TableInfo for each of the six tables in the same order as
     * createAllTables, reads the live one with TableInfo.read and compares them with equals; the
     * first mismatch returns a failed result naming the table and entity class with both dumps,
     * and later tables are not checked.
     */
    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val hashMap = HashMap<String, TableInfo.Column>(7)
        // Arguments are name, SQL type, not-null flag, position in the primary key (1 for the
        // single key column, 0 for the rest), default value (none here) and a final int that is 1
        // for every column; id is INTEGER NOT NULL PRIMARY KEY, so it gets true and 1.
        hashMap["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, 1)
        hashMap["userGuid"] = TableInfo.Column("userGuid", "TEXT", false, 0, null, 1)
        hashMap["accessToken"] = TableInfo.Column("accessToken", "TEXT", false, 0, null, 1)
        hashMap["accessTokenExpiresIn"] = TableInfo.Column("accessTokenExpiresIn", "INTEGER", false, 0, null, 1)
        hashMap["refreshToken"] = TableInfo.Column("refreshToken", "TEXT", false, 0, null, 1)
        hashMap["refreshTokenExpiresIn"] = TableInfo.Column("refreshTokenExpiresIn", "INTEGER", false, 0, null, 1)
        hashMap["identityLogin"] = TableInfo.Column("identityLogin", "INTEGER", false, 0, null, 1)
        // The two empty sets say Login is expected to have no foreign keys and no indices.
        val hashSet = HashSet<Nothing>(0)
        val hashSet2 = HashSet<Nothing>(0)
        // Table name, column map, foreign keys and indices; the name passed to TableInfo.read
        // below must be the same string.
        val `internal` = TableInfo("Login", hashMap, hashSet, hashSet2)
        val supportInvalidationDelegate = TableInfo.read(connection, "Login")
        // Example: if Login gained an eighth column in the database without this map being
        // updated, equals fails and validation stops at Login.
        if (!`internal`.equals(supportInvalidationDelegate)) {
            return ValidationResult(false, "Login(com.prirotor.app.entity.login.LoginDataModel).\n Expected:\n" + `internal` + "\n Found:\n" + supportInvalidationDelegate)
        }
        // The capacity of 18 equals the Car column count; the maps are compared by entries, so the
        // order of these puts does not matter.
        val linkedHashMap = HashMap<String, TableInfo.Column>(18)
        linkedHashMap["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, 1)
        linkedHashMap["fullModelName"] = TableInfo.Column("fullModelName", "TEXT", false, 0, null, 1)
        linkedHashMap["registrationId"] = TableInfo.Column("registrationId", "TEXT", false, 0, null, 1)
        linkedHashMap["nick"] = TableInfo.Column("nick", "TEXT", false, 0, null, 1)
        linkedHashMap["gsmOnline"] = TableInfo.Column("gsmOnline", "INTEGER", false, 0, null, 1)
        linkedHashMap["boxInfo"] = TableInfo.Column("boxInfo", "TEXT", false, 0, null, 1)
        linkedHashMap["tankCapacity"] = TableInfo.Column("tankCapacity", "REAL", false, 0, null, 1)
        linkedHashMap["pricePerKm"] = TableInfo.Column("pricePerKm", "REAL", false, 0, null, 1)
        linkedHashMap["currency"] = TableInfo.Column("currency", "TEXT", false, 0, null, 1)
        linkedHashMap["iBeacon"] = TableInfo.Column("iBeacon", "TEXT", false, 0, null, 1)
        linkedHashMap["requestTakeOver"] = TableInfo.Column("requestTakeOver", "INTEGER", false, 0, null, 1)
        linkedHashMap["customerType"] = TableInfo.Column("customerType", "TEXT", false, 0, null, 1)
        linkedHashMap["canEdit"] = TableInfo.Column("canEdit", "INTEGER", false, 0, null, 1)
        linkedHashMap["canSetup"] = TableInfo.Column("canSetup", "INTEGER", false, 0, null, 1)
        linkedHashMap["nonExclusive"] = TableInfo.Column("nonExclusive", "INTEGER", false, 0, null, 1)
        linkedHashMap["externalHash"] = TableInfo.Column("externalHash", "TEXT", false, 0, null, 1)
        linkedHashMap["menuLink"] = TableInfo.Column("menuLink", "TEXT", false, 0, null, 1)
        linkedHashMap["carTypeIco"] = TableInfo.Column("carTypeIco", "TEXT", false, 0, null, 1)
        val hashSet3 = HashSet<Nothing>(0)
        val hashSet4 = HashSet<Nothing>(0)
        val str = TableInfo("Car", linkedHashMap, hashSet3, hashSet4)
        // TableInfo.read queries the live connection, so a missing Car table comes back with no
        // columns and the Found part of the message shows it empty.
        val autoBinderCtx = TableInfo.read(connection, "Car")
        if (!str.equals(autoBinderCtx)) {
            return ValidationResult(false, "Car(com.prirotor.app.entity.car.CarModel).\n Expected:\n$str\n Found:\n$autoBinderCtx")
        }
        val linkedHashMap2 = HashMap<String, TableInfo.Column>(13)
        // notNull false with key position 1 mirrors the nullable idCar primary key, and changing
        // either side alone makes validation fail.
        linkedHashMap2["idCar"] = TableInfo.Column("idCar", "INTEGER", false, 1, null, 1)
        linkedHashMap2["dataTime"] = TableInfo.Column("dataTime", "INTEGER", false, 0, null, 1)
        linkedHashMap2["properties"] = TableInfo.Column("properties", "TEXT", false, 0, null, 1)
        linkedHashMap2["location"] = TableInfo.Column("location", "TEXT", false, 0, null, 1)
        linkedHashMap2["requestTakeOver"] = TableInfo.Column("requestTakeOver", "INTEGER", false, 0, null, 1)
        linkedHashMap2["customerType"] = TableInfo.Column("customerType", "TEXT", false, 0, null, 1)
        linkedHashMap2["hidden"] = TableInfo.Column("hidden", "INTEGER", false, 0, null, 1)
        linkedHashMap2["private"] = TableInfo.Column("private", "INTEGER", false, 0, null, 1)
        linkedHashMap2["rideSetting"] = TableInfo.Column("rideSetting", "INTEGER", false, 0, null, 1)
        linkedHashMap2["transport"] = TableInfo.Column("transport", "INTEGER", false, 0, null, 1)
        linkedHashMap2["unsecured"] = TableInfo.Column("unsecured", "INTEGER", false, 0, null, 1)
        linkedHashMap2["unsecuredUntil"] = TableInfo.Column("unsecuredUntil", "INTEGER", false, 0, null, 1)
        // CHECK is an SQL keyword, so the CREATE statement needs the backticks, while this map
        // only needs the plain name.
        linkedHashMap2["check"] = TableInfo.Column("check", "INTEGER", false, 0, null, 1)
        val hashSet5 = HashSet<Nothing>(0)
        val hashSet6 = HashSet<Nothing>(0)
        val carCapabilities = TableInfo("CarProperties", linkedHashMap2, hashSet5, hashSet6)
        val boxCapability = TableInfo.read(connection, "CarProperties")
        if (!carCapabilities.equals(boxCapability)) {
            return ValidationResult(false, "CarProperties(com.prirotor.app.entity.car.CarPropertiesModel).\n Expected:\n$carCapabilities\n Found:\n$boxCapability")
        }
        val linkedHashMap3 = HashMap<String, TableInfo.Column>(2)
        // This id is nullable like idCar because its CREATE statement also has no NOT NULL.
        linkedHashMap3["id"] = TableInfo.Column("id", "INTEGER", false, 1, null, 1)
        linkedHashMap3["boxProperties"] = TableInfo.Column("boxProperties", "TEXT", false, 0, null, 1)
        val hashSet7 = HashSet<Nothing>(0)
        val hashSet8 = HashSet<Nothing>(0)
        val remote = TableInfo("CarCapabilities", linkedHashMap3, hashSet7, hashSet8)
        val boxProperties = TableInfo.read(connection, "CarCapabilities")
        if (!remote.equals(boxProperties)) {
            return ValidationResult(false, "CarCapabilities(com.melrorio.lib.entity.rest.CarCapabilityWrapperModel).\n Expected:\n$remote\n Found:\n$boxProperties")
        }
        val linkedHashMap4 = HashMap<String, TableInfo.Column>(4)
        // All four Favorite columns have notNull true, matching the NOT NULL on every column,
        // including the AUTOINCREMENT key.
        linkedHashMap4["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, 1)
        linkedHashMap4["entityType"] = TableInfo.Column("entityType", "TEXT", true, 0, null, 1)
        linkedHashMap4["entityId"] = TableInfo.Column("entityId", "INTEGER", true, 0, null, 1)
        linkedHashMap4["favorite"] = TableInfo.Column("favorite", "INTEGER", true, 0, null, 1)
        val hashSet9 = HashSet<Nothing>(0)
        val hashSet10 = HashSet<Nothing>(0)
        val long = TableInfo("Favorite", linkedHashMap4, hashSet9, hashSet10)
        val has = TableInfo.read(connection, "Favorite")
        if (!long.equals(has)) {
            return ValidationResult(false, "Favorite(com.prirotor.app.entity.favorites.FavoriteModel).\n Expected:\n$long\n Found:\n$has")
        }
        // CarDetail has 29 columns and shares names such as canEdit, menuLink and fullModelName
        // with Car; each table has its own map, so an edit to one does not carry over to the
        // other.
        val byId = HashMap<String, TableInfo.Column>(29)
        byId["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, 1)
        byId["fuelName"] = TableInfo.Column("fuelName", "TEXT", false, 0, null, 1)
        byId["vehicleBatteryRangeMax"] = TableInfo.Column("vehicleBatteryRangeMax", "REAL", false, 0, null, 1)
        byId["vehicleBatteryCapacity"] = TableInfo.Column("vehicleBatteryCapacity", "REAL", false, 0, null, 1)
        byId["fuelConsumption"] = TableInfo.Column("fuelConsumption", "REAL", false, 0, null, 1)
        byId["fuelCapacity"] = TableInfo.Column("fuelCapacity", "REAL", false, 0, null, 1)
        byId["chatLink"] = TableInfo.Column("chatLink", "TEXT", false, 0, null, 1)
        byId["adminPhone"] = TableInfo.Column("adminPhone", "TEXT", false, 0, null, 1)
        byId["canEditRide"] = TableInfo.Column("canEditRide", "INTEGER", false, 0, null, 1)
        byId["canPrivate"] = TableInfo.Column("canPrivate", "INTEGER", false, 0, null, 1)
        byId["canCorr"] = TableInfo.Column("canCorr", "INTEGER", false, 0, null, 1)
        byId["generalCodelistName"] = TableInfo.Column("generalCodelistName", "TEXT", false, 0, null, 1)
        byId["canEdit"] = TableInfo.Column("canEdit", "INTEGER", false, 0, null, 1)
        byId["canSetup"] = TableInfo.Column("canSetup", "INTEGER", false, 0, null, 1)
        byId["canTransport"] = TableInfo.Column("canTransport", "INTEGER", false, 0, null, 1)
        byId["canSos"] = TableInfo.Column("canSos", "INTEGER", false, 0, null, 1)
        byId["canEmergency"] = TableInfo.Column("canEmergency", "INTEGER", false, 0, null, 1)
        byId["externalHash"] = TableInfo.Column("externalHash", "TEXT", false, 0, null, 1)
        byId["parkingPlaceName"] = TableInfo.Column("parkingPlaceName", "TEXT", false, 0, null, 1)
        byId["parkingSpace"] = TableInfo.Column("parkingSpace", "TEXT", false, 0, null, 1)
        byId["menuLink"] = TableInfo.Column("menuLink", "TEXT", false, 0, null, 1)
        byId["modelNameId"] = TableInfo.Column("modelNameId", "INTEGER", false, 0, null, 1)
        byId["fullModelName"] = TableInfo.Column("fullModelName", "TEXT", false, 0, null, 1)
        byId["registrationId"] = TableInfo.Column("registrationId", "TEXT", false, 0, null, 1)
        byId["vin"] = TableInfo.Column("vin", "TEXT", false, 0, null, 1)
        byId["carTypeIco"] = TableInfo.Column("carTypeIco", "TEXT", false, 0, null, 1)
        byId["batteryType"] = TableInfo.Column("batteryType", "INTEGER", false, 0, null, 1)
        byId["parkingPlaceGpslat"] = TableInfo.Column("parkingPlaceGpslat", "REAL", false, 0, null, 1)
        byId["parkingPlaceGpslng"] = TableInfo.Column("parkingPlaceGpslng", "REAL", false, 0, null, 1)
        val hashSet11 = HashSet<Nothing>(0)
        val hashSet12 = HashSet<Nothing>(0)
        val name = TableInfo("CarDetail", byId, hashSet11, hashSet12)
        val byKey = TableInfo.read(connection, "CarDetail")
        if (!name.equals(byKey)) {
            return ValidationResult(false, "CarDetail(com.prirotor.app.entity.car.CarDetailModel).\n Expected:\n$name\n Found:\n$byKey")
        }
        // Reached only when all six tables matched, so the message is null.
        return ValidationResult(true, null)
    }
}
