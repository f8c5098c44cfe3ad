/*
 * Executes a database block on a given transaction scope, either directly or wrapped in a
 * ConnectionBlock through withTransaction in deferred or immediate mode.
 */
package app.room.transaction

import app.bridge.DatabaseHandle
import app.bridge.ExecutionMode
import app.bridge.TransactionScope
import app.connection.ConnectionImpl
import app.sqlite.RoomDatabase

internal class TransactionRunner<R>(
    private val database: DatabaseHandle,
    private val transactional: Boolean,
    private val deferred: Boolean,
    private val block: (RoomDatabase) -> R,
) {
     suspend fun run(scope: TransactionScope<R>): R {
        if (!transactional) {
            // The non-transactional path casts the scope to ConnectionImpl to reach the database
            // and does no tracker work.
            return block((scope as ConnectionImpl).database())
        }
        val mode = if (deferred) ExecutionMode.DEFERRED else ExecutionMode.IMMEDIATE
        // Immediate transactions sync the tracker before and refresh it after the block.
        if (!deferred && !scope.isClosed()) {
            database.tracker().sync()
        }
        val result = scope.withTransaction(mode, ConnectionBlock(block))
        // The closed state is checked again after the block, so the refresh is skipped if the
        // scope is closed by then.
        if (!deferred && !scope.isClosed()) {
            database.tracker().refresh()
        }
        return result
    }
}
