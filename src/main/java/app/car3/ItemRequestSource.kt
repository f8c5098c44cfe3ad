package app.car3

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * CREATOR of CarLocationModel. Reads what writeToParcel wrote, in its order: three flagged doubles,
 * the serialized timestamp, the flagged address lines (written inline), three flagged booleans.
 */
internal class ItemRequestSource : Parcelable.Creator<CarLocationModel> {
	override fun createFromParcel(parcel: Parcel): CarLocationModel {
		return CarLocationModel(
			if (parcel.readInt() == 0) null else parcel.readDouble(),
			if (parcel.readInt() == 0) null else parcel.readDouble(),
			if (parcel.readInt() == 0) null else parcel.readDouble(),
			parcel.readSerializable() as Date?,
			if (parcel.readInt() == 0) null else CarLocationModel.AddressLinesModel.CREATOR.createFromParcel(parcel),
			if (parcel.readInt() == 0) null else parcel.readInt() != 0,
			if (parcel.readInt() == 0) null else parcel.readInt() != 0,
			if (parcel.readInt() == 0) null else parcel.readInt() != 0
		)
	}
	override fun newArray(size: Int): Array<CarLocationModel?> {
		return arrayOfNulls(size)
	}
}
