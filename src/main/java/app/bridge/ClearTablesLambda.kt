package app.bridge

import app.connection.RawConnectionAccessor
import app.core.SqlExecutor

/**
 * Deletes all rows from each of the given tables.
 */
suspend fun ClearTablesLambda(
    connection: RawConnectionAccessor,
    tableNames: kotlin.Array<String>
) {
    // Names are backtick-quoted so reserved words work; an empty array deletes nothing.
    tableNames.forEach { tableName ->
        SqlExecutor.execute(connection, "DELETE FROM `$tableName`")
    }
}
