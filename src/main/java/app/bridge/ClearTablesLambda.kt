package app.bridge

import androidx.room.PooledConnection as RawConnectionAccessor
import androidx.room.execSQL

/**
 * Deletes all rows from each of the given tables.
 */
suspend fun ClearTablesLambda(
    connection: RawConnectionAccessor,
    tableNames: kotlin.Array<String>
) {
    // Names are backtick-quoted so reserved words work; an empty array deletes nothing.
    tableNames.forEach { tableName ->
        connection.execSQL("DELETE FROM `$tableName`")
    }
}
