/*
 * Rebuilds an AgreementRequirementModel from a Parcel and serves as that class's CREATOR. Its read
 * order must match that class's writeToParcel.
 */
package com.prirotor.app.entity.requirements

import android.os.Parcel
import android.os.Parcelable

class AgreementRequirementModelCreator : Parcelable.Creator<RequirementsModel.AgreementRequirementModel> {
    override fun createFromParcel(parcel: Parcel): RequirementsModel.AgreementRequirementModel {
        // Reads the id presence flag, then the id only if the flag is nonzero, then the text.
        return RequirementsModel.AgreementRequirementModel(
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString()
        )
    }

    override fun newArray(size: Int): Array<RequirementsModel.AgreementRequirementModel?> {
        return arrayOfNulls(size)
    }

}
