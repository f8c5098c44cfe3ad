/*
 * Gives each settings edit mode an Android InputType value; NONE and DROPDOWN use 0, which is
 * InputType.TYPE_NULL.
 */
package com.prirotor.app.entity.settings

import android.text.InputType

enum class SettingsEditType(val inputType: Int) {
    NONE(0),
    TEXT(InputType.TYPE_CLASS_TEXT),
    DECIMAL_NUMBER(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL),
    INTEGER_NUMBER(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED),
    DROPDOWN(0)
}
