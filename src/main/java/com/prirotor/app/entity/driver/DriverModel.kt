/*
 * Holds a driver's id, first name, last name and external hash as nullable strings that Gson maps
 * from JSON, and it can be passed by Java serialization or in an Android Parcel.
 */
package com.prirotor.app.entity.driver

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelCreator
import java.io.Serializable

class DriverModel(
    @JsonFieldName("idUser") val idUser: String? = null,
    @JsonFieldName("firstName") val firstName: String? = null,
    @JsonFieldName("lastName") val lastName: String? = null,
    @JsonFieldName("externalHash") val externalHash: String? = null
) : Serializable, Parcelable {
    override fun describeContents() = 0

    /**
     * Four strings in fixed order make up the whole parcel layout. Nulls go straight to
     * writeString with no marker, so reordering these lines breaks the restore.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(idUser)
        writeString(firstName)
        writeString(lastName)
        writeString(externalHash)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<DriverModel> = ParcelCreator(11)
    }

    override fun toString(): String =
        "DriverModel(idUser=$idUser, firstName=$firstName, lastName=$lastName, externalHash=$externalHash)"
}
