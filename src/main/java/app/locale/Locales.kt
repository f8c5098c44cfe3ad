package app.locale

import java.util.Locale

object Locales {
    /** The fixed locale names are lowercased with before they are compared. */
    @JvmField
    val PRIMARY_LOCALE: Locale = Locale.ENGLISH
}
