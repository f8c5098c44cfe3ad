/*
 * Rebuilds an AddressLinesModel from a parcel by reading three strings in the same order its
 * writeToParcel writes them, and creates null-filled arrays of a given size.
 */
package app.car3

import android.os.Parcel
import android.os.Parcelable

internal class AddressLinesCreator : Parcelable.Creator<CarLocationModel.AddressLinesModel> {
	override fun createFromParcel(parcel: Parcel): CarLocationModel.AddressLinesModel {
		return CarLocationModel.AddressLinesModel(parcel.readString(), parcel.readString(), parcel.readString())
	}
	override fun newArray(size: Int): Array<CarLocationModel.AddressLinesModel?> {
		return arrayOfNulls(size)
	}
}
