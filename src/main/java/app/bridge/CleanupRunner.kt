package app.bridge

import com.prirotor.app.repository.AppDatabase_Impl
import app.connection.ConnectionPool

/**
 * Runs the table cleanup on a writable connection of the database.
 */
suspend fun CleanupRunner(
    db: AppDatabase_Impl,
    tableNames: Array<String>
) {
    // The cast throws ClassCastException unless the pool is a ConnectionPool.
    val connectionManager = db.connectionManager
    (connectionManager.pool as ConnectionPool).useConnection(false) { connection ->
        CleanupLambda(db, connection, tableNames)
    }
}
