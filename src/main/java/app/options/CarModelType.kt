package app.options

/**
 * Connection state of the car's box as it reports it (MODEL_TYPE); codes the box does not use
 * read as UNKNOWN.
 */
enum class CarModelType(val code: Int) {
    NOT_CONNECTED(0),
    CONNECTED(1),
    STANDBY(2),
    LOW_VOLTAGE(3),
    CRITICAL_VOLTAGE(4),
    FAILURE(5),
    DISCONNECTED(6),
    UNKNOWN(-1),
}
