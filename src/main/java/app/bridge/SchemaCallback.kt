/*
 * Abstract base whose subclasses supply table creation, dropping, lifecycle hooks and migration
 * validation against a RoomDatabase; the base only stores a version and two identity values, set
 * by one of two constructors.
 */
package app.bridge

import app.database.RoomDatabase
import app.state.StateOwner
import app.state.StateStore

abstract class SchemaCallback {
    @JvmField
    val identityHash: Any?

    @JvmField
    val legacyIdentityHash: Any?

    @JvmField
    var version: Int

    abstract fun createAllTables(db: RoomDatabase)

    abstract fun dropAllTables(db: RoomDatabase)

    abstract fun onCreate(db: RoomDatabase)

    abstract fun onOpen(db: RoomDatabase)

    abstract fun onPostMigrate(db: RoomDatabase)

    abstract fun onPreMigrate(db: RoomDatabase)

    abstract fun validateMigration(db: RoomDatabase): SchemaCheckResult

    constructor(version: Int, identityHash: String, legacyIdentityHash: String) {
        this.version = version
        this.identityHash = identityHash
        this.legacyIdentityHash = legacyIdentityHash
    }

    /**
     * Version starts at 0, legacyIdentityHash gets a fresh StateStore and identityHash holds the
     * owner, which may be null.
     */
    constructor(owner: StateOwner?) {
        this.version = 0
        this.legacyIdentityHash = StateStore()
        this.identityHash = owner
    }
}
