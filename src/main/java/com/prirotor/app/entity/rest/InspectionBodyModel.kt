/*
 * Carries a photo set id and a list of agreement ids as a JSON body and writes them to a Parcel,
 * using ParcelWriter for the flagged values and ParcelCreator(22) for the reading side.
 */
package com.prirotor.app.entity.rest

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcel
import android.os.Parcelable
import creators.ParcelCreator
import app.parcel.ParcelWriter
import java.io.Serializable

class InspectionBodyModel(
    @field:JsonFieldName("idPhotoSet")
    val idPhotoSet: Long? = null,
    @field:JsonFieldName("idAgreement")
    val idAgreement: List<Long>? = null
) : Serializable, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // A null id becomes a lone int 0; otherwise the parcel, flag 1 and the value go to
        // ParcelWriter.writeFlaggedLong, so the reader must branch on that leading int.
        idPhotoSet.let {
            if (it == null) writeInt(0)
            else ParcelWriter.writeFlaggedLong(this, 1, it)
        }
        idAgreement.let {
            if (it == null) writeInt(0)
            else {
                // The iterator returned by writeFlaggedList is drained here, and every element is
                // written as a long in list order after whatever writeFlaggedList itself wrote.
                val iterator = ParcelWriter.writeFlaggedList(this, 1, it)
                while (iterator.hasNext()) {
                    writeLong((iterator.next() as Number).toLong())
                }
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InspectionBodyModel> = ParcelCreator(22)
    }
}
