/*
 * Holds the open state of a vehicle's eight openings, each as a CarPropertyType, and answers
 * whether any of them reads as TRUE. Every field is read-only, so the shared DEFAULT instance,
 * with all eight UNKNOWN, can be handed out wherever no reading exists yet.
 */
package app.options

class DoorStatus(
    val frontLeftOpen: CarPropertyType,
    val frontRightOpen: CarPropertyType,
    val rearLeftOpen: CarPropertyType,
    val rearRightOpen: CarPropertyType,
    val trunkOpen: CarPropertyType,
    val bonnetOpen: CarPropertyType,
    val capOpen: CarPropertyType,
    val roofOpen: CarPropertyType
) {
    /**
     * Checks all eight flags, and only TRUE counts as open, so UNKNOWN and any other value read as
     * closed and DEFAULT yields false.
     */
    fun hasAnyDoorOpen(): Boolean {
        val trueValue = CarPropertyType.TRUE
        return frontLeftOpen == trueValue ||
                frontRightOpen == trueValue ||
                rearLeftOpen == trueValue ||
                rearRightOpen == trueValue ||
                trunkOpen == trueValue ||
                bonnetOpen == trueValue ||
                capOpen == trueValue ||
                roofOpen == trueValue
    }

    /**
     * The same test limited to the four side doors, so an open trunk, bonnet, cap or roof on its
     * own gives false.
     */
    fun hasAnyPassengerDoorOpen(): Boolean {
        val trueValue = CarPropertyType.TRUE
        return frontLeftOpen == trueValue ||
                frontRightOpen == trueValue ||
                rearLeftOpen == trueValue ||
                rearRightOpen == trueValue
    }

    override fun toString(): String {
        return "BoxDoorStatus(frontLeftOpen=" + frontLeftOpen + ", frontRightOpen=" + frontRightOpen + ", rearLeftOpen=" + rearLeftOpen + ", rearRightOpen=" + rearRightOpen + ", trunkOpen=" + trunkOpen + ", bonnetOpen=" + bonnetOpen + ", capOpen=" + capOpen + ", roofOpen=" + roofOpen + ")"
    }

    companion object {
        val DEFAULT = DoorStatus(
            CarPropertyType.UNKNOWN,
            CarPropertyType.UNKNOWN,
            CarPropertyType.UNKNOWN,
            CarPropertyType.UNKNOWN,
            CarPropertyType.UNKNOWN,
            CarPropertyType.UNKNOWN,
            CarPropertyType.UNKNOWN,
            CarPropertyType.UNKNOWN
        )
    }
}
