/*
 * Holds a single mutable until date for a JSON body and for Parcel transport, restored through
 * ParcelCreator(28).
 */
package com.prirotor.app.entity.rest

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcel
import android.os.Parcelable
import creators.ParcelCreator
import java.io.Serializable
import java.util.Date

class UnsecureBodyModel(
    @field:JsonFieldName("until")
    var until: Date? = null
) : Serializable, Parcelable {

    /**
     * until is the only field, so a default instance prints as UnsecureBodyModel(until=null).
     */
    override fun toString(): String = "UnsecureBodyModel(until=$until)"

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // Writes the Java-serialized Date, or a null marker when until is null.
        writeSerializable(until)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnsecureBodyModel> = ParcelCreator(28)

    }
}
