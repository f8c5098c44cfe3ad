/*
 * Adapts a database block into a suspend function over a raw connection, casting that connection
 * to ConnectionImpl to reach the database.
 */
package app.room.transaction

import app.connection.ConnectionImpl
import app.connection.RawConnectionAccessor
import app.sqlite.RoomDatabase

internal class ConnectionBlock<R>(val block: (RoomDatabase) -> R) : suspend (RawConnectionAccessor) -> R {
     override suspend operator fun invoke(connection: RawConnectionAccessor): R {
        val db = (connection as ConnectionImpl).database()
        return block(db)
    }
}
