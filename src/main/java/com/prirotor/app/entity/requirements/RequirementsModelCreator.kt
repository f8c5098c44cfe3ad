/*
 * Rebuilds a RequirementsModel from a Parcel by reading the agreement list and then the photo
 * list. Each list comes as a presence flag, a count and then the items, which the item creators
 * read.
 */
package com.prirotor.app.entity.requirements

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class RequirementsModelCreator : Parcelable.Creator<RequirementsModel> {
    override fun createFromParcel(parcel: Parcel): RequirementsModel {
        val agreements: ArrayList<RequirementsModel.AgreementRequirementModel>?
        if (parcel.readInt() == 0) {
            agreements = null
        } else {
            val size = parcel.readInt()
            // For example, a size of 3 gives an ArrayList with capacity 3, and three items are
            // then read one after another.
            agreements = ArrayList(size)
            for (index in 0 until size) {
                agreements.add(RequirementsModel.AgreementRequirementModel.CREATOR.createFromParcel(parcel))
            }
        }
        var photo: ArrayList<RequirementsModel.PhotoRequirementModel>? = null
        // The photo list starts as null and is filled only when the flag is nonzero, using the
        // same layout as the agreements.
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            photo = ArrayList(size)
            for (index in 0 until size) {
                photo.add(RequirementsModel.PhotoRequirementModel.CREATOR.createFromParcel(parcel))
            }
        }
        return RequirementsModel(agreements, photo)
    }

    override fun newArray(size: Int): Array<RequirementsModel?> {
        return arrayOfNulls(size)
    }
}
