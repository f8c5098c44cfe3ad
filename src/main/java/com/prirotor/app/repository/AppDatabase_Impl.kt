/*
 * Implements the Room database. It builds each DAO on first request and tells Room how to clear,
 * track and open the six tables Login, Car, CarProperties, CarCapabilities, Favorite and
 * CarDetail. Every DAO getter caches its object in a volatile field and uses a check, lock,
 * recheck sequence, so all callers share one instance per DAO. Opening is handed to
 * AppDatabaseCallback. The class declares no auto migrations, no auto migration specs and no type
 * converters.
 */
package com.prirotor.app.repository

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import app.car.db.CarDaoImpl
import app.car.db.CarDetailDaoImpl
import app.car.db.CarEntryDaoImpl
import app.car.db.CarPropertiesDaoImpl
import app.car2.CarInsertionAdapter
import app.favorites.db.FavoriteDaoImpl
import app.login.db.LoginDaoImpl
import converters.CarMapper
import app.media.AppDatabaseCallback

internal class AppDatabase_Impl : AppDatabase() {
    /**
     * Volatile lets the unlocked fast path in each getter see a DAO that another thread stored
     * under the lock.
     */
    @Volatile
    private var _loginDao: LoginDaoImpl? = null
    @Volatile
    private var _carPropertiesDao: CarPropertiesDaoImpl? = null
    @Volatile
    private var _carCapabilitiesDao: CarEntryDaoImpl? = null
    @Volatile
    private var _favoriteDao: FavoriteDaoImpl? = null
    @Volatile
    private var _carDao: CarDaoImpl? = null
    @Volatile
    private var _carDetailDao: CarDetailDaoImpl? = null

    /**
     * The table names here must match the ones given to the invalidation tracker, or a clear would
     * miss a table or skip notifying its observers.
     */
    override fun clearAllTables() {
        super.performClear(false, "Login", "Car", "CarProperties", "CarCapabilities", "Favorite", "CarDetail")
    }

    /**
     * Both maps are empty because the schema has no FTS shadow tables and no views, so only the
     * six named tables are watched for changes.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
        val _viewTables: MutableMap<String, Set<String>> = HashMap(0)
        return InvalidationTracker(
            this, _shadowTablesMap,
            _viewTables,
            "Login",
            "Car",
            "CarProperties",
            "CarCapabilities",
            "Favorite",
            "CarDetail"
        )
    }

    /**
     * The callback receives this database so it can reach members such as initInvalidationTracker
     * while connections open.
     */
    override fun createOpenDelegate(): RoomOpenDelegate {
        val _openDelegate: RoomOpenDelegate = AppDatabaseCallback(this)
        return _openDelegate
    }

    /**
     * Lets the open delegate start the invalidation tracker on each newly opened connection.
     */
    internal fun initInvalidationTracker(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
    }

    /**
     * This returns an empty list, so Room takes no automatic migrations from this class.
     */
    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
            List<Migration> {
        return ArrayList()
    }

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        return HashSet()
    }

    /**
     * Each DAO maps to an empty list, which tells Room that no DAO needs a type converter supplied
     * when it is built.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _dispatchMap = HashMap<Class<*>, List<Class<*>>>()
        _dispatchMap[LoginDaoImpl::class.java] =
            listOf<Class<*>>()
        _dispatchMap[CarPropertiesDaoImpl::class.java] =
            listOf<Class<*>>()
        _dispatchMap[CarEntryDaoImpl::class.java] =
            listOf<Class<*>>()
        _dispatchMap[FavoriteDaoImpl::class.java] =
            listOf<Class<*>>()
        _dispatchMap[CarDaoImpl::class.java] =
            listOf<Class<*>>()
        _dispatchMap[CarDetailDaoImpl::class.java] =
            listOf<Class<*>>()
        return _dispatchMap
    }

    /**
     * If another thread created the DAO between the first check and the lock, the second null
     * check inside synchronized stops a second DAO from being built.
     */
    override fun loginDao(): LoginDaoImpl {
        if (_loginDao != null) {
            return _loginDao!!
        } else {
            synchronized(this) {
                if (_loginDao == null) {
                    _loginDao = LoginDaoImpl(this)
                }
                return _loginDao!!
            }
        }
    }

    override fun carPropertiesDao(): CarPropertiesDaoImpl {
        if (_carPropertiesDao != null) {
            return _carPropertiesDao!!
        } else {
            synchronized(this) {
                if (_carPropertiesDao == null) {
                    _carPropertiesDao = CarPropertiesDaoImpl(this)
                }
                return _carPropertiesDao!!
            }
        }
    }

    /**
     * Same locking pattern as loginDao, but this DAO has no constructor arguments, so its
     * collaborators are set as properties.
     */
    override fun carCapabilitiesDao(): CarEntryDaoImpl {
        if (_carCapabilitiesDao != null) {
            return _carCapabilitiesDao!!
        } else {
            synchronized(this) {
                if (_carCapabilitiesDao == null) {
                    val dao = CarEntryDaoImpl()
                    dao.carMapper = CarMapper()
                    dao.database = this
                    dao.insertAdapter = CarInsertionAdapter(dao, 0)
                    // The field is set only after all three properties are assigned, so no thread
                    // can get this DAO from the fast path while it is still half set up.
                    _carCapabilitiesDao = dao
                }
                return _carCapabilitiesDao!!
            }
        }
    }

    override fun favoriteDao(): FavoriteDaoImpl {
        if (_favoriteDao != null) {
            return _favoriteDao!!
        } else {
            synchronized(this) {
                if (_favoriteDao == null) {
                    _favoriteDao = FavoriteDaoImpl(this)
                }
                return _favoriteDao!!
            }
        }
    }

    override fun carDao(): CarDaoImpl {
        if (_carDao != null) {
            return _carDao!!
        } else {
            synchronized(this) {
                if (_carDao == null) {
                    _carDao = CarDaoImpl(this)
                }
                return _carDao!!
            }
        }
    }

    override fun carDetailDao(): CarDetailDaoImpl {
        if (_carDetailDao != null) {
            return _carDetailDao!!
        } else {
            synchronized(this) {
                if (_carDetailDao == null) {
                    _carDetailDao = CarDetailDaoImpl(this)
                }
                return _carDetailDao!!
            }
        }
    }
}
