/*
 * Holds the editable car fields (identifiers, parking, fuel and battery figures, type and model
 * ids) that Gson serializes under the annotated keys. Its properties are mutable, so a screen can
 * change them in place. duplicate gives an independent copy with the same values. Parcelling
 * follows one fixed field order: strings directly, nullable numbers behind a 1/0 flag. Adding a
 * field means updating the constructor, toString, writeToParcel, CREATOR and duplicate together.
 */
package com.prirotor.app.entity.rest

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class CarEditBodyModel(

    @field:SerializedName("vin")
    var vin: String? = null,

    @field:SerializedName("registrationId")
    var registrationId: String? = null,

    @field:SerializedName("parkingSpace")
    var parkingSpace: String? = null,

    @field:SerializedName("fullModelName")
    var fullModelName: String? = null,

    @field:SerializedName("parkingPlaceId")
    var parkingPlaceId: Long? = null,

    @field:SerializedName("fuelNameId")
    var fuelNameId: String? = null,

    @field:SerializedName("fuelCapacity")
    var fuelCapacity: Long? = null,

    @field:SerializedName("fuelConsumption")
    var fuelConsumption: Double? = null,

    @field:SerializedName("vehicleBatteryRangeMax")
    var vehicleBatteryRangeMax: Long? = null,

    @field:SerializedName("vehicleBatteryCapacity")
    var vehicleBatteryCapacity: Double? = null,

    @field:SerializedName("carTypeId")
    var carTypeId: Long? = null,

    @field:SerializedName("fullModelNameId")
    var fullModelNameId: Long? = null,

    ): Serializable, Parcelable {

    /**
     * Lists the fields in constructor order for logging; it is not used for parsing.
     */
    override fun toString(): String {
        return "CarEditBodyModel(" +
                "vin=$vin, " +
                "registrationId=$registrationId, " +
                "parkingSpace=$parkingSpace, " +
                "fullModelName=$fullModelName, " +
                "parkingPlaceId=$parkingPlaceId, " +
                "fuelNameId=$fuelNameId, " +
                "fuelCapacity=$fuelCapacity, " +
                "fuelConsumption=$fuelConsumption, " +
                "vehicleBatteryRangeMax=$vehicleBatteryRangeMax, " +
                "vehicleBatteryCapacity=$vehicleBatteryCapacity, " +
                "carTypeId=$carTypeId, " +
                "fullModelNameId=$fullModelNameId)" +
                ""
    }

    /**
     * Writes in constructor order; CREATOR reads positionally, so swapping two lines here without
     * changing CREATOR shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.vin)
        parcel.writeString(this.registrationId)
        parcel.writeString(this.parkingSpace)
        parcel.writeString(this.fullModelName)
        // Each var is copied into a local before the null check, because Kotlin cannot smart-cast
        // a mutable property to non-null.
        val parkingPlaceId = this.parkingPlaceId
        if (parkingPlaceId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(parkingPlaceId)
        }
        parcel.writeString(this.fuelNameId)
        val fuelCapacity = this.fuelCapacity
        if (fuelCapacity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(fuelCapacity)
        }
        // Example: fuelConsumption = 6.5 writes 1 then 6.5. Null writes only 0, and the reader
        // then skips readDouble.
        val fuelConsumption = this.fuelConsumption
        if (fuelConsumption == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(fuelConsumption)
        }
        val vehicleBatteryRangeMax = this.vehicleBatteryRangeMax
        if (vehicleBatteryRangeMax == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(vehicleBatteryRangeMax)
        }
        val vehicleBatteryCapacity = this.vehicleBatteryCapacity
        if (vehicleBatteryCapacity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(vehicleBatteryCapacity)
        }
        val carTypeId = this.carTypeId
        if (carTypeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(carTypeId)
        }
        val fullModelNameId = this.fullModelNameId
        if (fullModelNameId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(fullModelNameId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        // Reads the fields in the order written by writeToParcel; a 0 flag marks a null value.
        @kotlin.jvm.JvmField
        val CREATOR: Parcelable.Creator<CarEditBodyModel> = object : Parcelable.Creator<CarEditBodyModel> {
            // The twelve arguments are positional. Each flag is read before its value, so both
            // types and order must mirror writeToParcel.
            override fun createFromParcel(parcel: Parcel): CarEditBodyModel {
                return CarEditBodyModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<CarEditBodyModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Passes the current values positionally in constructor order. The copy has its own
     * properties, so reassigning a field on one object leaves the other unchanged.
     */
    fun duplicate(): CarEditBodyModel {
        return CarEditBodyModel(
            vin, registrationId, parkingSpace, fullModelName, parkingPlaceId, fuelNameId,
            fuelCapacity, fuelConsumption, vehicleBatteryRangeMax, vehicleBatteryCapacity, carTypeId,
            fullModelNameId
        )
    }
}
