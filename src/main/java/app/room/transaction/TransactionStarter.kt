package app.room.transaction

import app.bridge.DatabaseHandle
import app.sqlite.RoomDatabase

/**
 * Runs [block] through a [TransactionRunner] on a connection of [database]; a transaction is used
 * only when [transactional] is set and the database is not both open and already in a transaction.
 */
internal class TransactionStarter<R>(
    private val database: DatabaseHandle,
    private val transactional: Boolean,
    private val deferred: Boolean,
    private val block: (RoomDatabase) -> R,
) {
     suspend fun start(): R {
        // On an open database that is already in a transaction, the block runs without starting a
        // transaction of its own.
        val actuallyTransactional = (!database.isOpen() || !database.inTransaction()) && transactional
        val runner = TransactionRunner(database, actuallyTransactional, deferred, block)
        // The deferred flag also goes to useConnection, not only to the runner.
        return database.useConnection(deferred, runner::run)
    }
}
