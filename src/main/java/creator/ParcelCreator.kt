package creator

import android.os.Parcel
import android.os.Parcelable
import com.prirotor.app.entity.logBook.TripModel
import com.prirotor.app.entity.logBook.TripsWrapperModel

/**
 * CREATOR of TripsWrapperModel (kind 2): the flagged total distance, then the flagged ride list,
 * whose TripModels were written inline after the list size.
 */
class ParcelCreator<T>(@JvmField val kind: Int) : Parcelable.Creator<T> {

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T = when (kind) {
        2 -> TripsWrapperModel(
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<TripModel>(size).apply { repeat(size) { add(TripModel.CREATOR.createFromParcel(parcel)) } }
            }
        )
        else -> throw IllegalArgumentException("No parcel creator of kind $kind")
    } as T

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (kind) {
        2 -> arrayOfNulls<TripsWrapperModel>(size)
        else -> throw IllegalArgumentException("No parcel creator of kind $kind")
    } as Array<T?>
}
