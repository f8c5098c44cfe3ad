package app.options

/**
 * How a parameter's raw value is read and converted (ValueConverter). BleStateStore turns a REST
 * string value into the raw number by the position of the kind in this list, so the order
 * matters: STRING and BYTE_ARRAY are not numbers; PROPERTY is a rounded code; INTEGER to
 * INTEGER_1000X are fixed point with [scale] decimals; PERCENTAGE is a multiple of [scale];
 * TEMPERATURE is rounded to a multiple of [scale]; the last nine are rounded codes of the status
 * types.
 */
enum class ValueType(val scale: Int) {
    STRING(0),
    BYTE_ARRAY(0),
    PROPERTY(0),
    INTEGER(0),
    INTEGER_10X(1),
    INTEGER_100X(2),
    INTEGER_1000X(3),
    PERCENTAGE(1),
    TEMPERATURE(1),
    SAFETY(0),
    WINDOW_STATUS(0),
    LIGHT_STATUS(0),
    CAR_MODEL(0),
    SOURCE(0),
    STATUS(0),
    DRIVE_MODE(0),
    TOOLBAR_BINDING(0),
    MIRROR_STATUS(0),
}
