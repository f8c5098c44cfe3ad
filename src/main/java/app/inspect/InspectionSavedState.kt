/*
 * Carries one inspection's state, from its ids and defects to local photos, agreements and car
 * details, so it can be written to a Parcel or serialized. writeToParcel emits the fields in
 * declaration order, each nullable one behind an int presence flag. The reading side, built by
 * ParcelCreator, must take them back in that same order. photoSetId and capturingPhotoId are
 * read-only aliases over two of the slots.
 */
package app.inspect

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelCreator
import com.prirotor.app.entity.car.CarPropertiesModel
import com.prirotor.app.entity.defect.DefectModel
import com.prirotor.app.entity.photo.LocalPhotoModel
import com.prirotor.app.entity.requirements.LocalAgreementModel
import com.prirotor.app.entity.requirements.RequirementsModel
import java.io.Serializable

/**
 * Inspection state that can be written to a [Parcel]
 */

class InspectionSavedState(
        val inspectionId: Long?,
        val readOnly: Boolean,
        val defects: List<DefectModel>?,
        val requirements: RequirementsModel?,
        val defectLinkId: Long?,
        val photos: HashMap<Long, LocalPhotoModel>?,
        val agreements: HashMap<Long, LocalAgreementModel>?,
        val carId: Long?,
        val car: CarPropertiesModel?,
        val submitted: Boolean) : Serializable, Parcelable {

    /** The 5th slot holds the photo set id, the 8th the id of the photo being captured (PhotoViewModel). */
    val photoSetId: Long?
        get() = defectLinkId
    val capturingPhotoId: Long?
        get() = carId


    /**
     * Returning 0 declares no file descriptors among the written contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The presence flag comes first: inspectionId 42 writes 1 then 42L, and null writes only
        // 0. Every nullable field below follows this pattern.
        if (inspectionId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(inspectionId)
        }
        // Booleans are written as int 1 or 0.
        dest.writeInt(if (readOnly) 1 else 0)
        if (defects == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size goes before the elements so the reader knows how many to read; an empty
            // list writes 1 then 0, which stays distinct from null.
            dest.writeInt(defects.size)
            for (defect in defects) {
                defect.writeToParcel(dest, flags)
            }
        }
        if (requirements == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            requirements.writeToParcel(dest, flags)
        }
        if (defectLinkId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(defectLinkId)
        }
        if (photos == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(photos.size)
            // HashMap order is unspecified, but each key is written right before its value, so the
            // pairs hold in any order.
            for ((key, value) in photos) {
                dest.writeLong(key)
                value.writeToParcel(dest, flags)
            }
        }
        if (agreements == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(agreements.size)
            for ((key, value) in agreements) {
                dest.writeLong(key)
                value.writeToParcel(dest, flags)
            }
        }
        if (carId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(carId)
        }
        if (car == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            car.writeToParcel(dest, flags)
        }
        dest.writeInt(if (submitted) 1 else 0)
    }



    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<InspectionSavedState> = ParcelCreator<InspectionSavedState>(9) as Parcelable.Creator<InspectionSavedState>
    }
}
