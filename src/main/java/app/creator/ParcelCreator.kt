package app.creator

import android.os.Parcel
import android.os.Parcelable
import app.car3.CarBoxInfoModel
import app.car3.CarCapabilityModel
import app.car3.CarPropertyModel
import app.car3.LatLngModel
import java.util.Date

/**
 * CREATOR of the car box models, one model per kind. Each branch reads the fields in the order and
 * width the model's writeToParcel wrote them: a nullable number or boolean is an int flag
 * (0 = null) followed by the value, a boolean is an int (non-zero = true).
 */
class ParcelCreator<T>(@JvmField val kind: Int) : Parcelable.Creator<T> {

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T = when (kind) {
        3 -> CarBoxInfoModel(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readSerializable() as Date?,
            parcel.createStringArrayList(),
            parcel.readString()
        )
        4 -> CarCapabilityModel(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )
        5 -> CarPropertyModel(parcel.readString(), parcel.readString(), parcel.readSerializable() as Date?)
        6 -> LatLngModel(
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble()
        )
        else -> throw IllegalArgumentException("No parcel creator of kind $kind")
    } as T

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (kind) {
        3 -> arrayOfNulls<CarBoxInfoModel>(size)
        4 -> arrayOfNulls<CarCapabilityModel>(size)
        5 -> arrayOfNulls<CarPropertyModel>(size)
        6 -> arrayOfNulls<LatLngModel>(size)
        else -> throw IllegalArgumentException("No parcel creator of kind $kind")
    } as Array<T?>
}
