/*
 * Rebuilds a TripModel from a Parcel by reading its fields one by one in a fixed order. That order
 * has to match the order they were written in, since a Parcel holds no field names. Nullable
 * numbers and booleans are each preceded by an int flag where 0 means null. Booleans themselves
 * are stored as ints, nonzero meaning true, so a present true reads as 1 then 1.
 */
package app.logbook

import android.os.Parcel
import android.os.Parcelable
import app.car3.CarLocationModel
import com.prirotor.app.entity.logBook.TripModel
import java.util.ArrayList
import java.util.Date

class TripModelCreator : Parcelable.Creator<TripModel> {
    override fun createFromParcel(parcel: Parcel): TripModel {
        return TripModel(if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readSerializable() as Date?,
            parcel.readSerializable() as Date?,
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(TripModel::class.java.classLoader),
            parcel.readParcelable(TripModel::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
                ArrayList<CarLocationModel>(count).apply {
                    // After the presence flag comes the element count, then that many parcelables;
                    // a count of 0 gives an empty list rather than null.
                    for (i in 0 until count)
                        add(parcel.readParcelable(TripModel::class.java.classLoader))
                }
            },
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readLong()
        )
    }

    /**
     * Returns an all-null array of the requested size, as the Parcelable.Creator contract expects
     * for array creation.
     */
    override fun newArray(size: Int): Array<out TripModel?> {
        return arrayOfNulls(size)
    }
}
