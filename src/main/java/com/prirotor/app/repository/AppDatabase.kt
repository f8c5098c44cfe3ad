/*
 * Declares the app's Room database as a set of abstract DAO getters, and a generated subclass
 * implements them. The companion keeps a nullable shared instance slot, a lock object and the
 * ordered list of schema migrations.
 */
package com.prirotor.app.repository

import androidx.room.RoomDatabase
import app.car.db.CarDaoImpl
import app.car.db.CarDetailDaoImpl
import app.car.db.CarEntryDaoImpl
import app.car.db.CarPropertiesDaoImpl
import app.favorites.db.FavoriteDaoImpl
import app.login.db.LoginDaoImpl
import app.media.SchemaMigration

abstract class AppDatabase : RoomDatabase()  {
	abstract fun loginDao(): LoginDaoImpl
	abstract fun carPropertiesDao(): CarPropertiesDaoImpl
	abstract fun carCapabilitiesDao(): CarEntryDaoImpl
	abstract fun favoriteDao(): FavoriteDaoImpl
	abstract fun carDao(): CarDaoImpl
	abstract fun carDetailDao(): CarDetailDaoImpl

	/**
	 * The migration chain has no gaps: each entry ends at the version the next one starts from, so
	 * a database at any version from 6 to 29 can step up one version at a time to 30.
	 */
	companion object {
		/**
		 * This slot is mutable and starts out null, so callers must handle null until some code
		 * assigns it.
		 */
		@JvmField
		var instance: AppDatabase? = null
		@JvmField
		val lock = Any()

		// Schema migrations from version 6 up to version 30
		@JvmField
		val migrations = arrayOf(
			SchemaMigration(6,7,10),
			SchemaMigration(7,8,16),
			SchemaMigration(8,9,17),
			SchemaMigration(9,10,18),
			SchemaMigration(10,11,19),
			SchemaMigration(11,12,20),
			SchemaMigration(12,13,21),
			SchemaMigration(13,14,22),
			SchemaMigration(14,15,23),
			SchemaMigration(15,16,0),
			SchemaMigration(16,17,1),
			SchemaMigration(17,18,2),
			SchemaMigration(18,19,3),
			SchemaMigration(19,20,4),
			SchemaMigration(20,21,5),
			SchemaMigration(21,22,6),
			SchemaMigration(22,23,7),
			SchemaMigration(23,24,8),
			SchemaMigration(24,25,9),
			SchemaMigration(25,26,11),
			SchemaMigration(26,27,12),
			SchemaMigration(27,28,13),
			SchemaMigration(28,29,14),
			SchemaMigration(29,30,15)
		)
	}
}
