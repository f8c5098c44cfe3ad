package app.calendar

/**
 * A month of the log book's month picker, the payload of its popup rows: the year and the month as
 * Calendar numbers them (0 January to 11 December), as DashboardViewModel keeps them.
 */
class MonthItem(val year: Int, val month: Int, val label: CharSequence? = null) {
    /** The names the month picker compares with the shown year and month by. */
    val field: Int get() = year
    val direction: Int get() = month

    override fun equals(other: Any?): Boolean =
        this === other || other is MonthItem && year == other.year && month == other.month

    override fun hashCode(): Int = 31 * year + month

    override fun toString(): String = "MonthItem(year=$year, month=$month)"
}
