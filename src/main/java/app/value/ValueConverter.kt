/*
 * Decodes a raw Long into the typed object a parameter expects, picked by the parameter's
 * ValueType: scaled numbers, bit-packed status groups, enum codes or parsed configs. The result is
 * cast to the caller's Class, so clazz must match what the chosen branch builds. A null value
 * yields null for the numeric kinds but a default or fallback object for properties, statuses and
 * enums. Unsupported types and failed casts are both logged and return null.
 */
package app.value

import app.logging.AppLogger
import app.options.CarModelType
import app.options.CarPropertyType
import app.options.Config
import app.options.DriveMode
import app.options.ItemSource
import app.options.LightsStatus
import app.options.MirrorStatus
import app.options.ParameterType
import app.options.ToggleStatus
import app.options.ToolbarBinding
import app.options.ValueType
import app.options.WindowsStatus
import app.util.CursorUtil
import kotlin.math.pow
import kotlin.math.roundToLong

class ValueConverter {

/**
 * Convert received value into the type expected by the given parameter
 *
 * @return converted value, or null if it can't be converted
 */
fun <T : Any> convert(parameter: ParameterType, value: Long?, clazz: Class<T>): T? {
    try {
        return when (parameter.type) {
            ValueType.PROPERTY                                       -> clazz.cast(if (value == null) CarPropertyType.UNKNOWN else CarPropertyType.fromCode(value.toInt()))
            // clazz must be a class the boxed Long is an instance of; otherwise cast throws and
            // the catch below turns it into null.
            ValueType.INTEGER                                        -> clazz.cast(value)
            ValueType.BYTE_ARRAY                                     -> clazz.cast(value?.let { it.toString() })
            // Divides by ten to the power of the type's scale and yields a Double; with a scale of
            // 2, 1234 becomes 12.34.
            ValueType.INTEGER_10X, ValueType.INTEGER_100X, ValueType.INTEGER_1000X -> clazz.cast(value?.let { it / 10.0.pow(parameter.type.scale) })
            ValueType.PERCENTAGE                                     -> clazz.cast(value?.let { it * parameter.type.scale })
            // Rounds to the nearest multiple of scale; with a scale of 5, 23 gives 23 / 5 = 4.6,
            // rounded to 5, times 5 is 25.
            ValueType.TEMPERATURE                                    -> clazz.cast(value?.let { (it.toDouble() / parameter.type.scale).roundToLong() * parameter.type.scale })
            ValueType.SAFETY                                         -> clazz.cast(if (value == null) Config.DEFAULT else CursorUtil.parseConfig(value))
            // Each part is packed into two bits of the value
            ValueType.WINDOW_STATUS                                  -> clazz.cast(
                value?.let {
                    // Example: 99 is binary 01100011, giving codes 3, 0, 2, 1 in argument order;
                    // bits above the eighth are ignored.
                    WindowsStatus(
                        CarPropertyType.fromCode((it and 3L).toInt()),
                        CarPropertyType.fromCode(((it ushr 2) and 3L).toInt()),
                        CarPropertyType.fromCode(((it ushr 4) and 3L).toInt()),
                        CarPropertyType.fromCode(((it ushr 6) and 3L).toInt())
                    )
                } ?: WindowsStatus.DEFAULT
            )
            ValueType.LIGHT_STATUS                                   -> clazz.cast(
                value?.let {
                    // Same packing with three groups, so only the low six bits are read.
                    LightsStatus(
                        CarPropertyType.fromCode((it and 3L).toInt()),
                        CarPropertyType.fromCode(((it ushr 2) and 3L).toInt()),
                        CarPropertyType.fromCode(((it ushr 4) and 3L).toInt())
                    )
                } ?: LightsStatus.DEFAULT
            )
            // Enum lookup by code; toInt keeps only the low 32 bits, so a larger value can match a
            // small code, and a null value matches nothing and falls back.
            ValueType.CAR_MODEL                                      -> clazz.cast(CarModelType.values().firstOrNull { it.code == value?.toInt() } ?: CarModelType.UNKNOWN)
            ValueType.SOURCE                                         -> clazz.cast(ItemSource.values().firstOrNull { it.code == value?.toInt() } ?: ItemSource.UNKNOWN)
            // Unlike the other enum branches, an unknown or null code falls back to DISABLED.
            ValueType.STATUS                                         -> clazz.cast(ToggleStatus.values().firstOrNull { it.code == value?.toInt() } ?: ToggleStatus.DISABLED)
            ValueType.DRIVE_MODE                                     -> clazz.cast(DriveMode.values().firstOrNull { it.code == value?.toInt() } ?: DriveMode.UNKNOWN)
            ValueType.TOOLBAR_BINDING                                -> clazz.cast(ToolbarBinding.values().firstOrNull { it.code == value?.toInt() } ?: ToolbarBinding.UNKNOWN)
            ValueType.MIRROR_STATUS                                  -> clazz.cast(MirrorStatus.values().firstOrNull { it.code == value?.toInt() } ?: MirrorStatus.UNKNOWN)
            else                          -> {
                AppLogger.instance.logMessage("Unexpected parameter $parameter. ${parameter.type} can't receive value!")
                null
            }
        }
    } catch (e: ClassCastException) {
        // Logged only; control falls through to the null return below.
        AppLogger.instance.logException(e, "ClassCastException!")
    }

    return null
}
}
