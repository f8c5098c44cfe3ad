/*
 * Read-only record of the open state of four side windows as CarPropertyType values. DEFAULT marks
 * all four UNKNOWN for when no reading exists, and toString lists them in constructor order.
 */
package app.options

class WindowsStatus(
    val frontLeftOpen: CarPropertyType,
    val frontRightOpen: CarPropertyType,
    val rearLeftOpen: CarPropertyType,
    val rearRightOpen: CarPropertyType
) {
    override fun toString(): String {
        return "BoxWindowsStatus(frontLeftOpen=" + frontLeftOpen + ", frontRightOpen=" + frontRightOpen + ", rearLeftOpen=" + rearLeftOpen + ", rearRightOpen=" + rearRightOpen + ")"
    }

    companion object {
        val DEFAULT = WindowsStatus(
            CarPropertyType.UNKNOWN,
            CarPropertyType.UNKNOWN,
            CarPropertyType.UNKNOWN,
            CarPropertyType.UNKNOWN
        )
    }
}
