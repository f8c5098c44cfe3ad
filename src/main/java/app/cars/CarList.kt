/*
 * Holds an optional car list, a title and an enabled flag, and writes them to a Parcel in a fixed
 * order: the list first, then the title through TextUtils, then the flag as an int (1 or 0).
 */
package app.cars

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.parcel.ParcelCreator
import app.parcel.ParcelWriter as ParcelUtils
import com.prirotor.app.entity.car.CarModel
import java.io.Serializable

public class CarList(
	val cars: List<CarModel>?,
	val title: CharSequence?,
	val enabled: Boolean
): Serializable, Parcelable {

	public override fun describeContents(): Int {
		return 0
	}
	public override fun writeToParcel(dest: Parcel, flags: Int) {
		if (this.cars != null) {
			val iterator = ParcelUtils.writeListStart(dest, 1, this.cars)
			while (iterator.hasNext()) {
				val car = iterator.next() as CarModel
				car.writeToParcel(dest, flags)
			}
		} else {
			// A null list is written as a single 0 int, so whatever reads the parcel must expect
			// this in place of a list.
			dest.writeInt(0)
		}
		TextUtils.writeToParcel(this.title, dest, flags)
		dest.writeInt(if (this.enabled) 1 else 0)
	}
	
	public companion object {
		@JvmField
		@Suppress("UNCHECKED_CAST")
		val CREATOR: Parcelable.Creator<CarList> = ParcelCreator<CarList>(2) as Parcelable.Creator<CarList>
	}
}
