/*
 * Holds one user record whose fields Gson fills from the JSON keys named in SerializedName, and
 * which can be passed as Serializable or written into a Parcel. writeToParcel writes the fields in
 * a fixed order, putting a presence flag before each nullable number or boolean, and CREATOR
 * rebuilds instances from a Parcel.
 */
package com.prirotor.app.entity.user

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelCreator
import java.io.Serializable

class UserModel(
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("fullName") val fullName: String? = null,
    @SerializedName("status") val status: Long? = null,
    @SerializedName("requirePuk") val requirePuk: Boolean? = null,
    @SerializedName("hasReservation") val hasReservation: Boolean? = null,
    @SerializedName("userSystemType") val userSystemType: Long? = null
) : Serializable, Parcelable {

	override fun describeContents() = 0

	/**
	 * The two strings are written directly because writeString accepts null; every later field
	 * follows its flag, so a reader must read the same fields in the same order.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(this@UserModel.userId)
            writeString(this@UserModel.fullName)
            // A 0 means null and a 1 comes before the value, so null can be told apart from 0 or
            // false; for example, status 5 writes Int 1, then Long 5.
            if (this@UserModel.status == null) {
                writeInt(0)
            } else { writeInt(1); writeLong(this@UserModel.status) }
            if (this@UserModel.requirePuk == null) {
                writeInt(0)
            } else { writeInt(1); writeBoolean(this@UserModel.requirePuk) }
            if (this@UserModel.hasReservation == null) {
                writeInt(0)
            } else { writeInt(1); writeBoolean(this@UserModel.hasReservation) }
            if (this@UserModel.userSystemType == null) {
                writeInt(0)
            } else { writeInt(1); writeLong(this@UserModel.userSystemType) }
        }
	}

	override fun toString(): String {
		return "UserModel(userId=$userId, fullName=$fullName, status=$status, requirePuk=$requirePuk, " +
			"hasReservation=$hasReservation, userSystemType=$userSystemType)"
	}

	companion object {
		/**
		 * Android looks up this static CREATOR field, which JvmField exposes, to turn a Parcel
		 * back into a UserModel.
		 */
		@JvmField val CREATOR: Parcelable.Creator<UserModel> = ParcelCreator(29)
	}
}
