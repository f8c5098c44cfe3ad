package app.options

/**
 * A two-bit state reported by the car: 0 false, 1 true; any other code is UNKNOWN.
 */
enum class CarPropertyType(val code: Int) {
    FALSE(0),
    TRUE(1),
    UNKNOWN(3),
    ;

    companion object {
        @JvmStatic
        fun fromCode(code: Int): CarPropertyType = entries.firstOrNull { it.code == code } ?: UNKNOWN
    }
}
