package app.bridge

import com.prirotor.app.repository.AppDatabase_Impl
import app.core.SqlExecutor

/**
 * Clears the given tables inside an immediate transaction. Outside of a transaction the
 * tracker is synced first, and afterwards the WAL is checkpointed, the database vacuumed
 * and the tracker refreshed.
 */
suspend fun CleanupLambda(
    db: AppDatabase_Impl,
    connection: TransactionScope,
    tableNames: kotlin.Array<String>
) {
    // The tracker is synced only outside a transaction.
    if (!connection.inTransaction()) {
        db.tracker().sync()
    }
    connection.withTransaction(ExecutionMode.IMMEDIATE) {
        ClearTablesLambda(this, tableNames)
    }
    // Checkpoint and VACUUM run after the transaction ends, since SQLite rejects VACUUM inside
    // one.
    if (!connection.inTransaction()) {
        SqlExecutor.execute(connection, "PRAGMA wal_checkpoint(FULL)")
        SqlExecutor.execute(connection, "VACUUM")
        db.tracker().refresh()
    }
}
