/*
 * Describes one fuel type by id, family id and display name, all nullable strings that Gson maps
 * from JSON, and it can be sent in an Android Parcel or by Java serialization.
 */
package com.prirotor.app.entity.fuel

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelCreator
import java.io.Serializable

class FuelTypeModel (
    @JsonFieldName("idFuelType") val idFuelType: String? = null,
    @JsonFieldName("idFuelFamily") val idFuelFamily: String? = null,
    @JsonFieldName("fuelTypeName") val fuelTypeName: String? = null
) : Serializable, Parcelable {
    override fun describeContents() = 0

    /**
     * The three strings are written in constructor order, which is the layout the restore must
     * follow.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(idFuelType)
        writeString(idFuelFamily)
        writeString(fuelTypeName)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<FuelTypeModel> = ParcelCreator(17)
    }

    override fun toString(): String = "FuelTypeModel(idFuelType=$idFuelType, idFuelFamily=$idFuelFamily, fuelTypeName=$fuelTypeName)"
}
