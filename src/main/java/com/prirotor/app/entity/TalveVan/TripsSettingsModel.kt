/*
 * Holds one set of trip settings for a driver and a car. Gson can fill it from JSON keys that
 * match the property names, and it can move between components either as a Java Serializable or as
 * an Android Parcelable. writeToParcel flattens the fields in one fixed order: strings go straight
 * to the parcel, the date goes as a serialized object, and each nullable Long goes through a null
 * marker. Reading back is done by the shared CREATOR, so the order it reads in must match the
 * write order exactly.
 */
package com.prirotor.app.entity.TalveVan

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as JsonFieldName
import app.parcel.ParcelCreator
import app.parcel.ParcelWriter
import java.io.Serializable
import java.util.Date

/**
 * All fourteen properties are nullable and default to null, so any key missing from the JSON
 * simply stays null.
 */
class TripsSettingsModel(
    @JsonFieldName("idTabUserDriver")
    val idTabUserDriver: String? = null,
    @JsonFieldName("idGeneralColumn")
    val idGeneralColumn: Long? = null,
    @JsonFieldName("validTo")
    val validTo: Date? = null,
    @JsonFieldName("idTabCar")
    val idTabCar: Long? = null,
    @JsonFieldName("automaticIdTabUserDriver")
    val automaticIdTabUserDriver: String? = null,
    @JsonFieldName("automaticDriverName")
    val automaticDriverName: String? = null,
    @JsonFieldName("automaticPurpose")
    val automaticPurpose: String? = null,
    @JsonFieldName("generalColumnCodelistName")
    val generalColumnCodelistName: String? = null,
    @JsonFieldName("automaticIdTabGeneralColumn")
    val automaticIdTabGeneralColumn: Long? = null,
    @JsonFieldName("automaticGeneralColumnValue")
    val automaticGeneralColumnValue: String? = null,
    @JsonFieldName("driverName")
    val driverName: String? = null,
    @JsonFieldName("purpose")
    val purpose: String? = null,
    @JsonFieldName("routeTypeName")
    val routeTypeName: String? = null,
    @JsonFieldName("generalColumnValue")
    val generalColumnValue: String? = null
) : Serializable, Parcelable {

    override fun toString(): String =
        "TalveVanModel(idTabUserDriver=$idTabUserDriver, idGeneralColumn=$idGeneralColumn, " +
            "validTo=$validTo, idTabCar=$idTabCar, automaticIdTabUserDriver=$automaticIdTabUserDriver, " +
            "automaticDriverName=$automaticDriverName, automaticPurpose=$automaticPurpose, " +
            "generalColumnCodelistName=$generalColumnCodelistName, " +
            "automaticIdTabGeneralColumn=$automaticIdTabGeneralColumn, " +
            "automaticGeneralColumnValue=$automaticGeneralColumnValue, driverName=$driverName, " +
            "purpose=$purpose, routeTypeName=$routeTypeName, generalColumnValue=$generalColumnValue)"

    /**
     * The write order is the parcel layout; adding, removing or reordering a field here also
     * changes what CREATOR must read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel.writeString accepts null itself, so the string fields need no separate marker.
        dest.writeString(idTabUserDriver)
        // Nullable values are prefixed with a marker: 0 for null, 1 for a present value
        idGeneralColumn.also { value ->
            if (value == null) dest.writeInt(0)
            else
                ParcelWriter.writeLongValue(
                    dest,
                    1,
                    value
                )
        }
        // The Date goes through Java serialization, which is slower than a primitive write but
        // keeps a null validTo as null.
        dest.writeSerializable(validTo)
        idTabCar.also { value ->
            if (value == null) dest.writeInt(0)
            else
                ParcelWriter.writeLongValue(
                    dest,
                    1,
                    value
                )
        }
        dest.writeString(automaticIdTabUserDriver)
        dest.writeString(automaticDriverName)
        dest.writeString(automaticPurpose)
        dest.writeString(generalColumnCodelistName)
        automaticIdTabGeneralColumn.also { value ->
            if (value == null) dest.writeInt(0)
            else
                ParcelWriter.writeLongValue(
                    dest,
                    1,
                    value
                )
        }
        dest.writeString(automaticGeneralColumnValue)
        dest.writeString(driverName)
        dest.writeString(purpose)
        dest.writeString(routeTypeName)
        dest.writeString(generalColumnValue)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<TripsSettingsModel> = ParcelCreator(22)
    }
}
