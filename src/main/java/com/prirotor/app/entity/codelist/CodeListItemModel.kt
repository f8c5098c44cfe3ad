/*
 * Holds one value-description pair from a code list, where Gson maps the JSON key "desc" to
 * description and both stay null when their keys are absent.
 */
package com.prirotor.app.entity.codelist

import android.os.Parcelable
import com.google.gson.annotations.SerializedName as JsonFieldName
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
class CodeListItemModel(
    @field:JsonFieldName(value = "value") val value: String? = null,
    @field:JsonFieldName(value = "desc") val description: String? = null,
) : Serializable, Parcelable {

    override fun toString(): String {
        return "CodeListItemModel(value=$value, description=$description)"
    }
}
