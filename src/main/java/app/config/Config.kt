package app.config

import com.prirotor.app.entity.settings.SettingsEditType
import java.text.SimpleDateFormat
import java.util.Locale

/** Settings form values FormatKt keeps: the field kinds, and the day-name format of a date field. */
object Config {
    @JvmField
    val SETTINGS_TEXT_FIELD = SettingsEditType.TEXT

    @JvmField
    val SETTINGS_NUMBER_FIELD = SettingsEditType.DECIMAL_NUMBER

    @JvmField
    val SETTINGS_DROPDOWN_FIELD = SettingsEditType.DROPDOWN

    /** The day's name, e.g. "Tuesday". */
    @JvmField
    val SETTINGS_DATE_FIELD = SimpleDateFormat("EEEE", Locale.getDefault())
}
