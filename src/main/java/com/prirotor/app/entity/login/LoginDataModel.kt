/*
 * Holds one set of login tokens and their lifetimes in seconds. Gson fills it from the JSON keys
 * named in the annotations, and it can pass between Android components as Parcelable or
 * Serializable. The two merge methods never change the receiver: each builds a fresh model from
 * both inputs, or returns the receiver itself when the source is null. writeToParcel lays the
 * seven fields out in a fixed order and CREATOR rebuilds a model from such a parcel, so both sides
 * must agree on that order.
 */
package com.prirotor.app.entity.login

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelCreator
import java.io.Serializable
import app.parcel.ParcelWriter

/**
 * Example of the two merges: this holds accessToken a and refreshToken null, and the source holds
 * accessToken b and refreshToken r. fillGapsFrom yields a and r, while updateWith yields b and r.
 * A null source returns this same instance, which keeps its id, whereas any merged result starts
 * at id 1.
 */
class LoginDataModel(
    var id: Long = 1L,
    @field:SerializedName("userGuid")
    var userGuid: String? = null,
    @field:SerializedName("accessToken")
    var accessToken: String? = null,
    @field:SerializedName("accessTokenExpiresIn")
    var accessTokenExpiresInSeconds: Long? = null,
    @field:SerializedName("refreshToken")
    var refreshToken: String? = null,
    @field:SerializedName("refreshTokenExpiresIn")
    var refreshTokenExpiresInSeconds: Long? = null,
    @field:SerializedName("identityLogin")
    var identityLogin: Boolean? = null,
 ) : Serializable, Parcelable {

    /**
     * Fill gaps from [source] LoginDataModel - replaces null values with the values of [source]
     * In other words is like reverse [updateWith]
     * The returned model gets the default id
     */
    fun fillGapsFrom(source: LoginDataModel?): LoginDataModel = source?.let { o -> LoginDataModel(
        userGuid = userGuid ?: o.userGuid,
        accessToken = accessToken ?: o.accessToken,
        accessTokenExpiresInSeconds = accessTokenExpiresInSeconds ?: o.accessTokenExpiresInSeconds,
        refreshToken = refreshToken ?: o.refreshToken,
        refreshTokenExpiresInSeconds = refreshTokenExpiresInSeconds ?: o.refreshTokenExpiresInSeconds,
        identityLogin = identityLogin ?: o.identityLogin,
    ) } ?: this

    /**
     * Update with the non-null values from the [source] LoginDataModel object
     * Null values in [source] keep the current values
     * The returned model gets the default id
     */
    fun updateWith(source: LoginDataModel?): LoginDataModel = source?.let { o -> LoginDataModel(
        userGuid = o.userGuid ?: userGuid,
        accessToken = o.accessToken ?: accessToken,
        accessTokenExpiresInSeconds = o.accessTokenExpiresInSeconds ?: accessTokenExpiresInSeconds,
        refreshToken = o.refreshToken ?: refreshToken,
        refreshTokenExpiresInSeconds = o.refreshTokenExpiresInSeconds ?: refreshTokenExpiresInSeconds,
        identityLogin = o.identityLogin ?: identityLogin,
    ) } ?: this

    override fun toString(): String =
        "LoginDataModel(id=$id, userGuid=$userGuid, accessToken=$accessToken" +
                ", accessTokenExpiresInSeconds=$accessTokenExpiresInSeconds, refreshToken=$refreshToken" +
                ", refreshTokenExpiresInSeconds=$refreshTokenExpiresInSeconds, identityLogin=$identityLogin" +
                ")"

    /**
     * A parcel carries no field names, so this write order is the layout the reading side must
     * follow exactly; adding or reordering a field means changing both together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(userGuid)
        dest.writeString(accessToken)
        // nullable values are written as a presence flag followed by the value
        val accessTokenExpiresInSeconds = this.accessTokenExpiresInSeconds
        if (accessTokenExpiresInSeconds == null) {
            // A lone 0 marks an absent expiry, so no value follows it for this field.
            dest.writeInt(0)
        } else {
            ParcelWriter.writeFlaggedLong(dest, 1, accessTokenExpiresInSeconds)
        }
        dest.writeString(refreshToken)
        val refreshTokenExpiresInSeconds = this.refreshTokenExpiresInSeconds
        if (refreshTokenExpiresInSeconds == null) {
            dest.writeInt(0)
        } else {
            ParcelWriter.writeFlaggedLong(dest, 1, refreshTokenExpiresInSeconds)
        }
        val identityLogin = this.identityLogin
        if (identityLogin == null) {
            dest.writeInt(0)
            // identityLogin is the last field, so returning here only skips its value write.
            return
        }
        ParcelWriter.writeFlaggedBoolean(dest, 1, identityLogin)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginDataModel> = ParcelCreator(7)
    }
}
