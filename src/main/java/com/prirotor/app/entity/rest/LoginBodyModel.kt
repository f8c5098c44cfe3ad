/*
 * Holds login credentials, an install id and a recaptcha value as a JSON body and as a Parcelable
 * whose instances ParcelCreator(23) rebuilds.
 */
package com.prirotor.app.entity.rest

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcel
import android.os.Parcelable
import creators.ParcelCreator
import java.io.Serializable

class LoginBodyModel(
    @field:JsonFieldName("userName")
    val userName: String? = null,
    @field:JsonFieldName("password")
    val password: String? = null,
    @field:JsonFieldName("installId")
    val installId: String? = null,
    @field:JsonFieldName("recaptcha")
    val recaptcha: String? = null
) : Serializable, Parcelable {
    /**
     * 0 reports that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * The four nullable strings go in a fixed order, and the reader built by ParcelCreator must
     * take them back in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(userName)
        writeString(password)
        writeString(installId)
        writeString(recaptcha)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginBodyModel> = ParcelCreator(23)

    }
}
