/*
 * Holds one keyed car property value with the date it changed, as mapped by Gson. It writes key,
 * value and changedOn to a parcel in that order, and its CREATOR comes from ParcelCreator with
 * argument 5.
 */
package app.car3

import android.os.Parcel
import android.os.Parcelable
import app.creator.ParcelCreator
import java.io.Serializable
import java.util.Date
import com.google.gson.annotations.SerializedName

class CarPropertyModel(
	@SerializedName("key") val key: String? = null,
	@SerializedName("value") val `value`: String? = null,
	@SerializedName("changedOn") val changedOn: Date? = null
) : Serializable, Parcelable {
	override fun describeContents(): Int = 0

	override fun toString(): String {
		return "CarPropertyModel(key=$key, value=$value, changedOn=$changedOn)"
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(key)
		dest.writeString(value)
		// changedOn goes in as a Serializable with no presence marker, and may be null.
		dest.writeSerializable(changedOn)
	}

	companion object {

		@JvmField
    val CREATOR: Parcelable.Creator<CarPropertyModel> = ParcelCreator(5)
	}
}
