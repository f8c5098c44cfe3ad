/*
 * Holds the start and end versions of a migration with two strings, and compares migrations by
 * subtracting version numbers.
 */
package app.room.transaction

/**
 * Ordered by [startVersion], then by [endVersion].
 */
class SchemaMigration(
    val startVersion: Int,
    val from: String,
    val endVersion: Int,
    val to: String,
) : Comparable<SchemaMigration> {
    override fun compareTo(other: SchemaMigration): Int {
        // For example, start 2 against 3 gives -1; equal starts compare ends, so 5 against 4 gives
        // 1.
        val result = startVersion - other.startVersion
        return if (result == 0) endVersion - other.endVersion else result
    }
}
