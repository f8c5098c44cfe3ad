package com.prirotor.app.entity.car

import android.os.Parcelable
import com.google.gson.annotations.SerializedName as JsonFieldName
import kotlinx.parcelize.Parcelize
import java.io.Serializable
import java.util.Date

/**
 * Private setting model
 */
@Parcelize
class PrivateSettingModel(
    @field:JsonFieldName(value = "private")
    val isPrivate: Boolean? = null,
    @field:JsonFieldName(value = "myPrivate")
    val isMyPrivate: Boolean? = null,
    @field:JsonFieldName(value = "validTo")
    val validTo: Date? = null
) : Serializable, Parcelable
