/*
 * Checks that what the generated DAOs write survives closing and reopening the database built by
 * DatabaseBuilder. Writes go through each DAO's insertAdapter inside Room's performBlocking. Its
 * two flags ask either for a read-only connection (true, false) or for a write inside a
 * transaction (false, true). Reads use DAO load methods, FavoriteLookup blocks or raw SQL through
 * readLogin. Every open goes through open(), so both instances in a test have the same migrations
 * and main-thread setting. The migration test first writes a version-29 file with plain SQLite,
 * and the next open upgrades it.
 */
package com.prirotor.app.repository

import android.app.Application
import android.content.Context
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import app.bridge.DatabaseBuilder
import app.car3.CarCapabilityModel
import capabilities.CarCapabilities
import app.favorites.dao.FavoriteLookup
import app.favorites.dao.FavoriteSetter
import com.prirotor.app.entity.car.CarModel
import com.prirotor.app.entity.favorites.FavoriteModel
import com.prirotor.app.entity.login.LoginDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The database file "MainDB" opened through the app's builder keeps what the DAOs wrote after it
 * is closed and opened again, as after a restart of the app.
 */
// A plain Application: the database needs only a Context, not the app's start-up (Koin).
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    /**
     * The same application Context every time, so the builder and getDatabasePath resolve the same
     * MainDB file.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    // The test thread is the main thread, where Room refuses blocking calls unless allowed.
    private fun open(): AppDatabase =
        DatabaseBuilder(context).addMigrations(*AppDatabase.migrations).allowMainThreadQueries().build()

    /**
     * Reads the first Login row with raw SQL, so the check sees the stored columns directly.
     * Getter indices follow the SELECT order, and the integer identityLogin column becomes true
     * when it is non-zero.
     */
    private fun readLogin(connection: SQLiteConnection): LoginDataModel? =
        connection.prepare("SELECT id, userGuid, accessToken, accessTokenExpiresIn, refreshToken, refreshTokenExpiresIn, identityLogin FROM Login").use {
            // When step() returns false the table is empty, and the result is null.
            if (!it.step()) null else LoginDataModel(
                it.getLong(0), it.getText(1), it.getText(2), it.getLong(3), it.getText(4), it.getLong(5), it.getLong(6) != 0L
            )
        }

    @Test
    fun loginRowIsKeptAcrossReopen() {
        val first = open()
        val dao = first.loginDao()
        // No id is passed; the row read back is expected to have id 1.
        val model = LoginDataModel(
            userGuid = "guid-1", accessToken = "access", accessTokenExpiresInSeconds = 3600L,
            refreshToken = "refresh", refreshTokenExpiresInSeconds = 7200L, identityLogin = true
        )
        // The insert runs on a writable connection inside a transaction.
        performBlocking(dao.database, false, true) { dao.insertAdapter.insert(it, model) }
        // Closing first makes the second instance read from the file instead of reusing this
        // instance's connections.
        first.close()

        val second = open()
        val stored = performBlocking(second.loginDao().database, true, false) { readLogin(it) }
        second.close()
        // Throws, and so fails the test, if the reopened table has no row.
        requireNotNull(stored)
        assertEquals(1L, stored.id)
        assertEquals("guid-1", stored.userGuid)
        assertEquals("access", stored.accessToken)
        assertEquals(3600L, stored.accessTokenExpiresInSeconds)
        assertEquals("refresh", stored.refreshToken)
        assertEquals(7200L, stored.refreshTokenExpiresInSeconds)
        assertEquals(true, stored.identityLogin)
    }

    @Test
    fun carListAndFavoriteAreKeptAcrossReopen() {
        val first = open()
        val carDao = first.carDao()
        // The second car sets only its id and registrationId, so its other nullable columns are
        // expected back as null, as gsmOnline is checked below.
        val cars = listOf(CarModel(7L, fullModelName = "Model A", nick = "Blue", gsmOnline = true, tankCapacity = 50.0), CarModel(9L, registrationId = "AB-123"))
        performBlocking(carDao.database, false, true) { connection -> cars.forEach { carDao.insertAdapter.insert(connection, it) } }
        val favoriteDao = first.favoriteDao()
        performBlocking(favoriteDao.database, false, true) { favoriteDao.insertAdapter.insert(it, FavoriteModel(entityType = "car", entityId = 7L, favorite = true)) }
        val capabilitiesDao = first.carCapabilitiesDao()
        val capabilities = CarCapabilities(7L, listOf(CarCapabilityModel("lock", accessibleViaGsm = true, accessibleViaBt = false)))
        // insertAdapter is nullable on this DAO, hence the non-null assertion.
        performBlocking(capabilitiesDao.database, false, true) { capabilitiesDao.insertAdapter!!.insert(it, capabilities) }
        first.close()

        val second = open()
        val loaded = second.carDao().loadAll()
        // loadAll is expected to return the cars ordered 7, then 9.
        assertEquals(listOf(7L, 9L), loaded.map { it.carId })
        assertEquals("Model A", loaded[0].fullModelName)
        assertEquals("Blue", loaded[0].nick)
        assertEquals(true, loaded[0].gsmOnline)
        assertEquals(50.0, loaded[0].tankCapacity!!, 0.0)
        assertEquals("AB-123", loaded[1].registrationId)
        assertNull(loaded[1].gsmOnline)
        val favoriteDb = second.favoriteDao().database
        // FavoriteLookup is passed as the block and looks up entity id 7. Its result comes back
        // untyped, so it is cast.
        val favorite = performBlocking(favoriteDb, true, false, FavoriteLookup(7L)) as FavoriteModel
        assertTrue(favorite.favorite)
        // FavoriteSetter updates the row by the favorite's own id inside a write transaction; the
        // next lookup shows the change.
        performBlocking(favoriteDb, false, true, FavoriteSetter(favorite.id, false))
        assertEquals(false, (performBlocking(favoriteDb, true, false, FavoriteLookup(7L)) as FavoriteModel).favorite)
        // No favorite was written for entity 8, so the lookup gives null rather than a default
        // row.
        assertNull(performBlocking(favoriteDb, true, false, FavoriteLookup(8L)))
        val storedCapabilities = requireNotNull(second.carCapabilitiesDao().loadItem(7L))
        assertEquals(7L, storedCapabilities.id)
        // single() also checks that exactly one capability was stored for car 7.
        assertEquals("lock", storedCapabilities.boxProperties!!.single().key)
        assertEquals(true, storedCapabilities.boxProperties!!.single().accessibleViaGsm)
        assertEquals(false, storedCapabilities.boxProperties!!.single().accessibleViaBt)
        assertNull(second.carCapabilitiesDao().loadItem(8L))
        second.close()
    }

    @Test
    fun olderSchemaIsMigratedKeepingTheLoginRow() {
        // A version-29 file whose Login table lacks identityLogin and has a column dropped since.
        val helper = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("MainDB").apply { parentFile?.mkdirs() }, null)
        helper.execSQL("CREATE TABLE `Login` (`id` INTEGER NOT NULL, `userGuid` TEXT, `accessToken` TEXT, `accessTokenExpiresIn` INTEGER, `refreshToken` TEXT, `refreshTokenExpiresIn` INTEGER, `legacy` TEXT, PRIMARY KEY(`id`))")
        helper.execSQL("INSERT INTO `Login` VALUES (1, 'guid-old', 'access-old', 10, 'refresh-old', 20, 'x')")
        // Version 29 makes the next open run AppDatabase.migrations up to the current schema
        // instead of creating the file anew.
        helper.version = 29
        helper.close()

        val db = open()
        val stored = performBlocking(db.loginDao().database, true, false) { connection ->
            connection.prepare("SELECT userGuid, accessToken, identityLogin FROM Login").use {
                assertTrue(it.step())
                // isNull(2) shows that the migration added identityLogin with no value for the
                // existing row.
                Triple(it.getText(0), it.getText(1), it.isNull(2))
            }
        }
        // The other tables exist in their version-30 form.
        assertEquals(emptyList<Long>(), db.carDao().loadAll().map { it.carId })
        db.close()
        assertEquals(Triple("guid-old", "access-old", true), stored)
    }
}
