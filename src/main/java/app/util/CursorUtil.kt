package app.util

import app.options.CarPropertyType
import app.options.DoorStatus

object CursorUtil {

    /**
     * Door status packed two bits per part, lowest first: front left, front right, rear left,
     * rear right, trunk, bonnet, cap, roof.
     */
    @JvmStatic
    fun parseConfig(value: Long): DoorStatus = DoorStatus(
        CarPropertyType.fromCode((value and 3L).toInt()),
        CarPropertyType.fromCode(((value ushr 2) and 3L).toInt()),
        CarPropertyType.fromCode(((value ushr 4) and 3L).toInt()),
        CarPropertyType.fromCode(((value ushr 6) and 3L).toInt()),
        CarPropertyType.fromCode(((value ushr 8) and 3L).toInt()),
        CarPropertyType.fromCode(((value ushr 10) and 3L).toInt()),
        CarPropertyType.fromCode(((value ushr 12) and 3L).toInt()),
        CarPropertyType.fromCode(((value ushr 14) and 3L).toInt())
    )
}
