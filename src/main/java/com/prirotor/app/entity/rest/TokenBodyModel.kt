/*
 * Carries a token and an optional recaptcha value as a JSON body and as a Parcelable restored by
 * ParcelCreator(26).
 */
package com.prirotor.app.entity.rest

import com.google.gson.annotations.SerializedName as JsonFieldName
import android.os.Parcel
import android.os.Parcelable
import creators.ParcelCreator
import java.io.Serializable

class TokenBodyModel(
    @field:JsonFieldName("token")
    val token: String,
    @field:JsonFieldName("recaptcha")
    val recaptcha: String? = null
) : Serializable, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // token is non-null in Kotlin but is written as an ordinary string before recaptcha, and
        // the reader must take them in that order.
        writeString(token)
        writeString(recaptcha)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TokenBodyModel> = ParcelCreator(26)

    }
}
