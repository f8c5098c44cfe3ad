/*
 * Saves and restores the reservations screen's two lists through a Parcel. writeToParcel and
 * CREATOR must keep the same order, reservations first and links second, and the same layout for
 * each list. Null and empty lists stay distinct: null writes only the flag 0 and reads back as
 * null, while an empty list writes 1 and 0 and reads back as an empty list.
 */
package reservations

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelWriter
import com.prirotor.app.entity.reservation.ReservationLinkModel
import com.prirotor.app.entity.reservation.ReservationModel

/**
 * What the reservations screen keeps across recreation (and hands its view model through Koin):
 * the loaded reservations and the reservation links. Written as ParcelCreator(12) reads it: for
 * each list 0 when null, else 1, the size and the items.
 */
class ReservationGroup(
    val reservations: List<ReservationModel>?,
    val links: List<ReservationLinkModel>?,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This order is part of the layout, because createFromParcel reads the reservations first
        // as well.
        writeList(dest, reservations, flags)
        writeList(dest, links, flags)
    }

    /**
     * A list of two writes a non-zero flag, the size 2 and then each item's own fields. The header
     * ParcelWriter writes must match what readList reads back: a flag and then the size.
     */
    private fun writeList(dest: Parcel, list: List<Parcelable>?, flags: Int) {
        if (list == null) {
            dest.writeInt(0)
            return
        }
        val iterator = ParcelWriter.writeListHeader(dest, 1, list)
        while (iterator.hasNext()) {
            iterator.next().writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "ReservationGroup(reservations=$reservations, links=$links)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReservationGroup> = object : Parcelable.Creator<ReservationGroup> {
            // Reads the lists in the order writeToParcel wrote them, each item with its own
            // model's CREATOR.
            override fun createFromParcel(parcel: Parcel): ReservationGroup = ReservationGroup(
                readList(parcel, ReservationModel.CREATOR),
                readList(parcel, ReservationLinkModel.CREATOR),
            )

            override fun newArray(size: Int): Array<ReservationGroup?> = arrayOfNulls(size)
        }

        private fun <T> readList(parcel: Parcel, creator: Parcelable.Creator<T>): List<T>? {
            if (parcel.readInt() == 0) return null
            val size = parcel.readInt()
            val list = ArrayList<T>(size)
            var i = 0
            // The loop ends when the index that ParcelWriter.e returns equals size, so a size of 0
            // reads no items.
            while (i != size) i = ParcelWriter.e(creator, parcel, list, i, 1)
            return list
        }
    }
}
