/*
 * Holds one optional validTo date, read from the JSON key "validTo" and passed through parcels or
 * Java serialization.
 */
package com.prirotor.app.entity.car

import android.os.Parcelable
import com.google.gson.annotations.SerializedName as JsonFieldName
import kotlinx.parcelize.Parcelize
import java.io.Serializable
import java.util.Date

@Parcelize
class TransportSettingModel(
    @field:JsonFieldName("validTo") val validTo: Date? = null
) : Serializable, Parcelable
