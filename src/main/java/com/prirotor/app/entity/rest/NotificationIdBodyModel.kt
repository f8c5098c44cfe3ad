/*
 * Wraps one notification id string for a JSON body and for Parcel transport, with
 * ParcelCreator(24) building instances back; the parcel holds just that one string, and null is
 * allowed.
 */
package com.prirotor.app.entity.rest

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcel
import android.os.Parcelable
import creators.ParcelCreator
import java.io.Serializable

class NotificationIdBodyModel(
    @field:JsonFieldName("notificationId")
    val notificationId: String? = null
) : Serializable, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(notificationId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationIdBodyModel> = ParcelCreator(24)

    }
}
