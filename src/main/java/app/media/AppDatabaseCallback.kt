package app.media

import app.bridge.SchemaCallback
import app.bridge.TransactionLock
import app.bridge.ValidationResult
import com.bumptech.glide.d_2
import com.prirotor.app.repository.AppDatabase_Impl
import kotlin.concurrent.withLock

/**
 * The first hash is the same string written into room_master_table in createAllTables; changing
 * one without the other leaves them out of step. 30 is the schema version passed alongside it.
 */
class AppDatabaseCallback(val db: AppDatabase_Impl) : SchemaCallback(30, "6b7bb72124f2780a1eea0b32f6aff5ab", "221f0a0f56d8f069e11c77c2af274921") {
    override fun createAllTables(connection: M0.a_2) {
        // Every statement uses IF NOT EXISTS, so running this against a database that already has
        // some of the tables leaves those tables and their rows untouched.
        d_2.b(connection, "CREATE TABLE IF NOT EXISTS `Login` (`id` INTEGER NOT NULL, `userGuid` TEXT, `accessToken` TEXT, `accessTokenExpiresIn` INTEGER, `refreshToken` TEXT, `refreshTokenExpiresIn` INTEGER, `identityLogin` INTEGER, PRIMARY KEY(`id`))")
        d_2.b(connection, "CREATE TABLE IF NOT EXISTS `Car` (`id` INTEGER NOT NULL, `fullModelName` TEXT, `registrationId` TEXT, `nick` TEXT, `gsmOnline` INTEGER, `boxInfo` TEXT, `tankCapacity` REAL, `pricePerKm` REAL, `currency` TEXT, `iBeacon` TEXT, `requestTakeOver` INTEGER, `customerType` TEXT, `canEdit` INTEGER, `canSetup` INTEGER, `nonExclusive` INTEGER, `externalHash` TEXT, `menuLink` TEXT, `carTypeIco` TEXT, PRIMARY KEY(`id`))")
        d_2.b(connection, "CREATE TABLE IF NOT EXISTS `CarProperties` (`idCar` INTEGER, `dataTime` INTEGER, `properties` TEXT, `location` TEXT, `requestTakeOver` INTEGER, `customerType` TEXT, `hidden` INTEGER, `private` INTEGER, `rideSetting` INTEGER, `transport` INTEGER, `unsecured` INTEGER, `unsecuredUntil` INTEGER, `check` INTEGER, PRIMARY KEY(`idCar`))")
        d_2.b(connection, "CREATE TABLE IF NOT EXISTS `CarCapabilities` (`id` INTEGER, `boxProperties` TEXT, PRIMARY KEY(`id`))")
        // Favorite is the only table whose key is AUTOINCREMENT; all four of its columns are NOT
        // NULL, which the validation below mirrors.
        d_2.b(connection, "CREATE TABLE IF NOT EXISTS `Favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entityType` TEXT NOT NULL, `entityId` INTEGER NOT NULL, `favorite` INTEGER NOT NULL)")
        d_2.b(connection, "CREATE TABLE IF NOT EXISTS `CarDetail` (`id` INTEGER NOT NULL, `fuelName` TEXT, `vehicleBatteryRangeMax` REAL, `vehicleBatteryCapacity` REAL, `fuelConsumption` REAL, `fuelCapacity` REAL, `chatLink` TEXT, `adminPhone` TEXT, `canEditRide` INTEGER, `canPrivate` INTEGER, `canCorr` INTEGER, `generalCodelistName` TEXT, `canEdit` INTEGER, `canSetup` INTEGER, `canTransport` INTEGER, `canSos` INTEGER, `canEmergency` INTEGER, `externalHash` TEXT, `parkingPlaceName` TEXT, `parkingSpace` TEXT, `menuLink` TEXT, `modelNameId` INTEGER, `fullModelName` TEXT, `registrationId` TEXT, `vin` TEXT, `carTypeIco` TEXT, `batteryType` INTEGER, `parkingPlaceGpslat` REAL, `parkingPlaceGpslng` REAL, PRIMARY KEY(`id`))")
        d_2.b(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one hash row however often this runs.
        d_2.b(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b7bb72124f2780a1eea0b32f6aff5ab')")
    }

    override fun dropAllTables(connection: M0.a_2) {
        // Only the six entity tables are dropped; room_master_table is left in place.
        d_2.b(connection, "DROP TABLE IF EXISTS `Login`")
        d_2.b(connection, "DROP TABLE IF EXISTS `Car`")
        d_2.b(connection, "DROP TABLE IF EXISTS `CarProperties`")
        d_2.b(connection, "DROP TABLE IF EXISTS `CarCapabilities`")
        d_2.b(connection, "DROP TABLE IF EXISTS `Favorite`")
        d_2.b(connection, "DROP TABLE IF EXISTS `CarDetail`")
    }

    override fun onCreate(connection: M0.a_2) {}

    override fun onOpen(connection: M0.a_2) {
        val supportInvalidationTracker: TransactionLock = db.invalidationTracker
        val autoBinderCtx = supportInvalidationTracker.repository
        // The modification log table is only set up on writable connections
        val queryOnly = connection.X("PRAGMA query_only").use { statement ->
            statement.moveToNext()
            statement.readBoolean()
        }
        if (!queryOnly) {
            // With temp_store set to MEMORY, the TEMP log table created below is held in memory,
            // not in a temporary file.
            d_2.b(connection, "PRAGMA temp_store = MEMORY")
            d_2.b(connection, "PRAGMA recursive_triggers = 1")
            // Dropping first means every writable open starts with an empty log, whatever a
            // previous open left behind.
            d_2.b(connection, "DROP TABLE IF EXISTS room_table_modification_log")
            if (autoBinderCtx.tempStore) {
                d_2.b(connection, "CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)")
            } else {
                // replace strips the single "TEMP" in this statement, e.g. "CREATE TEMP TABLE ..."
                // becomes "CREATE  TABLE ...", so the log becomes an ordinary table. The match is
                // case-sensitive and no other word in the text contains "TEMP".
                d_2.b(connection, "CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)".replace("TEMP", ""))
            }
            val state = autoBinderCtx.state
            // The flag is set while holding state.lock, so any code that takes the same lock sees
            // it together with the rest of that state.
            state.lock.withLock {
                state.syncRequired = true
            }
        }
        // The listener is read and started under the monitor, so it cannot be swapped between the
        // null check and start(). If a listener is set while intent is null, checkNotNull throws
        // IllegalStateException.
        synchronized(supportInvalidationTracker.monitor) {
            val listener = supportInvalidationTracker.listener
            if (listener != null) {
                listener.start(checkNotNull(supportInvalidationTracker.intent))
            }
        }
    }

    override fun onPreMigrate(connection: M0.a_2) {}

    override fun onPostMigrate(connection: M0.a_2) {
        val fileSystem = mutableListOf<String>()
        // All names are read and the statement is closed before any DROP runs, so the schema is
        // not changed while sqlite_master is still being read.
        connection.X("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { inputStream ->
            while (inputStream.moveToNext()) {
                fileSystem.add(inputStream.getString(0))
            }
        }
        for (tableConfig in fileSystem) {
            // Only triggers named with the room_fts_content_sync_ prefix are dropped; all other
            // triggers survive. No triggers at all means nothing is dropped.
            if (!tableConfig.startsWith("room_fts_content_sync_")) continue
            d_2.b(connection, "DROP TRIGGER IF EXISTS " + tableConfig)
        }
    }

    override fun onValidateSchema(connection: M0.a_2): ValidationResult {
        // Tables are checked in a fixed order. The first mismatch returns a failed result with the
        // entity name and the expected and found descriptions, and the tables after it are not
        // checked. The capacity 7 equals Login's seven columns.
        val hashMap = HashMap<String, I0.g_2>(7)
        hashMap["id"] = I0.g_2("id", 1, 1, "INTEGER", true, null)
        hashMap["userGuid"] = I0.g_2("userGuid", 0, 1, "TEXT", false, null)
        hashMap["accessToken"] = I0.g_2("accessToken", 0, 1, "TEXT", false, null)
        hashMap["accessTokenExpiresIn"] = I0.g_2("accessTokenExpiresIn", 0, 1, "INTEGER", false, null)
        hashMap["refreshToken"] = I0.g_2("refreshToken", 0, 1, "TEXT", false, null)
        hashMap["refreshTokenExpiresIn"] = I0.g_2("refreshTokenExpiresIn", 0, 1, "INTEGER", false, null)
        hashMap["identityLogin"] = I0.g_2("identityLogin", 0, 1, "INTEGER", false, null)
        val hashSet = HashSet<Nothing>(0)
        val hashSet2 = HashSet<Nothing>(0)
        val `internal` = I0.j("Login", hashMap, hashSet, hashSet2)
        val supportInvalidationDelegate = I0.j.a(connection, "Login")
        // These entries must list the same columns as the Login statement in createAllTables; a
        // column added to one but not the other makes this comparison fail.
        if (!`internal`.equals(supportInvalidationDelegate)) {
            return ValidationResult(false, "Login(com.prirotor.app.entity.login.LoginDataModel).\n Expected:\n" + `internal` + "\n Found:\n" + supportInvalidationDelegate)
        }
        val linkedHashMap = HashMap<String, I0.g_2>(18)
        linkedHashMap["id"] = I0.g_2("id", 1, 1, "INTEGER", true, null)
        linkedHashMap["fullModelName"] = I0.g_2("fullModelName", 0, 1, "TEXT", false, null)
        linkedHashMap["registrationId"] = I0.g_2("registrationId", 0, 1, "TEXT", false, null)
        linkedHashMap["nick"] = I0.g_2("nick", 0, 1, "TEXT", false, null)
        linkedHashMap["gsmOnline"] = I0.g_2("gsmOnline", 0, 1, "INTEGER", false, null)
        linkedHashMap["boxInfo"] = I0.g_2("boxInfo", 0, 1, "TEXT", false, null)
        linkedHashMap["tankCapacity"] = I0.g_2("tankCapacity", 0, 1, "REAL", false, null)
        linkedHashMap["pricePerKm"] = I0.g_2("pricePerKm", 0, 1, "REAL", false, null)
        linkedHashMap["currency"] = I0.g_2("currency", 0, 1, "TEXT", false, null)
        linkedHashMap["iBeacon"] = I0.g_2("iBeacon", 0, 1, "TEXT", false, null)
        linkedHashMap["requestTakeOver"] = I0.g_2("requestTakeOver", 0, 1, "INTEGER", false, null)
        linkedHashMap["customerType"] = I0.g_2("customerType", 0, 1, "TEXT", false, null)
        linkedHashMap["canEdit"] = I0.g_2("canEdit", 0, 1, "INTEGER", false, null)
        linkedHashMap["canSetup"] = I0.g_2("canSetup", 0, 1, "INTEGER", false, null)
        linkedHashMap["nonExclusive"] = I0.g_2("nonExclusive", 0, 1, "INTEGER", false, null)
        linkedHashMap["externalHash"] = I0.g_2("externalHash", 0, 1, "TEXT", false, null)
        linkedHashMap["menuLink"] = I0.g_2("menuLink", 0, 1, "TEXT", false, null)
        linkedHashMap["carTypeIco"] = I0.g_2("carTypeIco", 0, 1, "TEXT", false, null)
        val hashSet3 = HashSet<Nothing>(0)
        val hashSet4 = HashSet<Nothing>(0)
        val str = I0.j("Car", linkedHashMap, hashSet3, hashSet4)
        val autoBinderCtx = I0.j.a(connection, "Car")
        if (!str.equals(autoBinderCtx)) {
            return ValidationResult(false, "Car(com.prirotor.app.entity.car.CarModel).\n Expected:\n$str\n Found:\n$autoBinderCtx")
        }
        val linkedHashMap2 = HashMap<String, I0.g_2>(13)
        // The boolean is false for idCar but true for Car's id, matching which of the two is
        // declared NOT NULL in createAllTables.
        linkedHashMap2["idCar"] = I0.g_2("idCar", 1, 1, "INTEGER", false, null)
        linkedHashMap2["dataTime"] = I0.g_2("dataTime", 0, 1, "INTEGER", false, null)
        linkedHashMap2["properties"] = I0.g_2("properties", 0, 1, "TEXT", false, null)
        linkedHashMap2["location"] = I0.g_2("location", 0, 1, "TEXT", false, null)
        linkedHashMap2["requestTakeOver"] = I0.g_2("requestTakeOver", 0, 1, "INTEGER", false, null)
        linkedHashMap2["customerType"] = I0.g_2("customerType", 0, 1, "TEXT", false, null)
        linkedHashMap2["hidden"] = I0.g_2("hidden", 0, 1, "INTEGER", false, null)
        linkedHashMap2["private"] = I0.g_2("private", 0, 1, "INTEGER", false, null)
        linkedHashMap2["rideSetting"] = I0.g_2("rideSetting", 0, 1, "INTEGER", false, null)
        linkedHashMap2["transport"] = I0.g_2("transport", 0, 1, "INTEGER", false, null)
        linkedHashMap2["unsecured"] = I0.g_2("unsecured", 0, 1, "INTEGER", false, null)
        linkedHashMap2["unsecuredUntil"] = I0.g_2("unsecuredUntil", 0, 1, "INTEGER", false, null)
        linkedHashMap2["check"] = I0.g_2("check", 0, 1, "INTEGER", false, null)
        val hashSet5 = HashSet<Nothing>(0)
        val hashSet6 = HashSet<Nothing>(0)
        val carCapabilities = I0.j("CarProperties", linkedHashMap2, hashSet5, hashSet6)
        val boxCapability = I0.j.a(connection, "CarProperties")
        if (!carCapabilities.equals(boxCapability)) {
            return ValidationResult(false, "CarProperties(com.prirotor.app.entity.car.CarPropertiesModel).\n Expected:\n$carCapabilities\n Found:\n$boxCapability")
        }
        val linkedHashMap3 = HashMap<String, I0.g_2>(2)
        // As with idCar, the CarCapabilities id is not declared NOT NULL, so its boolean is false.
        linkedHashMap3["id"] = I0.g_2("id", 1, 1, "INTEGER", false, null)
        linkedHashMap3["boxProperties"] = I0.g_2("boxProperties", 0, 1, "TEXT", false, null)
        val hashSet7 = HashSet<Nothing>(0)
        val hashSet8 = HashSet<Nothing>(0)
        val remote = I0.j("CarCapabilities", linkedHashMap3, hashSet7, hashSet8)
        val boxProperties = I0.j.a(connection, "CarCapabilities")
        if (!remote.equals(boxProperties)) {
            return ValidationResult(false, "CarCapabilities(com.melrorio.lib.entity.rest.CarCapabilityWrapperModel).\n Expected:\n$remote\n Found:\n$boxProperties")
        }
        val linkedHashMap4 = HashMap<String, I0.g_2>(4)
        // All four Favorite entries carry true, matching the four NOT NULL columns in its CREATE
        // TABLE.
        linkedHashMap4["id"] = I0.g_2("id", 1, 1, "INTEGER", true, null)
        linkedHashMap4["entityType"] = I0.g_2("entityType", 0, 1, "TEXT", true, null)
        linkedHashMap4["entityId"] = I0.g_2("entityId", 0, 1, "INTEGER", true, null)
        linkedHashMap4["favorite"] = I0.g_2("favorite", 0, 1, "INTEGER", true, null)
        val hashSet9 = HashSet<Nothing>(0)
        val hashSet10 = HashSet<Nothing>(0)
        val long = I0.j("Favorite", linkedHashMap4, hashSet9, hashSet10)
        val has = I0.j.a(connection, "Favorite")
        if (!long.equals(has)) {
            return ValidationResult(false, "Favorite(com.prirotor.app.entity.favorites.FavoriteModel).\n Expected:\n$long\n Found:\n$has")
        }
        val byId = HashMap<String, I0.g_2>(29)
        byId["id"] = I0.g_2("id", 1, 1, "INTEGER", true, null)
        byId["fuelName"] = I0.g_2("fuelName", 0, 1, "TEXT", false, null)
        byId["vehicleBatteryRangeMax"] = I0.g_2("vehicleBatteryRangeMax", 0, 1, "REAL", false, null)
        byId["vehicleBatteryCapacity"] = I0.g_2("vehicleBatteryCapacity", 0, 1, "REAL", false, null)
        byId["fuelConsumption"] = I0.g_2("fuelConsumption", 0, 1, "REAL", false, null)
        byId["fuelCapacity"] = I0.g_2("fuelCapacity", 0, 1, "REAL", false, null)
        byId["chatLink"] = I0.g_2("chatLink", 0, 1, "TEXT", false, null)
        byId["adminPhone"] = I0.g_2("adminPhone", 0, 1, "TEXT", false, null)
        byId["canEditRide"] = I0.g_2("canEditRide", 0, 1, "INTEGER", false, null)
        byId["canPrivate"] = I0.g_2("canPrivate", 0, 1, "INTEGER", false, null)
        byId["canCorr"] = I0.g_2("canCorr", 0, 1, "INTEGER", false, null)
        byId["generalCodelistName"] = I0.g_2("generalCodelistName", 0, 1, "TEXT", false, null)
        byId["canEdit"] = I0.g_2("canEdit", 0, 1, "INTEGER", false, null)
        byId["canSetup"] = I0.g_2("canSetup", 0, 1, "INTEGER", false, null)
        byId["canTransport"] = I0.g_2("canTransport", 0, 1, "INTEGER", false, null)
        byId["canSos"] = I0.g_2("canSos", 0, 1, "INTEGER", false, null)
        byId["canEmergency"] = I0.g_2("canEmergency", 0, 1, "INTEGER", false, null)
        byId["externalHash"] = I0.g_2("externalHash", 0, 1, "TEXT", false, null)
        byId["parkingPlaceName"] = I0.g_2("parkingPlaceName", 0, 1, "TEXT", false, null)
        byId["parkingSpace"] = I0.g_2("parkingSpace", 0, 1, "TEXT", false, null)
        byId["menuLink"] = I0.g_2("menuLink", 0, 1, "TEXT", false, null)
        byId["modelNameId"] = I0.g_2("modelNameId", 0, 1, "INTEGER", false, null)
        byId["fullModelName"] = I0.g_2("fullModelName", 0, 1, "TEXT", false, null)
        byId["registrationId"] = I0.g_2("registrationId", 0, 1, "TEXT", false, null)
        byId["vin"] = I0.g_2("vin", 0, 1, "TEXT", false, null)
        byId["carTypeIco"] = I0.g_2("carTypeIco", 0, 1, "TEXT", false, null)
        byId["batteryType"] = I0.g_2("batteryType", 0, 1, "INTEGER", false, null)
        byId["parkingPlaceGpslat"] = I0.g_2("parkingPlaceGpslat", 0, 1, "REAL", false, null)
        byId["parkingPlaceGpslng"] = I0.g_2("parkingPlaceGpslng", 0, 1, "REAL", false, null)
        val hashSet11 = HashSet<Nothing>(0)
        val hashSet12 = HashSet<Nothing>(0)
        val name = I0.j("CarDetail", byId, hashSet11, hashSet12)
        val byKey = I0.j.a(connection, "CarDetail")
        if (!name.equals(byKey)) {
            return ValidationResult(false, "CarDetail(com.prirotor.app.entity.car.CarDetailModel).\n Expected:\n$name\n Found:\n$byKey")
        }
        // This is reached only when all six tables matched.
        return ValidationResult(true, null)
    }
}
