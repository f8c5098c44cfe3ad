/*
 * Stores whether a local agreement was accepted as a mutable flag that can be parcelled or
 * serialized.
 */
package com.prirotor.app.entity.requirements

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class LocalAgreementModel(var accepted: Boolean) : Serializable, Parcelable {
    /**
     * Reads the single int written by writeToParcel, and any nonzero value becomes true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes true as 1 and false as 0.
        dest.writeInt(if (accepted) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalAgreementModel> {
        override fun createFromParcel(parcel: Parcel): LocalAgreementModel {
            return LocalAgreementModel(parcel)
        }

        override fun newArray(size: Int): Array<LocalAgreementModel?> {
            return arrayOfNulls(size)
        }
    }
}
