package app.diff

/**
 * A list entry that can tell whether another entry stands for the same thing (same row), even when
 * its content differs; TripSheetBinding uses it to decide whether a new list is a different one.
 */
interface Matchable {
    fun matches(other: Any?): Boolean
}
