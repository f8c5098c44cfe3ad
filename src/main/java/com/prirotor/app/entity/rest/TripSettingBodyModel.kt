/*
 * Sends idTabUserDriver, purpose, idGeneralColumn and a validTo date as a JSON body, and writes
 * them to a Parcel restored through ParcelCreator(27).
 */
package com.prirotor.app.entity.rest

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcel
import android.os.Parcelable
import creators.ParcelCreator
import app.parcel.ParcelWriter
import java.io.Serializable
import java.util.Date

class TripSettingBodyModel(
    @field:JsonFieldName("idTabUserDriver")
    val idTabUserDriver: String? = null,
    @field:JsonFieldName("purpose")
    val purpose: String? = null,
    @field:JsonFieldName("idGeneralColumn")
    val idGeneralColumn: Long? = null,
    @field:JsonFieldName("validTo")
    val validTo: Date? = null
) : Serializable, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(idTabUserDriver)
        writeString(purpose)
        // Uses the same flagged layout as the other nullable longs: a lone 0 for null, otherwise
        // flag 1 and the value through ParcelWriter.writeFlaggedLong.
        idGeneralColumn.let {
            if (it == null) writeInt(0)
            else ParcelWriter.writeFlaggedLong(this, 1, it)
        }
        // The Date is stored by Java serialization, and writeSerializable also accepts null here.
        writeSerializable(validTo)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripSettingBodyModel> = ParcelCreator(27)
    }
}
