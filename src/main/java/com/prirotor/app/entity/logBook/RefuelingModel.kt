/*
 * One refueling log entry mapped from JSON, giving when, which fuel, how much, at what total price
 * and currency, where, and whether it is checked. The address arrives both as a single string and
 * as structured lines under the key "addresLines", whose spelling must match the JSON.
 */
package com.prirotor.app.entity.logBook

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcelable
import app.car3.CarLocationModel
import kotlinx.parcelize.Parcelize
import java.io.Serializable
import java.util.Date

@Parcelize
data class RefuelingModel(
    @JsonFieldName("id")
    val id: Long? = null,

    @JsonFieldName("date")
    val date: Date? = null,

    @JsonFieldName("fuelType")
    val fuelType: String? = null,

    @JsonFieldName("totalPrice")
    val totalPrice: Double? = null,

    @JsonFieldName("quantity")
    val quantity: Double? = null,

    @JsonFieldName("address")
    val address: String? = null,

    @JsonFieldName("addresLines")
    val addresLines: CarLocationModel.AddressLinesModel? = null,

    @JsonFieldName("currency")
    val currency: String? = null,

    @JsonFieldName("checked")
    val checked: Boolean? = null
) : Serializable, Parcelable
