package app.status

import app.options.CarPropertyType

/**
 * A two-state value as the car's details text shows it: a filled mark for true (open, on), an
 * empty one for false, [unknown] (the em dash) otherwise.
 */
fun CarPropertyType?.getStatusText(unknown: CharSequence): CharSequence = when (this) {
    CarPropertyType.TRUE -> "\u25CF"
    CarPropertyType.FALSE -> "\u25CB"
    else -> unknown
}
