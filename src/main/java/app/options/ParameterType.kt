package app.options

/**
 * A value the car reports: [code] is its id in the Bluetooth protocol (null when it is not
 * subscribed over Bluetooth), [key] its key in the REST car properties, [type] how its raw value
 * is converted, [signed] whether the raw bytes are two's complement. Unless
 * [Options.ignoreInvalidMarker], the extreme raw value means "no value".
 */
enum class ParameterType(
    val code: Int?,
    val key: String?,
    val type: ValueType,
    val signed: Boolean = false,
    val options: Options = Options(),
) {
    UNKNOWN(null, null, ValueType.BYTE_ARRAY),
    TIMESTAMP(1, "TIMESTAMP", ValueType.INTEGER),
    ODOMETER_KM(2, "ODOMETER_KM", ValueType.INTEGER),
    TRIP_COUNTER_KM(3, "TRIP_COUNTER_KM", ValueType.INTEGER),
    RANGE_KM(4, "RANGE_KM", ValueType.INTEGER_10X),
    FUEL_LITERS(5, "FUEL_LITERS", ValueType.INTEGER_10X),
    VOLTAGE_VOLT(6, "VOLTAGE_VOLT", ValueType.INTEGER_100X),
    SPEED_KMH(7, "SPEED_KMH", ValueType.INTEGER_10X),
    TEMP_OUTSIDE(8, "TEMP_OUTSIDE", ValueType.INTEGER_10X, signed = true),
    COOLANT_TEMP(9, "COOLANT_TEMP", ValueType.INTEGER_10X, signed = true),
    SW_VERSION_BUILD(10, "SW_VERSION_BUILD", ValueType.INTEGER),
    BATTERY_CYCLE_COUNT(11, "BATTERY_CYCLE_COUNT", ValueType.INTEGER),
    UNKNOWN_SESSION_COUNT(12, "UNKNOWN_SESSION_COUNT", ValueType.INTEGER),
    DOOR_STATUS_STRING(13, "DOOR_STATUS", ValueType.SAFETY, options = Options(true)),
    WINDOWS_STATUS_STRING(14, "WINDOWS_STATUS", ValueType.WINDOW_STATUS, options = Options(true)),
    LIGHTS_STATUS_STRING(15, "LIGHTS_STATUS", ValueType.LIGHT_STATUS, options = Options(true)),
    MODEL_TYPE_STRING(16, "MODEL_TYPE", ValueType.CAR_MODEL),
    ENGINE_STATE_STRING(17, "ENGINE_STATE", ValueType.DRIVE_MODE),
    CHARGE_STATUS_STRING(18, "CHARGE_STATUS", ValueType.SOURCE),
    SEAT_OCCUPANCY_STRING(19, "SEAT_OCCUPANCY", ValueType.TOOLBAR_BINDING),
    MIRROR_FOLD_STATE_STRING(20, "MIRROR_FOLD_STATE", ValueType.MIRROR_STATUS),
    LOCK_STATE_STRING(21, "LOCK_STATE", ValueType.STATUS),
    ALARM_STATE_STRING(22, "ALARM_STATE", ValueType.STATUS),
    TRUNK_OPEN_STATE_STRING(23, "TRUNK_OPEN_STATE", ValueType.STATUS),
    IGNITION_STATE_STRING(24, "IGNITION_STATE", ValueType.STATUS),
    CLIENT_PROP_A(25, "CLIENT_PROP_A", ValueType.PROPERTY, options = Options(true)),
    CLIENT_PROP_B(26, "CLIENT_PROP_B", ValueType.PROPERTY, options = Options(true)),
    CLIENT_PROP_C(27, "CLIENT_PROP_C", ValueType.PROPERTY, options = Options(true)),
    CLIENT_PROP_E(28, "CLIENT_PROP_E", ValueType.PROPERTY, options = Options(true)),
    CLIENT_PROP_G(29, "CLIENT_PROP_G", ValueType.PROPERTY, options = Options(true)),
    CLIENT_PROP_H(30, "CLIENT_PROP_H", ValueType.PROPERTY, options = Options(true)),
    CLIENT_PROP_U(31, "CLIENT_PROP_U", ValueType.PROPERTY, options = Options(true)),
    DRIVER_NAME_STRING(null, "DRIVER_NAME", ValueType.STRING),
    ;

    /** The Bluetooth id under its other name. */
    val id: Int? get() = code

    /** The value type under its other name. */
    val valueKind: ValueType get() = type

    class Options(val ignoreInvalidMarker: Boolean = false)
}
