package app.bridge

import androidx.room.PooledConnection as RawConnectionAccessor
import androidx.room.PooledConnection as SyncTask
import androidx.room.Transactor.SQLiteTransactionType as ExecutionMode

/**
 * A connection that runs blocks in a transaction and reports whether one is open.
 */
interface TransactionScope : SyncTask {
    suspend fun <R> withTransaction(transactionMode: ExecutionMode, block: suspend RawConnectionAccessor.() -> R): R
    suspend fun inTransaction(): Boolean
}
