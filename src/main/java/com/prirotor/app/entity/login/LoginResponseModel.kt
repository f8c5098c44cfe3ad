/*
 * Carries a response that wraps optional LoginDataModel tokens with a numeric code, a message, an
 * id and its text form, and a string map under fields, all mapped from JSON by Gson. writeToParcel
 * embeds the nested token model's own layout inline after a presence marker, then writes the
 * remaining values in a fixed order that the reading side must mirror.
 */
package com.prirotor.app.entity.login

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelCreator
import java.io.Serializable
import app.parcel.ParcelWriter

class LoginResponseModel(
    @field:SerializedName("data")
    val tokenData: LoginDataModel? = null,
    @field:SerializedName("code")
    val code: Long? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("id")
    val id: Long? = null,
    @field:SerializedName("idText")
    val idText: String? = null,
    @field:SerializedName("fields")
    val fields: HashMap<String, String>? = null,
 ) : Serializable, Parcelable {

    override fun toString(): String =
        "LoginResponseModel(tokenData=$tokenData, code=$code, message=$message, id=$id" +
                ", idText=$idText, fields=$fields)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // nullable values are written as a presence flag followed by the value
        val tokenData = this.tokenData
        if (tokenData == null) {
            dest.writeInt(0)
        } else {
            // After the 1 marker the token model writes its own fields straight into this parcel,
            // so the reader must parse the LoginDataModel layout at this point.
            dest.writeInt(1)
            tokenData.writeToParcel(dest, flags)
        }
        val code = this.code
        if (code == null) {
            dest.writeInt(0)
        } else {
            ParcelWriter.writeFlaggedLong(dest, 1, code)
        }
        dest.writeString(message)
        val id = this.id
        if (id == null) {
            dest.writeInt(0)
        } else {
            ParcelWriter.writeFlaggedLong(dest, 1, id)
        }
        dest.writeString(idText)
        val fields = this.fields
        if (fields == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        // The map goes out as its size followed by alternating key and value strings in HashMap
        // iteration order; an empty map writes 1 then 0.
        dest.writeInt(fields.size)
        for ((key, value) in fields) {
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginResponseModel> = ParcelCreator(8)
    }
}
