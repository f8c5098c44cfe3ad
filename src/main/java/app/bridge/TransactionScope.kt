package app.bridge

import app.connection.RawConnectionAccessor

/**
 * A connection that runs blocks in a transaction and reports whether it is closed.
 */
interface TransactionScope : SyncTask {
    suspend fun <R> withTransaction(transactionMode: ExecutionMode, block: suspend RawConnectionAccessor.() -> R): R
    suspend fun isClosed(): Boolean
}
