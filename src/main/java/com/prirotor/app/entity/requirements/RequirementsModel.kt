/*
 * Holds lists of agreement and photo requirements parsed by Gson, and parcels them as nested
 * records. writeToParcel writes each list as a flag, a size and then its items, and each item
 * writes its own fields. RequirementsModelCreator reads all of it back in the same order.
 * Agreement items are read by a separate creator class, while photo items have a parcel
 * constructor and a companion creator.
 */
package com.prirotor.app.entity.requirements

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class RequirementsModel(
    @SerializedName("agreements")
    val agreements: List<AgreementRequirementModel>? = null,
    @SerializedName("photo")
    val photo: List<PhotoRequirementModel>? = null
) : Serializable, Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each list is written as a presence flag, its size and then its items
        if (agreements == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // For example, two agreements are written as 1, 2 and then two items. An empty list is
            // written as 1, 0, so the reader gets an empty list rather than null.
            dest.writeInt(agreements.size)
            for (agreement in agreements) {
                // Items write into the same parcel with no length of their own, so reading depends
                // on each item's fixed field order.
                agreement.writeToParcel(dest, flags)
            }
        }
        if (photo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(photo.size)
            for (photoRequirement in photo) {
                photoRequirement.writeToParcel(dest, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequirementsModel> = RequirementsModelCreator()
    }

    /**
     * This class has no parcel constructor; AgreementRequirementModelCreator does its reading and
     * must stay in step with writeToParcel below.
     */
    class AgreementRequirementModel(
        @SerializedName("id")
        val id: Long? = null,
        @SerializedName("text")
        val text: String? = null
    ) : Serializable, Parcelable {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A null id is written as the flag 0 alone.
            if (id == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(id)
            }
            dest.writeString(text)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AgreementRequirementModel> = AgreementRequirementModelCreator()
        }
    }

    /**
     * Describes one required photo, and parcels itself as an id flag, the id if present, the name
     * and then the description.
     */
    class PhotoRequirementModel(
        @SerializedName("id")
        val id: Long? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("description")
        val description: String? = null
    ) : Serializable, Parcelable {
        /**
         * Reads in the same order writeToParcel writes: the id flag, the id only if the flag is
         * nonzero, then name and description.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (id == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(id)
            }
            dest.writeString(name)
            dest.writeString(description)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PhotoRequirementModel> {
            override fun createFromParcel(parcel: Parcel): PhotoRequirementModel {
                return PhotoRequirementModel(parcel)
            }

            override fun newArray(size: Int): Array<PhotoRequirementModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
