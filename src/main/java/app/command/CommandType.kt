package app.command

/**
 * The kind of a car command as the box and the server know it: [code] is idCommandType in POST
 * command and the first byte of the box frame [code, 1, value]; a [forceGsm] kind always goes
 * through the server, even while the box is connected. The codes stay clear of the protocol's own
 * bytes (parameter ids 1..31, 0x67 authorize, 0x7D disconnect, 0xA0 ack, 0xC0 subscribe).
 */
enum class CommandType(val code: Int, val forceGsm: Boolean = false) {
    LIGHTS(0x30),
    HORN(0x31),
    DOORS(0x32),
    LEFT_DOOR(0x33),
    RIGHT_DOOR(0x34),
    WINDOWS(0x35),
    TRUNK(0x36),
    TRUNK_LOCK(0x37),
    CENTRAL_LOCK(0x38),
    ENGINE(0x39),
    ALLOW_START(0x3A),
    HEATING(0x3B),
    STATUS(0x3C, forceGsm = true),
}
