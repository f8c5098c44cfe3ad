/*
 * Sends the list of requested property names as a JSON body and passes it between components as a
 * Parcelable read back through ParcelCreator(25).
 */
package com.prirotor.app.entity.rest

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcel
import android.os.Parcelable
import creators.ParcelCreator
import java.io.Serializable

class SubscriptionBodyModel(
    @field:JsonFieldName("requestedProperties")
    val requestedProperties: List<String>? = null
) : Serializable, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // writeStringList records a null list as length -1, so null and empty stay distinct in the
        // parcel.
        writeStringList(requestedProperties)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionBodyModel> = ParcelCreator(25)
    }
}
