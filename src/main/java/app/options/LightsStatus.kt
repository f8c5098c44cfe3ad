/*
 * Read-only record of three light states as CarPropertyType values, with a DEFAULT where all three
 * are UNKNOWN for when nothing has been read.
 */
package app.options

class LightsStatus(
    val parkingOn: CarPropertyType,
    val lowBeamOn: CarPropertyType,
    val highBeamOn: CarPropertyType
) {
    override fun toString(): String {
        return "BoxLightsStatus(parkingOn=" + parkingOn + ", lowBeamOn=" + lowBeamOn + ", highBeamOn=" + highBeamOn + ")"
    }

    companion object {
        val DEFAULT = LightsStatus(
            CarPropertyType.UNKNOWN,
            CarPropertyType.UNKNOWN,
            CarPropertyType.UNKNOWN
        )
    }
}
