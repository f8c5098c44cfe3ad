package com.prirotor.app.repository

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import app.car2.CarDeleteAction
import app.car2.CarFlagAction
import app.car2.CarInsertionAdapter
import app.car2.IncludedLayouts
import app.car2.ItemClickAction
import app.favorites.dao.CustomTabLaunch
import app.holder.DispatchHolder
import app.mapper.CarMapper
import app.media.AppDatabaseCallback

/**
 * Each DAO is created lazily once per database and then reused.
 */
internal class AppDatabase_Impl : AppDatabase() {
    @Volatile
    private var _loginDao: DispatchHolder? = null
    @Volatile
    private var _carPropertiesDao: CarDeleteAction? = null
    @Volatile
    private var _carCapabilitiesDao: IncludedLayouts? = null
    @Volatile
    private var _favoriteDao: ItemClickAction? = null
    @Volatile
    private var _carDao: CarFlagAction? = null
    @Volatile
    private var _carDetailDao: CustomTabLaunch? = null

    override fun clearAllTables() {
        // These table names must match the list given to the invalidation tracker below, or clears
        // and change notifications will cover different tables.
        super.performClear(false, "Login", "Car", "CarProperties", "CarCapabilities", "Favorite", "CarDetail")
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        // Both maps are empty: no shadow tables and no views are tracked.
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

    override fun createOpenDelegate(): RoomOpenDelegate {
        val _openDelegate: RoomOpenDelegate = AppDatabaseCallback(this)
        return _openDelegate
    }

    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
            List<Migration> {
        // No auto-migrations are declared, so none are returned.
        return ArrayList()
    }

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        return HashSet()
    }

    /**
     * Every DAO maps to an empty list, meaning none of them requires a type converter.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _dispatchMap = HashMap<Class<*>, List<Class<*>>>()
        _dispatchMap[DispatchHolder::class.java] =
            listOf<Class<*>>()
        _dispatchMap[CarDeleteAction::class.java] =
            listOf<Class<*>>()
        _dispatchMap[IncludedLayouts::class.java] =
            listOf<Class<*>>()
        _dispatchMap[ItemClickAction::class.java] =
            listOf<Class<*>>()
        _dispatchMap[CarFlagAction::class.java] =
            listOf<Class<*>>()
        _dispatchMap[CustomTabLaunch::class.java] =
            listOf<Class<*>>()
        return _dispatchMap
    }

    /**
     * Double-checked locking: the check inside synchronized stops two threads that both saw null
     * from creating two DAOs.
     */
    override fun loginDao(): DispatchHolder {
        if (_loginDao != null) {
            return _loginDao!!
        } else {
            synchronized(this) {
                if (_loginDao == null) {
                    _loginDao = DispatchHolder(this)
                }
                return _loginDao!!
            }
        }
    }

    override fun carPropertiesDao(): CarDeleteAction {
        if (_carPropertiesDao != null) {
            return _carPropertiesDao!!
        } else {
            synchronized(this) {
                if (_carPropertiesDao == null) {
                    _carPropertiesDao = CarDeleteAction(this)
                }
                return _carPropertiesDao!!
            }
        }
    }

    override fun carCapabilitiesDao(): IncludedLayouts {
        if (_carCapabilitiesDao != null) {
            return _carCapabilitiesDao!!
        } else {
            synchronized(this) {
                if (_carCapabilitiesDao == null) {
                    // The DAO is assigned to _carCapabilitiesDao only after its mapper, database
                    // and adapter are set, so no thread can get it half-built.
                    val dao = IncludedLayouts()
                    dao.carMapper = CarMapper()
                    dao.database = this
                    dao.insertionAdapter = CarInsertionAdapter(dao, 2)
                    _carCapabilitiesDao = dao
                }
                return _carCapabilitiesDao!!
            }
        }
    }

    override fun favoriteDao(): ItemClickAction {
        if (_favoriteDao != null) {
            return _favoriteDao!!
        } else {
            synchronized(this) {
                if (_favoriteDao == null) {
                    _favoriteDao = ItemClickAction(this)
                }
                return _favoriteDao!!
            }
        }
    }

    override fun carDao(): CarFlagAction {
        if (_carDao != null) {
            return _carDao!!
        } else {
            synchronized(this) {
                if (_carDao == null) {
                    _carDao = CarFlagAction(this)
                }
                return _carDao!!
            }
        }
    }

    override fun carDetailDao(): CustomTabLaunch {
        if (_carDetailDao != null) {
            return _carDetailDao!!
        } else {
            synchronized(this) {
                if (_carDetailDao == null) {
                    _carDetailDao = CustomTabLaunch(this)
                }
                return _carDetailDao!!
            }
        }
    }
}
