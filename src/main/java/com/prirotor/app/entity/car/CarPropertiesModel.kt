/*
 * Carries one snapshot of a car's state (an id, a timestamp, properties, a location, and nullable
 * flags and dates) through Gson JSON, Android parcels and Java serialization. Every property is a
 * mutable var that defaults to null, so a JSON key that is absent leaves its property null.
 */
package com.prirotor.app.entity.car

import android.os.Parcelable
import app.car3.CarLocationModel
import app.car3.CarPropertyModel
import com.google.gson.annotations.SerializedName as JsonFieldName
import kotlinx.parcelize.Parcelize
import java.io.Serializable
import java.util.Date

@Parcelize
class CarPropertiesModel(
    @field:JsonFieldName(value = "idCar")
    @get:JvmName("getCarId") var carId: Long? = null,
    @field:JsonFieldName(value = "dataTime")
    @get:JvmName("getDataTime") var dataTime: Date? = null,
    @field:JsonFieldName(value = "properties")
    @get:JvmName("getProperties") var properties: List<CarPropertyModel>? = null,
    @field:JsonFieldName(value = "location")
    @get:JvmName("getLocation") var location: CarLocationModel? = null,
    @field:JsonFieldName(value = "requestTakeOver")
    @get:JvmName("getRequestTakeOver") var requestTakeOver: Boolean? = null,
    @field:JsonFieldName(value = "customerType")
    @get:JvmName("getCustomerType") var customerType: String? = null,
    @field:JsonFieldName(value = "hidden")
    @get:JvmName("getHidden") var hidden: Long? = null,
    @field:JsonFieldName(value = "private")
    @get:JvmName("isPrivate") var isPrivate: Boolean? = null,
    @field:JsonFieldName(value = "rideSetting")
    @get:JvmName("getRideSetting") var rideSetting: Boolean? = null,
    @field:JsonFieldName(value = "transport")
    @get:JvmName("getTransporting") var transporting: Boolean? = null,
    @field:JsonFieldName(value = "unsecured")
    @get:JvmName("getUnsecured") var unsecured: Boolean? = null,
    @field:JsonFieldName(value = "unsecuredUntil")
    @get:JvmName("getUnsecuredUntil") var unsecuredUntil: Date? = null,
    @field:JsonFieldName(value = "check")
    @get:JvmName("getCheck") var check: Boolean? = null
) : Serializable,
    Parcelable {

    // A plain class gets no generated toString, so this one lists every property by hand and must
    // be extended with each new property.
    override fun toString(): String {
        return "CarPropertiesModel(carId=$carId, dataTime=$dataTime, properties=$properties, location=$location, requestTakeOver=$requestTakeOver, customerType=$customerType, hidden=$hidden, isPrivate=$isPrivate, rideSetting=$rideSetting, transporting=$transporting, unsecured=$unsecured, unsecuredUntil=$unsecuredUntil, check=$check)"
    }
}
