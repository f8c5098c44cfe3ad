/*
 * Holds a token endpoint's JSON reply, which Gson fills through the field-level SerializedName
 * keys, and moves it between Android components through Parcel. The Parcel constructor and
 * writeToParcel share one order: two strings, a flagged Long, then three strings. toLoginDataModel
 * turns the reply into the app's LoginDataModel.
 */
package com.prirotor.app.entity.identity

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import com.prirotor.app.entity.login.LoginDataModel
import java.io.Serializable

class IdentityTokenResponseModel(
    @field:SerializedName("id_token") val idToken: String? = null,
    @field:SerializedName("access_token") val accessToken: String? = null,
    @field:SerializedName("expires_in") val expiresIn: Long? = null,
    @field:SerializedName("token_type") val tokenType: String? = null,
    @field:SerializedName("refresh_token") val refreshToken: String? = null,
    @field:SerializedName("scope") val scope: String? = null,
) : Serializable, Parcelable {
    // The nullable expiry is stored as a presence flag followed by the value.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    /**
     * Builds the string from all six properties, since a plain class would otherwise print only
     * its identity.
     */
    override fun toString(): String =
        "IdentityTokenResponseModel(idToken=$idToken, accessToken=$accessToken, expiresIn=$expiresIn, " +
            "tokenType=$tokenType, refreshToken=$refreshToken, scope=$scope)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(idToken)
        dest.writeString(accessToken)
        // Example: an expiresIn of 3600 writes 1 and then the long 3600, while null writes only 0.
        // The reader skips readLong when it sees 0, which keeps the three strings after it
        // aligned.
        if (expiresIn == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(expiresIn)
        }
        dest.writeString(tokenType)
        dest.writeString(refreshToken)
        dest.writeString(scope)
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Only the access token, expiry and refresh token carry over. idToken, tokenType and scope are
     * dropped. The caller supplies the refresh-token lifetime, which defaults to null.
     * identityLogin is always true.
     */
    fun toLoginDataModel(refreshTokenValidity: Long? = null): LoginDataModel =
        LoginDataModel(
            accessToken = accessToken,
            accessTokenExpiresInSeconds = expiresIn,
            refreshTokenExpiresInSeconds = refreshTokenValidity,
            refreshToken = refreshToken,
            identityLogin = true
        )

    /**
     * Naming the companion object CREATOR gives the static field Android requires for unparceling;
     * newArray returns an array filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<IdentityTokenResponseModel> {
        override fun createFromParcel(parcel: Parcel): IdentityTokenResponseModel = IdentityTokenResponseModel(parcel)
        override fun newArray(size: Int): Array<out IdentityTokenResponseModel?> = arrayOfNulls(size)
    }
}
