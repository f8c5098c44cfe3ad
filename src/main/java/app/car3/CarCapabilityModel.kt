/*
 * Describes one capability key and whether it can be read and changed over GSM and over Bluetooth,
 * as mapped by Gson. It flattens itself into a parcel in which each nullable flag carries a
 * presence marker. Its CREATOR comes from ParcelCreator with argument 4.
 */
package app.car3

import android.os.Parcel
import android.os.Parcelable
import app.creator.ParcelCreator
import java.io.Serializable
import com.google.gson.annotations.SerializedName
import app.parcel.ParcelWriter

class CarCapabilityModel(
	@SerializedName("key") val key: String? = null,
	@SerializedName("accessibleViaGsm") val accessibleViaGsm: Boolean? = null,
	@SerializedName("canBeChangedViaGsm") val canBeChangedViaGsm: Boolean? = null,
	@SerializedName("accessibleViaBt") val accessibleViaBt: Boolean? = null,
	@SerializedName("canBeChangedViaBt") val canBeChangedViaBt: Boolean? = null
) : Serializable, Parcelable {
	override fun describeContents(): Int = 0

	override fun toString(): String {
		return "CarCapabilityModel(key=$key, accessibleViaGsm=$accessibleViaGsm, canBeChangedViaGsm=$canBeChangedViaGsm, accessibleViaBt=$accessibleViaBt, canBeChangedViaBt=$canBeChangedViaBt)"
	}

	// Nullable values are written as 0 when absent, otherwise as marker 1 followed by the value.
	override fun writeToParcel(dest: Parcel, flags: Int) {
		// The key goes first as a plain string. The four flags follow in the fixed order GSM read,
		// GSM change, Bluetooth read, Bluetooth change, so any reader must take them in this
		// order.
		dest.writeString(key)
		if (accessibleViaGsm == null) {
			dest.writeInt(0)
		} else {
			ParcelWriter.writeBooleanValue(dest, 1, accessibleViaGsm)
		}
		if (canBeChangedViaGsm == null) {
			dest.writeInt(0)
		} else {
			ParcelWriter.writeBooleanValue(dest, 1, canBeChangedViaGsm)
		}
		if (accessibleViaBt == null) {
			dest.writeInt(0)
		} else {
			ParcelWriter.writeBooleanValue(dest, 1, accessibleViaBt)
		}
		if (canBeChangedViaBt == null) {
			dest.writeInt(0)
		} else {
			ParcelWriter.writeBooleanValue(dest, 1, canBeChangedViaBt)
		}
	}

	companion object {

		@JvmField
    val CREATOR: Parcelable.Creator<CarCapabilityModel> = ParcelCreator(4)
	}
}
