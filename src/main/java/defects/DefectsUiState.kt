/*
 * Holds the car id and loaded defects so DefectsViewModel can save and restore its screen; it
 * writes itself to a Parcel and relies on ParcelCreator for reading.
 */
package defects

import android.os.Parcel
import android.os.Parcelable
import com.prirotor.app.entity.defect.DefectModel
import java.io.Serializable
import app.parcel.ParcelCreator
import app.parcel.ParcelWriter

class DefectsUiState(
    val carId: Long?,
    val defects: List<DefectModel>?
) : Serializable, Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val carId = carId
        // A null field is written as a single 0. The order, car id then defects, must match what
        // CREATOR reads.
        if (carId == null) {
            dest.writeInt(0)
        } else {
            ParcelWriter.writeLongValue(dest, 1, carId)
        }
        val defects = defects
        if (defects == null) {
            dest.writeInt(0)
            return
        }
        // writeListHeader writes the list header and returns an iterator, and each model then
        // writes itself in list order.
        val iterator = ParcelWriter.writeListHeader(dest, 1, defects)
        while (iterator.hasNext()) {
            val next = iterator.next()
            next.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DefectsUiState> = ParcelCreator(6)
    }
}
